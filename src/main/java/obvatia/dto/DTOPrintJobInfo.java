/*
 * Pairs a print job status string with the date of the last print; the constructor takes both, the
 * setters can replace either, and neither is checked for null.
 */
package obvatia.dto;

import java.util.Date;

public class DTOPrintJobInfo {

	private String printjobStatus;
	private Date printLastDate;
	
	public DTOPrintJobInfo(String printjobStatus, Date printLastDate) {
		this.printjobStatus = printjobStatus;
		this.printLastDate = printLastDate;
	}

	public String getPrintjobStatus() {
		return printjobStatus;
	}

	public void setPrintjobStatus(String printjobStatus) {
		this.printjobStatus = printjobStatus;
	}

	public Date getPrintLastDate() {
		return printLastDate;
	}

	public void setPrintLastDate(Date printLastDate) {
		this.printLastDate = printLastDate;
	}
}
