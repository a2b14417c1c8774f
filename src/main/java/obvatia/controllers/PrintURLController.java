/*
 * Prints a report whose URL the caller sends directly in the request body to POST /printURL. It
 * extends GenericPrintController without the form-print-configuration lookup. The link, printer
 * and copy count all come from the DTO, falling back to the cached default printer and the
 * base-class copy count.
 */
package obvatia.controllers;

import obvatia.dto.GenericLPSDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PrintURLController extends GenericPrintController {

    @Override
    protected PrinterResponseDTO determineLink(Object obj) {
        // There is no web-service call: the caller's link gets export parameters appended, e.g. a
        // link L becomes L&export_fmt=pdf&viewer=html&disposition=attachment&cmd=export. A null
        // return means no error.
        super.setLink(((GenericLPSDTO)obj).getLink() + "&export_fmt=pdf&viewer=html&disposition=attachment&cmd=export");
        return null;
    }

    //entry point
    @PostMapping(path="/printURL", consumes = { MediaType.APPLICATION_JSON_VALUE },
        produces = { MediaType.APPLICATION_JSON_VALUE } )
    @ResponseBody
    public PrinterResponseDTO doPrintURL(@RequestBody GenericLPSDTO dto){
        return printReport(dto, dto.getReportName(), dto.getDialogCode(), dto.getWsCode());
    }

    @Override
    protected String getNameToDisplayInPrinterQueue(Object obj) {
        return ((GenericLPSDTO)obj).getReportName()+"_"+((GenericLPSDTO)obj).getNumber();
    }

    @Override
    protected String determinePrinterName(Object obj) {
        // A null printer name in the request selects the cached default printer.
        if (((GenericLPSDTO) obj).getPrinterName() != null) {
            return ((GenericLPSDTO) obj).getPrinterName();
        }
        return dataCacher.getDefaultPrinter();
    }

    @Override
    protected int getNoOfCopies(Object obj) {
        // A count of zero or less counts as not given and falls back to the base-class value.
        if (((GenericLPSDTO) obj).getNoOfCopies() > 0) {
            return ((GenericLPSDTO) obj).getNoOfCopies();
        }
        return super.getNoOfCopies(obj);
    }

    @Override
    protected PrinterResponseDTO validateReportSpecifics(Object obj){
        // No report-specific checks apply, so every request passes this step.
        return null;
    }
}
