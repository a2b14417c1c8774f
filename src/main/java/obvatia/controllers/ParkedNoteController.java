/*
 * Handles POST /printparkednote by flagging the note DTO as parked and passing it to the inherited
 * printReport under the parked-note report name. Its overrides take the note-number check, the
 * queue name and the web-service endpoint from ReportConfig.PARKED_NOTE.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSNoteNrDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ParkedNoteController extends RestServicesController {

    @PostMapping(path="/printparkednote", consumes = { MediaType.APPLICATION_JSON_VALUE },
        produces = { MediaType.APPLICATION_JSON_VALUE } )
    @ResponseBody
    public PrinterResponseDTO doPrintParkedNote(@RequestBody LPSNoteNrDTO dto){
        // Setting parked on the request object before printReport means the flag travels with the
        // DTO into the rest of the print job.
        dto.setParked(true);
        return printReport(dto, ReportConfig.PARKED_NOTE.getReportName(), dto.getDialogCode(), dto.getWsCode());
    }

    @Override
    protected PrinterResponseDTO validateReportSpecifics(Object obj){
        String noteNr = ((LPSNoteNrDTO)obj).getNoteNr();
        try{
            // A note number is accepted when Long.parseLong succeeds, so "0042" passes, while
            // "42x" or null yields INVALIDNOTENR. A null return is the no-error result.
            Long.parseLong(noteNr);
        }
        catch (NumberFormatException ex){
            return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDNOTENR,
                "Note number could not be converted to a long value: " + noteNr);
        }
        return null;
    }

    @Override
    protected String getNameToDisplayInPrinterQueue(Object obj) {
        return ReportConfig.PARKED_NOTE.getReportName() + "_" + ((LPSNoteNrDTO)obj).getNoteNr();
    }

    @Override
    protected String getRestURL() {
        return ReportConfig.PARKED_NOTE.getRestEndpoint();
    }
}
