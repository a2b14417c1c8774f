package obvatia.constants;

/**
 * The reports printed through the application server: the name in the form print configuration
 * and the endpoint, under the application server's base URL, that answers the report's URL.
 */
public enum ReportConfig {
	CONTAINER_LABEL("ContainerLabel", "/printing/getContainerLabelURL"),
	CONTAINER_STICKER("ContainerSticker", "/printing/getContainerStickerURL"),
	CORRECTION_NOTE("CorrectionNote", "/printing/getCorrectionNoteURL"),
	DELIVERY_NOTE("DeliveryNote", "/printing/getDeliveryNoteURL"),
	ECA_PACKING_NOTE("ECAPackingNote", "/printing/getECAPackingNoteURL"),
	MAT_SHIPMENT_LIST("MatShipmentList", "/printing/getMatShipmentListURL"),
	PACKING_NOTE("PackingNote", "/printing/getPackingNoteURL"),
	PARKED_NOTE("ParkedNote", "/printing/getParkedNoteURL"),
	SOIL_RECEPTION_TICKET("SoilReceptionTicket", "/printing/getSoilReceptionTicketURL"),
	TEST_REPORT_FOR_LPS("TestReportForLPS", "/printing/getTestReportForLPSURL"),
	WORKORDER("WorkOrder", "/printing/getWorkOrderURL");

	private final String reportName;
	private final String restEndpoint;

	ReportConfig(String reportName, String restEndpoint) {
		this.reportName = reportName;
		this.restEndpoint = restEndpoint;
	}

	public String getReportName() {
		return reportName;
	}

	public String getRestEndpoint() {
		return restEndpoint;
	}
}
