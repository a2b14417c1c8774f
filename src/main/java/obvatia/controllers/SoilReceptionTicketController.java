/*
 * Handles POST /SoilReceptionTicketPrintJob by passing the ticket DTO to the inherited printReport
 * under the soil-reception report name, with the request's dialog and workstation codes. Unlike
 * the note controllers it sets no flag on the DTO. Its check is on the numeric weighing
 * transaction ID rather than on a number string that has to be parsed.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSSoilReceptionTicketDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoilReceptionTicketController extends RestServicesController {

    @PostMapping(value="/SoilReceptionTicketPrintJob", consumes = { MediaType.APPLICATION_JSON_VALUE }
        , produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    public PrinterResponseDTO doPrintSoilReceptionTicket(@RequestBody LPSSoilReceptionTicketDTO soilReceptionTicket){
        return printReport(soilReceptionTicket, ReportConfig.SOIL_RECEPTION_TICKET.getReportName(), soilReceptionTicket.getDialogCode(),soilReceptionTicket.getWsCode());
    }

    @Override
    protected PrinterResponseDTO validateReportSpecifics(Object obj){
        long weighingTransactionID = ((LPSSoilReceptionTicketDTO) obj).getWeighingTransactionID();
        // Only positive IDs pass: 0 or -3 give INVALID_WEIGHING_TRANSACTION_ID with the actual
        // value, while 1 returns null for no error.
        if (weighingTransactionID <= 0)
            return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALID_WEIGHING_TRANSACTION_ID, "Weighing Transaction ID should be greater than 0. Actual value: " + weighingTransactionID);
        return null;
    }

    @Override
    protected String getRestURL() {
        // The web-service endpoint comes from ReportConfig and is appended to the client's base
        // URL by determineLink.
        return ReportConfig.SOIL_RECEPTION_TICKET.getRestEndpoint();
    }

    @Override
    protected String getNameToDisplayInPrinterQueue(Object obj) {
        // The queue name is the report name, an underscore and the ID, e.g. ID 17 ends in _17.
        return ReportConfig.SOIL_RECEPTION_TICKET.getReportName() + "_" + ((LPSSoilReceptionTicketDTO)obj).getWeighingTransactionID();
    }
}
