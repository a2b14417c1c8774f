/*
 * Accepts a correction note request as JSON on POST /CorrectionNotePrintJob and passes it to the
 * inherited printReport with the correction note report name and the request's dialog code and ws
 * code. Its hooks take the endpoint from ReportConfig.CORRECTION_NOTE. They refuse a note number
 * that is not a valid long and name the print queue entry as the report name, an underscore and
 * the note number.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSCorrectionNoteDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CorrectionNoteController extends RestServicesController {
	@PostMapping(value="/CorrectionNotePrintJob",consumes="application/json",produces="application/json")
	public	@ResponseBody PrinterResponseDTO doPrintCorrectionNote(@RequestBody LPSCorrectionNoteDTO lpsCorrNoteObj) {
		return printReport(lpsCorrNoteObj
				           , ReportConfig.CORRECTION_NOTE.getReportName()
				           , lpsCorrNoteObj.getDialogCode()
				           , lpsCorrNoteObj.getWsCode());  
	}

	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object corrNoteObj) {
		LPSCorrectionNoteDTO lpsCorrNoteObj = (LPSCorrectionNoteDTO)corrNoteObj;
		String noteNr = lpsCorrNoteObj.getNoteNr();
		try {
			// This parse is only a check: "987" passes, while a blank value, null or one with
			// letters ends in INVALIDNOTENR.
			Long.parseLong(noteNr);
		} catch (NumberFormatException e) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDNOTENR
					                      , "Note number could not be converted to a long value: " + noteNr);
		}
  		return null;
	}

	@Override
	protected String getRestURL() {
		return ReportConfig.CORRECTION_NOTE.getRestEndpoint();
	}
	
	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		// For note number 987 the queue entry becomes the report name followed by _987.
		return ReportConfig.CORRECTION_NOTE.getReportName() + "_" + ((LPSCorrectionNoteDTO)obj).getNoteNr();
	}


}
