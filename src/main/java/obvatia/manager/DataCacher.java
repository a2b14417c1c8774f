/*
 * Holds the in-memory state the print server works from: the form print configuration fetched from
 * the application server, the local printers found through Java Print Service, and a console list
 * built by joining the two. initialize runs four steps in order: register the protocol, load the
 * configuration, scan the printers, then build the console rows. The last step reads both the
 * configuration and the printer map, so it must come after the two loads. REST failures are
 * logged, through handleErrorMessage or a timeout message, rather than thrown. Other code then
 * reads rows with getConsoleItem and updates job status by printer name.
 */
package obvatia.manager;

import obvatia.ApplicationProperties;
import obvatia.constants.Constants;
import obvatia.dto.DTOListFormPrintConfiguration;
import obvatia.dto.DTOLocalPrtSvrWorkstsPrnItem;
import obvatia.dto.LocalPrintServerDTO;
import obvatia.restclient.RestWebClient;
import obvatia.service.TranslationService;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.ResourceAccessException;

@Component
public class DataCacher {

	@Autowired
	private ApplicationProperties applicationProperties;
	@Autowired
	private TranslationService translationService;
	@Autowired
	private RestWebClient restWebClient;

	/**
	 * Starts as an empty object, so getConfiguration is not null before loadConfig runs. A timeout
	 * in loadConfig leaves it as it was.
	 */
	private DTOListFormPrintConfiguration configuration = new DTOListFormPrintConfiguration();
	/**
	 * Keyed by print service name. It stays null until loadLocalPrinters runs, and
	 * loadConsoleItems looks printers up here.
	 */
	private Map<String, PrinterObject> localPrinters;
	private List<DTOLocalPrtSvrWorkstsPrnItem> consoleList = new ArrayList<>();
	/**
	 * Set to true only after all four steps of initialize have returned.
	 */
	private boolean initCompleted = false;
	private String defaultPrinter;
	private final Logger logger = LogManager.getLogger();

	public void initialize() {
		updateLocalPrintServerProtocol();
		loadConfig();
		loadLocalPrinters();
		loadConsoleItems();
		setInitCompleted(true);
	}

	public void updateLocalPrintServerProtocol() {
		LocalPrintServerDTO localPrintServer = new LocalPrintServerDTO();
		localPrintServer.setCode(applicationProperties.localPrintServerCode);
		// Tells the application server whether this server is reached over HTTPS or HTTP, based on
		// the serverUsesSSL setting.
		localPrintServer.setProtocol(((applicationProperties.serverUsesSSL) ? "HTTPS" : "HTTP"));

		String url = restWebClient.getBaseURL() + "/localPrintServer";

		try {
			restWebClient.invoke(	url,
									HttpMethod.POST,
									localPrintServer,
									Object.class);

		} catch (ResourceAccessException ex) {
			// A timeout is logged with its own message. A ResourceAccessException with any other
			// cause produces no log entry.
			if (ex.getCause() instanceof SocketTimeoutException) {
				logger.error("{}", translationService.getString("lblErrTimeoutApplicationServerProvideForm"));
			}
		} catch (Exception ex) {
			handleErrorMessage(url, ex);
		}
	}


	public void loadConfig() {
		DTOListFormPrintConfiguration lstWorkstations = new DTOListFormPrintConfiguration();

		String url = restWebClient.getBaseURL() + "/printing/GetListFormPrintConfiguration?LocalPrintServerCode="
				+ applicationProperties.localPrintServerCode;

		try {
			ResponseEntity<DTOListFormPrintConfiguration> response =
					restWebClient.invoke(	url,
											HttpMethod.PUT,
											null,
											DTOListFormPrintConfiguration.class);
			lstWorkstations = response.getBody();

		} catch (ResourceAccessException ex) {
			if (ex.getCause() instanceof SocketTimeoutException) {
				logger.error("{}", translationService.getString("lblErrTimeoutApplicationServer"));
				return; // leave the cached configuration unchanged
			}

		} catch (Exception ex) {
			handleErrorMessage(url, ex);
		}
		// Reached after success or after any non-timeout failure. On failure, lstWorkstations is
		// still the empty object created above, so it takes the second branch and gets an empty
		// list. A null body from the server is stored as null, which makes loadConsoleItems return
		// early.
		if (lstWorkstations == null) {
			logger.warn("{} = {} !", translationService.getString("lblErrNolinkedWorkstation"),applicationProperties.localPrintServerCode);
		} else if (lstWorkstations.getListFormPrintConfiguration() == null || lstWorkstations.getListFormPrintConfiguration().isEmpty()) {
			logger.warn("{} = {} !", translationService.getString("lblErrNoFormPrintConfiguration"),applicationProperties.localPrintServerCode);
			lstWorkstations.setListFormPrintConfiguration(new ArrayList<>());
		}

		this.setConfiguration(lstWorkstations);
	}

