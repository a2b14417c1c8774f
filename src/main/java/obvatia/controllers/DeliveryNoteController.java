/*
 * Accepts a delivery note request as JSON on POST /printdeliverynote. It clears the parked flag on
 * the request, then passes it to the inherited printReport with the delivery note report name and
 * the request's dialog code and ws code. The hooks take the endpoint from
 * ReportConfig.DELIVERY_NOTE, require a note number that parses as a long, and build the queue
 * name from the report name and that number.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSNoteNrDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DeliveryNoteController extends RestServicesController {
	@PostMapping(value="/printdeliverynote",consumes="application/json",produces="application/json")
	public	@ResponseBody PrinterResponseDTO doPrintDeliveryNote(@RequestBody LPSNoteNrDTO deliveryNoteObj) {
		// The parked flag is forced to false whatever the client sent, before the request moves on
		// to validation and the REST call.
		deliveryNoteObj.setParked(false);
		return printReport(deliveryNoteObj
				           , ReportConfig.DELIVERY_NOTE.getReportName()
				           , deliveryNoteObj.getDialogCode()
				           , deliveryNoteObj.getWsCode());  
	}

	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object obj) {
		LPSNoteNrDTO deliveryNoteObj = (LPSNoteNrDTO)obj;
		String noteNr = deliveryNoteObj.getNoteNr();
		try {
			// Letters, blanks or a null note number raise NumberFormatException and produce
			// INVALIDNOTENR; the parsed number is not kept.
			Long.parseLong(noteNr);
		} catch (NumberFormatException e) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDNOTENR
					                      , "Note number could not be converted to a long value: " + noteNr);
		}
  		return null;
	}
	
	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		return ReportConfig.DELIVERY_NOTE.getReportName() + "_" + ((LPSNoteNrDTO)obj).getNoteNr();
	}



	@Override
	protected String getRestURL() {
		return ReportConfig.DELIVERY_NOTE.getRestEndpoint();
	}

}
