/*
 * Accepts a packing note request as JSON on POST /ECAPackingNotePrintJob and passes it to the
 * inherited printReport with the report name from ReportConfig.ECA_PACKING_NOTE and the request's
 * dialog code and ws code. The hooks take the REST endpoint from that same config entry. They
 * accept only note numbers that parse as a long and label the print queue entry with the report
 * name and note number.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSECAPackingNoteDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ECAPackingNoteController extends RestServicesController {
	
	@PostMapping(value="/ECAPackingNotePrintJob",consumes="application/json",produces="application/json")
	public @ResponseBody PrinterResponseDTO printPackingNoteLPS(@RequestBody LPSECAPackingNoteDTO lpsECAPackingNoteDTO) {
		return printReport(lpsECAPackingNoteDTO
				           , ReportConfig.ECA_PACKING_NOTE.getReportName()
				           , lpsECAPackingNoteDTO.getDialogCode()
				           , lpsECAPackingNoteDTO.getWsCode());
	}

	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object obj) {
		LPSECAPackingNoteDTO lpsECAPackingNoteDTO = (LPSECAPackingNoteDTO)obj;
		String noteNr = lpsECAPackingNoteDTO.getNoteNr();
		try {
			// Only parsing success matters: "5501" passes, while "55-01", "" or null end in
			// INVALIDNOTENR with the raw value quoted.
			Long.parseLong(noteNr);
		} catch (NumberFormatException e) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDNOTENR
					                      , "Note number could not be converted to a long value: " + noteNr);
		}
  		return null;
	}

	@Override
	protected String getRestURL() {
		return ReportConfig.ECA_PACKING_NOTE.getRestEndpoint();
	}

	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		// For note 5501 the queue shows the report name followed by _5501.
		return ReportConfig.ECA_PACKING_NOTE.getReportName() + "_" + ((LPSECAPackingNoteDTO)obj).getNoteNr();
	}

}
