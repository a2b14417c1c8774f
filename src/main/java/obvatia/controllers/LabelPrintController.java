/*
 * Handles POST /labelprintjob without PDFs or printReport. It fetches a label file description
 * from /printing/getlabelPrintJob, writes its text content as UTF-8 into the folder named in that
 * reply, and on success confirms the print through /printing/isPrintedOK. A non-OK code from the
 * fetch is copied into the response, and write failures become OTHERERROR. The report check and
 * queue name hooks just return null here.
 */
package obvatia.controllers;

import obvatia.dto.DTOActive;
import obvatia.dto.LPSLabelPrintDTO;
import obvatia.dto.LabelPrinterResponseDTO;
import obvatia.dto.PrinterResponseDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.ResourceAccessException;

@RestController
public class LabelPrintController extends RestServicesController {
	
	private static final Logger logger = LogManager.getLogger();
	
	

	@PostMapping(value="/labelprintjob",consumes="application/json",produces="application/json")
	public	@ResponseBody PrinterResponseDTO doPrintLabel(@RequestBody LPSLabelPrintDTO lpsLabelObj){ 
		PrinterResponseDTO response= new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.OK);

		// A null result means the fetch threw or returned nothing, which is handled apart from an
		// error code inside the reply.
		LabelPrinterResponseDTO responseGetFile = detLink(lpsLabelObj);
		if (responseGetFile == null) {
            response.setErrorCode(PrinterResponseDTO.ErrorCode.OTHERERROR);
            response.setDetailMessage("Could not retrieve label print job!");
            return response;
		}
		if(responseGetFile.getErrorCode()!=PrinterResponseDTO.ErrorCode.OK) {
            response.setErrorCode(responseGetFile.getErrorCode());
            response.setDetailMessage(responseGetFile.getDetailMessage());
            return response;
		}
		boolean printedOK = false;
		FileOutputStream fos=null;
		OutputStreamWriter osw=null;
		try {
			
			String directory=responseGetFile.getLabelPrinterPath();
			// A missing folder throws FileNotFoundException, answered as a failed write.
			checkFolderExists(directory);
			File file= new File(directory, responseGetFile.getFileName());
			// Canonical paths resolve .. and links, so a file name such as ../x.txt that leaves
			// the folder is rejected as an IOException and reported as a failed write.
			if (!isInsideFolder(new File(directory), file)) {
				throw new IOException("File " + responseGetFile.getFileName() + " is not inside folder " + directory + "!");
			}
			
			boolean retry=false;
			int noOfRetries=0;
			do {
				retry=false;
				try {
                    // An existing file is appended to; otherwise a new one is created. Opening is
                    // retried on IOException with a 200 ms pause between tries. The tenth failure
                    // rethrows, so there are at most 10 attempts and nine pauses.
                    fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
                    osw= new OutputStreamWriter(fos, StandardCharsets.UTF_8);
				} catch(IOException fnfe) {
					noOfRetries++;
					if (noOfRetries>=MAX_NO_OF_RETRIES) {
						throw fnfe;
					}
					retry=true;
					fileWriteTimeout();
					
				}
			} while (retry);

			osw.write(responseGetFile.getFileContentString());
			osw.flush();
			printedOK=true;
		} catch (Exception ex) {
            response.setErrorCode(PrinterResponseDTO.ErrorCode.OTHERERROR);
            response.setDetailMessage("Failed to write labels file to disk! " + ex.getMessage());
            return response;
		}finally {
			try {
				if (osw!=null) {
					osw.close();
				}
				if (fos!=null) {
					fos.close();
				}
			} catch (Exception ex) {
				logger.warn(ex.getMessage());
			}
		}
		// The confirmation sends the print queue ID with active = true. Its result replaces the
		// response, and a failed call is reported as OTHERERROR.
		if (printedOK) {
		    DTOActive activeDTO = new DTOActive();
		    activeDTO.setActive(printedOK);
		    activeDTO.setId(lpsLabelObj.getPrintQueueID());
		    response = callActionsAfterPrinting(activeDTO);
		    if (response == null) {
		        response = new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.OTHERERROR, "Labels file written, but the print could not be confirmed!");
		    }
		}		
		return response;
		}
	

	/**
	 * Caps how many times the labels file may fail to open before the write is given up.
	 */
	private final int MAX_NO_OF_RETRIES = 10;

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Path.startsWith compares whole name elements, so a sibling folder such as labels2 does
		// not count as inside labels.
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	private void fileWriteTimeout() {
		try {
			Thread.sleep(200L);
		} catch( InterruptedException ie ) {
			// The interrupt flag is restored, but the retry loop still goes on to its next
			// attempt.
			Thread.currentThread().interrupt();
		}
	}
	
	
	
	
	public static void checkFolderExists(String folder) throws FileNotFoundException {
		File file =new File(folder);
		// Only existence is tested, so a regular file with that name also passes.
		if(file.exists() ) {
            return;
		}  
		String msg="Folder " + folder + " does not exist!";
		throw new FileNotFoundException(msg);
	}	
	
	@Override
	protected String getRestURL() {
		 return "/printing/getlabelPrintJob";
	}
	protected String getSecondRestURL() {
			 return "/printing/isPrintedOK";
	}	
	
	
	
	protected PrinterResponseDTO callActionsAfterPrinting(Object obj) {

		
		// The confirmation goes to the base URL plus /printing/isPrintedOK. Any exception is
		// printed and swallowed, so the caller gets null instead.
		String url=restWebClient.getBaseURL() + getSecondRestURL();
		ResponseEntity<PrinterResponseDTO> response=null;
		try {
			response = restWebClient.invoke(url, HttpMethod.POST, obj, PrinterResponseDTO.class);
		} catch (ResourceAccessException ex) {
			ex.printStackTrace();
			logger.warn("Resource Access Exception!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (response!=null) {
            return response.getBody();
		}else {
            return null;
		}  		
		
 		
	}	
	
	protected LabelPrinterResponseDTO detLink(Object obj) {

		// Posts the request body to the label job endpoint. Any exception is printed and
		// swallowed, so null reaches doPrintLabel as a failed retrieval.
		String url=restWebClient.getBaseURL() + getRestURL();
		ResponseEntity<LabelPrinterResponseDTO> response=null;
		try {
			response = restWebClient.invoke(url, HttpMethod.POST, obj, LabelPrinterResponseDTO.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (response!=null) {
            return response.getBody();
		}else {
            return null;
		}  		
		
 		
	}


	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object obj) {		
		return null;
	}

	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		return null;
	}


	

}
