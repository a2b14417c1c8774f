/*
 * Base for print controllers that get their report URL from a web service and their printer and
 * copy count from the cached form-print configuration. The synchronized printReport first clears
 * the previous job's state. It then looks up the configuration entry for the workstation, dialog
 * and report name and stores it in foundFpc and noOfCopies, and only after that passes control to
 * the inherited printReport. determinePrinterName and getNoOfCopies read those fields.
 * determineLink posts the DTO to the base URL plus the subclass endpoint and turns the reply, or
 * any failure, into a PrinterResponseDTO.
 */
package obvatia.controllers;

import obvatia.dto.DTOFormPrintConfiguration;
import obvatia.dto.PrinterResponseDTO;
import obvatia.restclient.RestWebClient;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@RestController
public abstract class RestServicesController extends GenericPrintController
{
    private static final String NO_ENTRY_FOUND_IN_FORMPRINTCONFIGURATION_FOR_WORKSTATION_CODE = "No entry found in formprintconfiguration for workstation code ";
    /**
     * Copy count of the current job, set only by setNoOfCopies from the matched entry. As an
     * instance field it is shared by every request this controller instance handles.
     */
    private int noOfCopies;
    @Autowired
    protected RestWebClient restWebClient;

    /**
     * Configuration entry matched for the current job. determinePrinterName dereferences it
     * without a null check, so checkFormPrintConfiguration must have set it before that method
     * runs.
     */
    private DTOFormPrintConfiguration foundFpc;

    @Override
    protected void resetValues(){
        // Drops the previous job's entry. noOfCopies is not reset here and keeps its old value
        // until the next match sets it.
        super.resetValues();
        foundFpc = null;
    }

    private void setNoOfCopies(DTOFormPrintConfiguration foundFpc){
        noOfCopies = foundFpc.getNumberOfCopies();
    }

    @Override
    protected int getNoOfCopies(Object obj){
        return noOfCopies;
    }

