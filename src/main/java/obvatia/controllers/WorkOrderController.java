/*
 * Handles POST /workorderprintjob by passing the work-order DTO to the inherited printReport under
 * the work-order report name, with the request's dialog and workstation codes. Its overrides check
 * the work-order number and take the queue name and web-service endpoint from
 * ReportConfig.WORKORDER.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSWorkOrderDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WorkOrderController extends RestServicesController {

    @PostMapping(value="/workorderprintjob", consumes = { MediaType.APPLICATION_JSON_VALUE }
        , produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    public PrinterResponseDTO doPrintWorkOrder(@RequestBody LPSWorkOrderDTO dto){
        return printReport(dto, ReportConfig.WORKORDER.getReportName(), dto.getDialogCode(), dto.getWsCode());
    }

    @Override
    protected PrinterResponseDTO validateReportSpecifics(Object obj){
        String nr = ((LPSWorkOrderDTO) obj).getNr();
        try{
            // The number must parse as a long: "815" passes, while "W815" or null give
            // INVALIDWONR. The parsed value is not kept.
            Long.parseLong(nr);
        }catch (NumberFormatException ex){
            return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALIDWONR, "WorkOrder number could not be converted to a long value: "+nr);
        }
        return null;
    }

    @Override
    protected String getNameToDisplayInPrinterQueue(Object obj) {
        // The queue name is the report name, an underscore and the raw work-order number.
        return ReportConfig.WORKORDER.getReportName() + "_" + ((LPSWorkOrderDTO)obj).getNr();
    }

    @Override
    protected String getRestURL(){
        return ReportConfig.WORKORDER.getRestEndpoint();
    }
}
