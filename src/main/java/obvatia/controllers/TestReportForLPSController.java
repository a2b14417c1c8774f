package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.GenericLPSDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/*This class aims to test LPS print application. It shall not be involved in any prints on PROD servers. It will not look for past entries in formprintconfiguration!*/
@RestController
public class TestReportForLPSController extends RestServicesController {

    @PostMapping(value="/TestReportForLPSPrintJob", consumes = { MediaType.APPLICATION_JSON_VALUE }
        , produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    public PrinterResponseDTO doTestReportForLPS(@RequestBody GenericLPSDTO genericLPSDTO){
        return printReport(genericLPSDTO, ReportConfig.TEST_REPORT_FOR_LPS.getReportName(), genericLPSDTO.getDialogCode(),genericLPSDTO.getWsCode());
    }

    @Override
    protected PrinterResponseDTO validateReportSpecifics(Object obj){
        return null;
    }

    @Override
    protected String getRestURL() {
        return ReportConfig.TEST_REPORT_FOR_LPS.getRestEndpoint();
    }

    @Override
    protected String getNameToDisplayInPrinterQueue(Object obj) {
        return ReportConfig.TEST_REPORT_FOR_LPS.getReportName() + "_" + ((GenericLPSDTO)obj).getWsCode();
    }
}
