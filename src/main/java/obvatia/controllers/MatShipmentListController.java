/*
 * Accepts a material shipment list request as JSON on POST /printMatShipmentList and passes it to
 * the inherited printReport with the report name from ReportConfig.MAT_SHIPMENT_LIST and the
 * request's dialog code and ws code. The hooks use that config entry's endpoint, reject a list ID
 * that is not positive, and name the print queue entry after the list number.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSMatShipmentListDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MatShipmentListController extends RestServicesController {
	@PostMapping(value="/printMatShipmentList",consumes="application/json",produces="application/json")
	public	@ResponseBody PrinterResponseDTO printMatShipmentList(@RequestBody LPSMatShipmentListDTO lpsMSLObj) {
		return printReport(lpsMSLObj,  ReportConfig.MAT_SHIPMENT_LIST.getReportName(), lpsMSLObj.getDialogCode(), lpsMSLObj.getWsCode());
	}

	
	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object obj) {
		LPSMatShipmentListDTO lpsMSLObj=(LPSMatShipmentListDTO) obj;
		// An ID of 0 or below gives INVALIDMSLNR; 1 and above pass.
		if (lpsMSLObj.getMatShipmentListID()<=0) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDMSLNR
					                      , "Mat Shipment List number is not valid!");
		}
  		return null;
	}

	@Override
	protected String getRestURL() {
		return ReportConfig.MAT_SHIPMENT_LIST.getRestEndpoint();
	}

	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		// The queue name uses the list number, while the check above looks at the list ID, so the
		// two may differ.
		return ReportConfig.MAT_SHIPMENT_LIST.getReportName() + "_" + ((LPSMatShipmentListDTO)obj).getMatShipmentListNumber();
	}

	

}
