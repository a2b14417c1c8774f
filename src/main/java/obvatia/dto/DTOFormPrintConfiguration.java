/*
 * Holds one form-print configuration linking a workstation, a printer, a printer-per-workstation
 * entry and a predefined report with a dialog code and a copy count, and maps it to the XML
 * element formprintconfiguration through JAXB. Only the configuration ID and workstation ID are
 * bound as XML attributes, marked required. Every other getter and setter pair is written by
 * JAXB's default property mapping as a child element.
 */
package obvatia.dto;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

@XmlRootElement(name="formprintconfiguration")
public class DTOFormPrintConfiguration implements Serializable {

	/**
	 * The long IDs are primitives, so an ID that is never set reads as 0 and cannot be told apart
	 * from a real 0.
	 */
	private long formPrintConfigurationID;
	
	private long workstationID;
	private String workstationCode;
	private String workstationDesc;
	
	private long printerID;
	private String printerName;
	private String printerDesc;
	
	private long printerPerWorkstationID;
	private String printerPerWorkstationName;
	
	private long predefinedReportID;
	private String predefinedReportName;
	private String dialogCode;
	/**
	 * Stored as given; nothing here checks that it is positive.
	 */
	private int numberOfCopies;
	
	
	/**
	 * The attribute name fpcID, not the property name, is what appears in the XML. As a primitive,
	 * the value stays 0 when the attribute is absent while reading.
	 */
	@XmlAttribute(name="fpcID", required=true)
	public long getFormPrintConfigurationID() {
		return formPrintConfigurationID;
	}

	public void setFormPrintConfigurationID(long formPrintConfigurationID) {
		this.formPrintConfigurationID = formPrintConfigurationID;
	}

	/**
	 * Written as the attribute wsID. The workstation code and description beside it travel as
	 * ordinary child elements.
	 */
	@XmlAttribute(name="wsID", required=true)
	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public long getPrinterID() {
		return printerID;
	}

	public void setPrinterID(long printerID) {
		this.printerID = printerID;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterDesc() {
		return printerDesc;
	}

	public void setPrinterDesc(String printerDesc) {
		this.printerDesc = printerDesc;
	}

	public long getPrinterPerWorkstationID() {
		return printerPerWorkstationID;
	}

	public void setPrinterPerWorkstationID(long printerPerWorkstationID) {
		this.printerPerWorkstationID = printerPerWorkstationID;
	}

	public String getPrinterPerWorkstationName() {
		return printerPerWorkstationName;
	}

	public void setPrinterPerWorkstationName(String printerPerWorkstationName) {
		this.printerPerWorkstationName = printerPerWorkstationName;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public String getWorkstationDesc() {
		return workstationDesc;
	}

	public void setWorkstationDesc(String workstationDesc) {
		this.workstationDesc = workstationDesc;
	}

	public long getPredefinedReportID() {
		return predefinedReportID;
	}

	public void setPredefinedReportID(long predefinedReportID) {
		this.predefinedReportID = predefinedReportID;
	}

	public String getPredefinedReportName() {
		return predefinedReportName;
	}

	public void setPredefinedReportName(String predefinedReportName) {
		this.predefinedReportName = predefinedReportName;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public int getNumberOfCopies() {
		return numberOfCopies;
	}

	public void setNumberOfCopies(int numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}
}
