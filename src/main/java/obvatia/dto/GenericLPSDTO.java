/*
 * Carries the shared fields of a print request: a number, dialog code, sysUser, buCode, wsCode,
 * printer name, reprint flag, link, report name and copy count. toString renders part of it as
 * JSON-like text.
 */
package obvatia.dto;

import java.io.Serializable;

public class GenericLPSDTO implements Serializable {

	private String number;
	private String dialogCode;
	private String sysUser;
	private String buCode;
	private String wsCode;
	private String printerName;
	private boolean reprint;
	private String link;
	private String reportName;
	private int noOfCopies;

	public String getNumber() {
		return number;
	}

	/**
	 * The parameter is named noteNr, and toString also labels this value noteNr.
	 */
	public void setNumber(String noteNr) {
		this.number = noteNr;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public String getSysUser() {
		return sysUser;
	}

	public void setSysUser(String sysUser) {
		this.sysUser = sysUser;
	}

	public String getBuCode() {
		return buCode;
	}

	public void setBuCode(String buCode) {
		this.buCode = buCode;
	}

	public String getWsCode() {
		return wsCode;
	}

	public void setWsCode(String wsCode) {
		this.wsCode = wsCode;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public boolean isReprint() {
		return reprint;
	}

	public void setReprint(boolean reprint) {
		this.reprint = reprint;
	}
	
	@Override
	public String toString() {
		// Writes seven fields and leaves out link, reportName and noOfCopies. Values are not
		// escaped. A null prints as the quoted text "null", and reprint is quoted as text, so a
		// fresh object ends with "reprint":"false".
		return "{" + "\"noteNr\":\"" + getNumber() + "\"," +
				 	 "\"dialogCode\":\"" + getDialogCode() + "\"," +
				 	 "\"sysUser\":\"" + getSysUser() + "\"," +	 
					 "\"buCode\":\"" + getBuCode() + "\"," +
					 "\"wsCode\":\"" + getWsCode() + "\"," +
					 "\"printerName\":\"" + getPrinterName() + "\"," +
					 "\"reprint\":\"" + isReprint() + "\"" + "}";
	}

	public String getLink() {
		return link;
	}

	/**
	 * Stores the given url unchanged under link.
	 */
	public void setLink(String url) {
		this.link = url;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(int noOfCopies) {
		this.noOfCopies = noOfCopies;
	}
}
