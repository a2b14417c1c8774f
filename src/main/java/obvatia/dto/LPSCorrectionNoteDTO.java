/*
 * Holds the values of one correction-note print request as mutable bean properties: the note
 * number, dialogCode, wsCode, sysUser, buCode and a reprint flag. Setters store values as given,
 * so null strings pass through.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSCorrectionNoteDTO implements Serializable{
	private String dialogCode;
	private String noteNr;
	private String wsCode;
	private String sysUser;
	private String buCode;
	/**
	 * Defaults to false when never set, because it is a primitive field.
	 */
	private boolean reprint;
	
	
	public String getDialogCode() {
		return dialogCode;
	}
	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}
	public String getNoteNr() {
		return noteNr;
	}
	public void setNoteNr(String noteNr) {
		this.noteNr = noteNr;
	}
	public String getWsCode() {
		return wsCode;
	}
	public void setWsCode(String wsCode) {
		this.wsCode = wsCode;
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
	public boolean isReprint() {
		return reprint;
	}
	public void setReprint(boolean reprint) {
		this.reprint = reprint;
	}
	
}
