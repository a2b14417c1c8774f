/*
 * Describes one workstation's print setup and its printer's state as text: dialog, report,
 * printer, copy count, whether the printer accepts jobs, its current job status and last print.
 * dateLastPrint is the only typed value, and it is set separately from the constructor.
 */
package obvatia.dto;

import java.util.Date;

public class DTOLocalPrtSvrWorkstsPrnItem {

	private String workstationCode;
	private String workstationDesc;
	private String dialogName;
	private String reportName;
	private String printerName;
	/**
	 * Kept as a String, not an int, so no number format is enforced.
	 */
	private String noOfCopies;
	
	/**
	 * Both printer state values are free text; nothing here limits them to a set of values.
	 */
	private String prnAcceptingJobs;
	private String prnCrtJobStatus;
	
	/**
	 * Text form of the last print; dateLastPrint is not derived from it here.
	 */
	private String prnLastPrint;
	
	//	Defaults to the latest possible date instead of null
	private Date dateLastPrint = new Date(Long.MAX_VALUE);

	//	Initialises every field except dateLastPrint.
	public DTOLocalPrtSvrWorkstsPrnItem(String workstationCode, String workstationDesc, String dialogName, String reportName, String printerName, String noOfCopies, String prnAcceptingJobs, String prnCrtJobStatus, String prnLastPrint) {
		this.workstationCode = workstationCode;
		this.workstationDesc = workstationDesc;
		this.dialogName = dialogName;
		this.reportName = reportName;
		this.printerName = printerName;
		this.noOfCopies = noOfCopies;
		this.prnAcceptingJobs = prnAcceptingJobs;
		this.prnCrtJobStatus = prnCrtJobStatus;
		this.prnLastPrint = prnLastPrint;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public String getWorkstationDesc() {
		return workstationDesc;
	}

	public void setWorkstationDesc(String workstationDesc) {
		this.workstationDesc = workstationDesc;
	}

	public String getDialogName() {
		return dialogName;
	}

	public void setDialogName(String dialogName) {
		this.dialogName = dialogName;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(String noOfCopies) {
		this.noOfCopies = noOfCopies;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrnLastPrint() {
		return prnLastPrint;
	}

	public void setPrnLastPrint(String prnLastPrint) {
		this.prnLastPrint = prnLastPrint;
	}

	/**
	 * Until setDateLastPrint is called this returns Date(Long.MAX_VALUE), so an ascending sort on
	 * this date places undated items after every real date.
	 */
	public Date getDateLastPrint() {
		return dateLastPrint;
	}

	/**
	 * Accepts null, which then replaces the far-future default.
	 */
	public void setDateLastPrint(Date dateLastPrint) {
		this.dateLastPrint = dateLastPrint;
	}

	public String getPrnAcceptingJobs() {
		return prnAcceptingJobs;
	}

	public void setPrnAcceptingJobs(String prnAcceptingJobs) {
		this.prnAcceptingJobs = prnAcceptingJobs;
	}

	public String getPrnCrtJobStatus() {
		return prnCrtJobStatus;
	}

	public void setPrnCrtJobStatus(String prnCrtJobStatus) {
		this.prnCrtJobStatus = prnCrtJobStatus;
	}
}