    private PrinterResponseDTO checkFormPrintConfiguration(String dialogCode, String reportName, String wsCode){
        // The test report bypasses the configuration list and gets a built-in entry with no
        // printer names and one copy, so determinePrinterName falls through to the default
        // printer.
        if ("TestReportForLPS".equals(reportName))//Only for testing purposes. Any entry in formprintconfiguration shall be disregarded.
        {
            foundFpc = new DTOFormPrintConfiguration();
            foundFpc.setPredefinedReportName("TestReportForLPS");
            foundFpc.setPrinterID(0L);
            foundFpc.setPrinterName(null);
            foundFpc.setPrinterPerWorkstationID(0L);
            foundFpc.setPrinterPerWorkstationName(null);
            foundFpc.setNumberOfCopies(1);

            setNoOfCopies(foundFpc);
            return null;//a null value means no error occured!
        }
        // Narrows the configured entries in three passes: by workstation code, then dialog code,
        // then report name. The error reports which pass came up empty, e.g. a known workstation
        // with an unknown dialog code returns NOFPCFOUND naming both codes.
        List<DTOFormPrintConfiguration> matchingWs = dataCacher.getConfiguration().getListFormPrintConfiguration().stream().filter(p -> (p.getWorkstationCode().equals(wsCode))).collect(Collectors.toList());
        if (matchingWs != null && !matchingWs.isEmpty()){
            List<DTOFormPrintConfiguration> matchingWsWithDialogCode = matchingWs.stream().filter(p->p.getDialogCode().equals(dialogCode)).collect(Collectors.toList());
            if (matchingWsWithDialogCode != null && !matchingWsWithDialogCode.isEmpty()){
                List<DTOFormPrintConfiguration> match = matchingWsWithDialogCode.stream().filter(p -> p.getPredefinedReportName().equals(reportName)).collect(Collectors.toList());
                if (match != null && !match.isEmpty()){
                    // If several entries match all three keys, the first in the list wins.
                    foundFpc = match.get(0);
                    if (foundFpc != null)
                        setNoOfCopies(foundFpc);
                }else{
                    return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.NOFPCFOUND, NO_ENTRY_FOUND_IN_FORMPRINTCONFIGURATION_FOR_WORKSTATION_CODE + wsCode+
                        " and dialog code(screen) = "+dialogCode+ " and report name = "+reportName);
                }
            }else{
                return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.NOFPCFOUND, NO_ENTRY_FOUND_IN_FORMPRINTCONFIGURATION_FOR_WORKSTATION_CODE + wsCode+
                    " and dialog code = "+dialogCode);
            }
            // Reaching here means an entry was stored, and null signals success to printReport.
            return null;
        }else
            return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.NOFPCFOUND, NO_ENTRY_FOUND_IN_FORMPRINTCONFIGURATION_FOR_WORKSTATION_CODE + wsCode);
    }

    @Override
    protected String determinePrinterName(Object obj) {
        String printerName = null;

        // Printers are chosen in this order: the entry's printer name, then its per-workstation
        // printer name, then the cached default. A null or empty name counts as not set, so an
        // entry with "" and "P2" yields "P2".
        if (foundFpc.getPrinterName() != null && (foundFpc.getPrinterName().length() > 0))
            printerName = foundFpc.getPrinterName();
        else if ((foundFpc.getPrinterPerWorkstationName() != null && (foundFpc.getPrinterPerWorkstationName().length() > 0)))
            printerName = foundFpc.getPrinterPerWorkstationName();
        else
            printerName = dataCacher.getDefaultPrinter();

        return printerName;
    }

    @Override
    protected abstract PrinterResponseDTO validateReportSpecifics(Object obj);
    protected abstract String getRestURL();

    @Override
    public PrinterResponseDTO determineLink(Object obj){
        ResponseEntity<PrinterResponseDTO> response;
        // The subclass's getRestURL is appended to the client's base URL, so endpoints are
        // relative.
        String url = restWebClient.getBaseURL()+this.getRestURL();
        try{
            response = restWebClient.invoke(url, HttpMethod.POST, obj, PrinterResponseDTO.class);
        }catch(ResourceAccessException ex){
            // A socket timeout underneath the access failure becomes TIMEOUT. Any other connection
            // failure becomes CANNOTCONNECTWEBSRV with the exception message.
            if (ex.getCause() instanceof SocketTimeoutException)
                return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.TIMEOUT,
                    "Timeout occurred while waiting for response from webservices to provide report URL!");
            else
                return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.CANNOTCONNECTWEBSRV, ex.getMessage());
        }catch(HttpServerErrorException.NotImplemented ex){
            return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.NOTIMPLEMENTED,
                "HttpServerErrorException error occurred: Feature might not be available in your version! "+ex.getMessage());
        }
        catch(Exception ex){
            // Remaining failures are told apart only by whether their message text contains "404"
            // or "401". Anything else becomes OTHERERROR.
            if (ex.getMessage().indexOf("404") >= 0)//404 NOT FOUND is returned from REST processor
                return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.RESOURCENOTFOUND, "HttpClientErrorException error occurred: "+ex.getMessage());
            else if (ex.getMessage().indexOf("401") >= 0)
                return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.UNAUTHORIZED, "Bad credentials used for rest services or Application Server is down!");
            else
                return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.OTHERERROR, "Error occurred: "+ex.getMessage());
        }

        PrinterResponseDTO printerResponse = response.getBody();
        // A body carrying any code other than OK is handed back unchanged as the result.
        if (printerResponse != null && printerResponse.getErrorCode() != PrinterResponseDTO.ErrorCode.OK)
            return printerResponse;

        // On success the web service's detail message holds the report URL, and export parameters
        // are appended. A missing body leaves only the parameter string as the link.
        super.setLink(((printerResponse != null) ? printerResponse.getDetailMessage() : "") + "&export_fmt=pdf&viewer=html&disposition=attachment&cmd=export");
        return null;
    }

    //entry point
    @Override
    protected synchronized PrinterResponseDTO printReport(Object obj, String reportName, String dialogCode, String wsCode){
        // Runs first because foundFpc and noOfCopies live on the shared controller instance. Being
        // synchronized keeps one job from seeing another's values.
        this.resetValues();//clear values left over from a previous print job

        PrinterResponseDTO result = checkFormPrintConfiguration(dialogCode,reportName,wsCode);
        // A configuration miss ends the job here, before the base-class printReport or any
        // web-service call.
        if (result != null){
            return result;
        }
        return super.printReport(obj, reportName, dialogCode, wsCode);

    }

    @Override
    protected abstract String getNameToDisplayInPrinterQueue(Object obj);
}
