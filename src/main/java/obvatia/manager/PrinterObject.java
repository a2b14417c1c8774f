/*
 * Wraps one Java Print Service printer so DataCacher can report its name and a translated active
 * or inactive status.
 */
package obvatia.manager;

import obvatia.service.TranslationService;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;

public class PrinterObject {

    private PrintService printService;

    public PrinterObject(PrintService printService) {
        this.printService = printService;
    }

    public String getPrinterAcceptingJobs(TranslationService translationService) {
        Attribute at = printService.getAttribute(PrinterIsAcceptingJobs.class);
        // Comparing by identity works because the attribute's values are shared constants. A
        // missing attribute (null) and NOT_ACCEPTING_JOBS both give the inactive label.
        if ( at == PrinterIsAcceptingJobs.ACCEPTING_JOBS) {
			return translationService.getString("lblActive");
        }
        return translationService.getString("lblInactive");
    }

    public String getPrinterName() {
        return printService.getName();
    }

    public PrintService getPrintService() {
        return printService;
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

}
