/*
 * Offers a manual printer check. GET /test looks up the local print services and shows them in the
 * test view, and /testprinter prints a bundled TestPage.pdf on one of them by id. The two share
 * the printerList field, so /testprinter accepts only the ids assigned by the most recent /test
 * call on this controller instance. Before any such call the list is empty and every id is
 * reported as not found.
 */
package obvatia.controllers;

import obvatia.dto.DTOPrintService;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.tomcat.util.http.fileupload.ByteArrayOutputStream;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TestController
{
    /**
     * Holds the services found by the last lookup; each id is the service's index in that lookup's
     * array.
     */
    private List<DTOPrintService> printerList = new ArrayList<>();

    @GetMapping (path="/test")
    public String doGet(Model model, HttpServletRequest request) {
        model.addAttribute("printersList", getLocalPrintersList());
        return "test";
    }

    private List<DTOPrintService> getLocalPrintersList()
    {
        // The list is replaced rather than cleared, so the previous one is dropped whole and ids
        // restart at 0 on every lookup.
        printerList = new ArrayList<>();
        PrintService[] printService = PrintServiceLookup.lookupPrintServices(null, null);

        for (int i=0; i<printService.length; i++)
        {
            printerList.add(new DTOPrintService(i, printService[i]));
        }

        return printerList;
    }

    @RequestMapping("/testprinter")
    @ResponseBody
    public String testPrinter(@RequestParam(name="id") Optional<String>id)
    {
        // A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not caught
        // here.
        if (id.isPresent())
            return printTestPage(Integer.valueOf(id.get()));
        else
            return "Parameter 'id' is missing!";
    }

    private String printTestPage(int id)
    {
        // An id missing from the current list, or any id before /test has run, returns this error
        // text.
        DTOPrintService dtoPrintService = printerList.stream().filter(p -> p.getId() == id).findFirst().orElse(null);
        if (dtoPrintService == null)
            return "ERROR - DTOPrintService is null!";

        PDDocument pdf;
        // The resource is copied fully into memory and parsed from the byte buffer, and
        // try-with-resources closes the stream. Any IOException from opening, copying or parsing
        // gives the same message.
        try (InputStream in = new ClassPathResource("TestPage.pdf").getInputStream())
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            in.transferTo(baos);

            pdf = Loader.loadPDF(new RandomAccessReadBuffer(baos.toByteArray()));
        }
        catch (IOException ex)
        {
            return "ERROR - Could not find TestPage.pdf!";
        }

        PrinterJob job = PrinterJob.getPrinterJob();

        try
        {
            job.setPrintService(dtoPrintService.getPrintService());
        } catch (PrinterException ex)
        {
            // Each early return after loading closes the document first.
            IOUtils.closeQuietly(pdf);
            return "ERROR - Failed to get the printer job: " + ex.getMessage();
        }

        job.setPageable(new PDFPageable(pdf));

        PrintRequestAttributeSet requestAttributeSet = new HashPrintRequestAttributeSet();
        // One copy, queued under the job name TestPage.
        requestAttributeSet.add(new Copies(1));
        requestAttributeSet.add(new JobName("TestPage", Locale.getDefault()));

        try
        {
            // PrinterAbortException is caught before PrinterException because it is a subclass, so
            // a cancelled job gets its own message.
            job.print(requestAttributeSet);
        } catch (PrinterAbortException ex)
        {
            IOUtils.closeQuietly(pdf);
            return "ERROR - User cancelled operation";
        } catch (PrinterException ex)
        {
            IOUtils.closeQuietly(pdf);
            return "ERROR - Failed to print: " + ex.toString();
        }

        try
        {
            // The document is closed only after print has returned, since the pageable reads from
            // it while printing.
            pdf.close();
        } catch (IOException e)
        {
            return "ERROR - Failed to close the PDF file!";
        }

        return "OK";
    }
}
