/*
 * Accepts a container sticker request as JSON on POST /ContainerStickerPrintJob and passes it to
 * the inherited printReport with the container sticker report name and the request's dialog code
 * and ws code. The hooks supply the endpoint from ReportConfig.CONTAINER_STICKER and reject a note
 * number that does not parse as a long. The print queue name is the report name joined to the note
 * number.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSContainerStickerDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ContainerStickerController extends RestServicesController {
	@PostMapping(value="/ContainerStickerPrintJob",consumes="application/json",produces="application/json")
	public	@ResponseBody PrinterResponseDTO doPrintContainerSticker(@RequestBody LPSContainerStickerDTO lpsContainerObj) {
		return printReport(lpsContainerObj
				           , ReportConfig.CONTAINER_STICKER.getReportName()
				           , lpsContainerObj.getDialogCode()
				           , lpsContainerObj.getWsCode());
	}


	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object obj) {
		LPSContainerStickerDTO lpsContainerObj = (LPSContainerStickerDTO)obj;
		String noteNr = lpsContainerObj.getNoteNr();
		try {
			// The parsed value is discarded. Only a sign and decimal digits pass, so "00123" and
			// "-5" are accepted, while "12A", "" or null throw NumberFormatException.
			Long.parseLong(noteNr);
		} catch (NumberFormatException e) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDNOTENR
					                      , "Note number could not be converted to a long value: " + noteNr);
		}
  		// Returning null means the note number passed the check.
  		return null;
	}

	@Override
	protected String getRestURL() {
		return ReportConfig.CONTAINER_STICKER.getRestEndpoint();
	}
	
	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		// The raw note string is used as it stands, so "00123" gives the report name followed by
		// _00123.
		return ReportConfig.CONTAINER_STICKER.getReportName() + "_" + ((LPSContainerStickerDTO)obj).getNoteNr();
	}

	
	
}
