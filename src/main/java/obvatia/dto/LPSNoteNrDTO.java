/*
 * Carries a note print request keyed by noteNr, with dialogCode, sysUser, buCode, wsCode, an
 * optional printerName and four flags that steer printing. All fields are plain bean properties
 * with no checks, and toString gives a JSON-shaped text of the string fields and the reprint flag
 * for logs.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSNoteNrDTO implements Serializable{
	private String noteNr;
	private String dialogCode;
	private String sysUser;
	private String buCode;
	private String wsCode;
	private String printerName;
	/**
	 * The field name starts with "is", but the accessors are isParked and setParked, so bean and
	 * JSON tools see a property called parked.
	 */
	private boolean isParked;
	private boolean reprint;		
	/**
	 * Starts true, so a request that never calls setSuppressBulkPutUp still asks for suppression;
	 * the other three flags start false.
	 */
	private boolean suppressBulkPutUp = true;
	private boolean printPackingNote;
	
	public String getNoteNr() {
		return noteNr;
	}
	public void setNoteNr(String noteNr) {
		this.noteNr = noteNr;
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
	
	/**
	 * Builds the text by concatenation with values inserted as they are: a null field appears as
	 * "null" inside quotes, and reprint is written as a quoted string, e.g. noteNr A1 with reprint
	 * true gives {"noteNr":"A1",...,"reprint":"true"}. isParked, suppressBulkPutUp and
	 * printPackingNote are not included.
	 */
	@Override
	public String toString() {		
		return "{\"noteNr\":\""+getNoteNr()+"\""+
			   ",\"dialogCode\":\""+getDialogCode()+"\""+
			   ",\"sysUser\":\""+getSysUser()+"\""+
			   ",\"buCode\":\""+getBuCode()+"\""+
			   ",\"wsCode\":\""+getWsCode()+"\""+
			   ",\"printerName\":\""+getPrinterName()+"\""+
			   ",\"reprint\":\""+isReprint()+"\"}";
	}
	public boolean isParked() {
		return isParked;
	}
	public void setParked(boolean isParked) {
		this.isParked = isParked;
	}
	public boolean isSuppressBulkPutUp() {
		return suppressBulkPutUp;
	}
	public void setSuppressBulkPutUp(boolean suppressBulkPutUp) {
		this.suppressBulkPutUp = suppressBulkPutUp;
	}
	
	public boolean isPrintPackingNote() {
		return printPackingNote;
	}
	public void setPrintPackingNote(boolean printPackingNote) {
		this.printPackingNote = printPackingNote;
	}
		
	
}