	private void handleErrorMessage(final String url, final Exception ex) {
		String errorMessage = ex.getMessage();
		if (errorMessage == null) {
			return;
		}

		// The checks match substrings of the exception message and run in this order. For example,
		// a message containing both 401 and 404 is reported as invalid credentials. A null message
		// logs nothing.
		if (errorMessage.indexOf("401") >= 0) {
			logger.error("{}", translationService.getString("lblInvalidCredentials"));
			return;
		}
		if (errorMessage.indexOf("403") >= 0) {
			logger.error("{}: {} !", translationService.getString("lblCannotConnectToApplicationServer"), url);
			logger.error("{}", translationService.getString("lblChangeSettingsAndRestartApp"));
			return;
		}
		if (errorMessage.indexOf("404") >= 0) {
			logger.error("{} {} {}" , translationService.getString("lblLPSCode1"),
									  applicationProperties.localPrintServerCode,
									  translationService.getString("lblLPSCode2"));
			return;
		}

		logger.error("{} {}", translationService.getString("lblErrLoadConfig"), errorMessage);
	}

	public void loadLocalPrinters() {
		HashMap<String, PrinterObject> hmPrinterObjects = new HashMap<>();
		// Passing null for both the flavor and the attributes returns every print service the
		// platform knows. A later service with the same name replaces the earlier map entry.
		PrintService[] printService = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < printService.length; i++) {
			hmPrinterObjects.put(printService[i].getName(), new PrinterObject(printService[i]));
		}
		setLocalPrinters(hmPrinterObjects);

    	PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		// Stored as null when the platform has no default printer.
		setDefaultPrinter( (service!=null) ? service.getName() : null );
	}

	/**
	 * All three fields match ignoring case, and the first match wins. Returns null when no row
	 * matches, also before loadConsoleItems has set consoleList.
	 */
	public DTOLocalPrtSvrWorkstsPrnItem getConsoleItem(	final String wsCode,
														final String dialogCode,
														final String reportName) {
		return consoleList.stream()
				.filter(p -> (wsCode.equalsIgnoreCase(p.getWorkstationCode()) &&
						dialogCode.equalsIgnoreCase(p.getDialogName()) &&
				reportName.equalsIgnoreCase(p.getReportName())))
				.findFirst().orElse(null);
	}

	public void loadConsoleItems() {
		if (this.getConfiguration() == null) {
			return;
		}

		final List<DTOLocalPrtSvrWorkstsPrnItem> lstWorkstsPrn = getConfiguration().getListFormPrintConfiguration()
				.stream().map(p-> {
			// The row's own printer name takes precedence, and the per-workstation printer name is
			// used only when it is null. For example, printerName null with per-workstation "P1"
			// looks up "P1". A name not found in localPrinters gives the translated inactive
			// status.
			PrinterObject po = getLocalPrinters().get((p.getPrinterName()==null) ? p.getPrinterPerWorkstationName() : p.getPrinterName());
			return new DTOLocalPrtSvrWorkstsPrnItem(p.getWorkstationCode(),
													p.getWorkstationDesc(),
													p.getDialogCode(),
													p.getPredefinedReportName(),
													((p.getPrinterName() == null) ? p.getPrinterPerWorkstationName() : p.getPrinterName()),
													Integer.toString(p.getNumberOfCopies()),
													((po==null) ? translationService.getString("lblInactive") : po.getPrinterAcceptingJobs(translationService)),
													"",
													"");
		}).collect(Collectors.toList());

		this.setConsoleList(lstWorkstsPrn);
	}

	public void updatePrinterStatus(final String printerName,final String status) {
		// Every matching row gets the status, not only the first, since several workstation rows
		// can share one printer.
		for (DTOLocalPrtSvrWorkstsPrnItem item: consoleList) {
			// items without a printer name are treated as using the default printer
			if ( printerName.equals(item.getPrinterName()) ||
					 ((item.getPrinterName()==null) && printerName.equals(getDefaultPrinter())) ) {

				item.setPrnCrtJobStatus(status);
			}
		}
	}

	public boolean existsApplicationPropertiesFile() {
		File f = new File(Constants.APPLICATION_PROPERTIES_FILEPATH);
		// Only existence is checked here, not readability.
		return f.exists();
	}

	public List<DTOLocalPrtSvrWorkstsPrnItem> getConsoleList() {
		// Returns the stored list itself, whose items updatePrinterStatus changes in place.
		return consoleList;
	}

	public void setConsoleList(final List<DTOLocalPrtSvrWorkstsPrnItem> consoleList) {
		this.consoleList = consoleList;
	}

	public Map<String, PrinterObject> getLocalPrinters() {
		return localPrinters;
	}

	public void setLocalPrinters(Map<String, PrinterObject> localPrinters) {
		this.localPrinters = localPrinters;
	}

	public DTOListFormPrintConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(DTOListFormPrintConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setProps(ApplicationProperties props) {
		this.applicationProperties = props;
	}

	public boolean isInitCompleted() {
		return initCompleted;
	}

	public void setInitCompleted(boolean initCompleted) {
		this.initCompleted = initCompleted;
	}

	public String getDefaultPrinter() {
        return defaultPrinter;
    }

	public void setDefaultPrinter(String defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

}
