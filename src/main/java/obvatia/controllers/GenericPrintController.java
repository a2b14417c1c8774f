/*
 * Shared print pipeline for report controllers. printReport resolves a printer name, runs the
 * subclass check, asks the subclass for the PDF link, downloads the PDF and prints it on the
 * cached local printer, then stamps the matching console item. Each stage returns null to go on,
 * or a PrinterResponseDTO that ends the request with that error. Subclasses supply
 * determinePrinterName, validateReportSpecifics, determineLink and getNameToDisplayInPrinterQueue,
 * and may override getNoOfCopies.
 */
package obvatia.controllers;

import obvatia.dto.DTOLocalPrtSvrWorkstsPrnItem;
import obvatia.dto.DTOPrintJobInfo;
import obvatia.dto.PrinterResponseDTO;
import obvatia.manager.DataCacher;
import obvatia.manager.PrinterObject;
import obvatia.service.TranslationService;

import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.event.PrintServiceAttributeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.tomcat.util.http.fileupload.ByteArrayOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public abstract class GenericPrintController {
	private static final Logger logger = LogManager.getLogger();	
	@Autowired
	protected DataCacher dataCacher;

	@Autowired
	private TranslationService translationService;
	
	/**
	 * Per-request state held on the bean, so printReport takes one request at a time. determineLink
	 * is expected to set link through setLink, and validatePrinting stores statusJobInfo for
	 * updateConsoleLine.
	 */
	private DTOPrintJobInfo statusJobInfo;
	private String link;
	/** The status listener of the last print on each print service. */
	private final Map<PrintService, PrintServiceAttributeListener> statusListeners = new HashMap<>();
    
	
	
	/**
	 * Sets both per-request fields back to null.
	 */
	protected void resetValues() {
		this.statusJobInfo = null;
		this.link=null;
	}
    
    
	private PrinterResponseDTO validatePrinterName(String printerName) {
		// Null and empty names both give NOFPCFOUND; a name made only of spaces passes this check.
		if (printerName == null || "".equals(printerName)) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.NOFPCFOUND
					  					  , "Printer could not be determined! Missing form print configuration data!");
		}
		return null;
	}	
	
    protected abstract PrinterResponseDTO validateReportSpecifics(Object obj);
    protected abstract PrinterResponseDTO determineLink(Object obj);
	
	/**
	 * The printer is looked up by exact name in the cached local printers. Failures are mapped to
	 * codes: ConnectException gives FAILEDREPORTSRV, PrinterAbortException gives PRINTABORT, and
	 * any other exception gives OTHERERROR with its message. The specific catches must stay ahead
	 * of the general one.
	 */
	private PrinterResponseDTO validatePrinting(String printFileName, String printerName, String link, int noOfCopies) {
		try {
			PrinterObject po = dataCacher.getLocalPrinters().get(printerName);
			if (po==null) {
				return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.PRINTERNOTFOUND
						                      , "Printer " + printerName + " was not found!");
			}

			// Only a successful print overwrites statusJobInfo; if an exception is thrown, it
			// keeps whatever value it held before.
			this.statusJobInfo = printReport(link
										    , printFileName
										    , printerName
										    , po.getPrintService()
										    , noOfCopies
										    );
		 } catch (ConnectException ex) {
				return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.FAILEDREPORTSRV
						                      , "Could not access Report Server HTTP Port. Address: " + link);
		 } catch (PrinterAbortException ex) {
		    	return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.PRINTABORT, "Printing aborted!");
		 } catch (Exception ex) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.OTHERERROR
										  , "Error occurred: " + ex.getMessage());
		 }		
		 return null;
	 }
	
	
	

	
	/**
	 * The order is fixed. The printer name is checked before the report fields, and determineLink
	 * must succeed before printing. A null from determineLink means the link field was set through
	 * setLink, and the PDF URL is read from that field, not from any return value.
	 */
	protected synchronized PrinterResponseDTO printReport(Object obj, String reportName, String dialogCode, String wsCode ) {
		PrinterResponseDTO result = null;

		String printerName = determinePrinterName(obj);
		result= validatePrinterName(printerName);
		if (result!=null) {
			return result;
		}
		
		result = validateReportSpecifics(obj);
		if (result!=null) {
			return result;
		}
		
		

		logger.debug("Selected printer will be : {}", printerName);
		result = determineLink(obj);
		if (result!=null) {
			return result;
		}			
		logger.debug("PDF file url: {}",link);						

		int noOfCopies = getNoOfCopies(obj);
		
		
		//validate printing
		result= validatePrinting(getNameToDisplayInPrinterQueue(obj) //printFileName
							     , printerName
							     , link
							     , noOfCopies);
		if (result!=null) {
			return result;
		}				
			
		//update console line
		updateConsoleLine(wsCode, dialogCode, reportName);
		
          result  = new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.OK);
		  // The PDF link is added as the detail message only when debug logging is on; otherwise
		  // the OK response carries no detail.
		  if (logger.isDebugEnabled()) {
              result.setDetailMessage(link);
		  }
		  
		  return result;
	}
	
	/**
	 * The default is one copy. A subclass override becomes the Copies attribute of the print
	 * request.
	 */
	protected int getNoOfCopies(Object obj) {
		return 1;
	}


	protected abstract String determinePrinterName(Object obj);
	protected abstract String getNameToDisplayInPrinterQueue(Object obj);
	

	/**
	 * Any failure, such as no console item for this ws code, dialog code and report, or a null
	 * statusJobInfo, is only logged as a warning and leaves the OK result unchanged.
	 */
	private void updateConsoleLine(String wsCode, String dialogCode, String reportName) {
		try {
			DTOLocalPrtSvrWorkstsPrnItem consoleLine = dataCacher.getConsoleItem(wsCode
				                                                                 , dialogCode
				                                                                 , reportName);
				consoleLine.setPrnCrtJobStatus(this.statusJobInfo.getPrintjobStatus());
				consoleLine.setDateLastPrint(new Date());
		 } catch (Exception ex) {
			 logger.warn("{} {}", translationService.getString("lblFailedToUpdateConsoleItemError"), ex.getMessage());
		 }		 
	}
	
	/**
	 * Reads the whole PDF at the link into memory, loads it with PDFBox and sends it as one job to
	 * the given service. jobInfo starts with the sent-to-printer status, which the status listener
	 * may later overwrite.
	 */
	private DTOPrintJobInfo printReport(String link, String printFileName, String printerName, PrintService printService, int noOfCopies ) throws IOException,PrinterException {
		DTOPrintJobInfo jobInfo=new   DTOPrintJobInfo(translationService.getString("lblSentToPrinter"),new Date());  
		InputStream input = new java.net.URL(link).openStream();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		input.transferTo(baos);
		PDDocument pdf = Loader.loadPDF(new RandomAccessReadBuffer(baos.toByteArray()));
		
		//get print job from printer
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(printService);
		
		
		
		// A link containing UniqueBundleSticker forces portrait orientation; any other link uses
		// PDFPageable's own orientation handling.
		if(link.contains("UniqueBundleSticker")) {
			job.setPageable(new PDFPageable(pdf, Orientation.PORTRAIT));
		}else{
			//add the pdf to the print job
		job.setPageable(new PDFPageable(pdf));
		}
		
		
		

		// When the service reports a QueuedJobCount attribute, its text is written into jobInfo
		// and the printer status cache. It replaces the listener of the previous print on this
		// service (removing null does nothing).
		PrintServiceAttributeListener statusListener = event -> {
			// Code to react when a print job reaches a particular state
				PrintServiceAttributeSet serviceAttributeSet = event.getAttributes();
				Attribute[] printAttr = serviceAttributeSet.toArray();
				for (Attribute attribute : printAttr) {
					PrintServiceAttribute printServiceAttribute = (PrintServiceAttribute) attribute;
					// The match is on a substring of the category name, so any attribute whose
					// category name contains QueuedJobCount updates the status text and the
					// printer cache.
					if( printServiceAttribute.getCategory().getName().indexOf("QueuedJobCount")>=0 ) {
						jobInfo.setPrintjobStatus(translationService.getString("lblQueuedForPrinting") + " " + printServiceAttribute.toString());
                        dataCacher.updatePrinterStatus(printerName, jobInfo.getPrintjobStatus());
                        logger.debug("Updating status for printer {} to {}", printerName, jobInfo.getPrintjobStatus());
					}
					else {
						logger.debug(printServiceAttribute.getName());
					}
				}
		};
		printService.addPrintServiceAttributeListener(statusListener);
		printService.removePrintServiceAttributeListener(statusListeners.put(printService, statusListener));
		
		
        PrintRequestAttributeSet requestAttributeSet = new HashPrintRequestAttributeSet();
        requestAttributeSet.add(new Copies(noOfCopies));
        // The queue shows the name built by getNameToDisplayInPrinterQueue, with the JVM's default
        // locale.
        requestAttributeSet.add(new JobName(printFileName, Locale.getDefault()));
		job.print(requestAttributeSet);
		pdf.close();
		input.close();
		// The last-print date is set only after job.print returns without an exception.
		jobInfo.setPrintLastDate(new Date());
		return jobInfo;
		} 

	
	protected void setLink(String link) {
		this.link=link;
	}
	

}
