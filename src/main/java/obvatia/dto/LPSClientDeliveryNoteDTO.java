/*
 * Holds a dialog code and a note number as text, with sysUser, wsCode and buCode. toString gives a
 * readable one-line dump of all five fields.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSClientDeliveryNoteDTO implements Serializable {

	private String dialogCode;
	private String noteNr;
	private String sysUser;
	private String wsCode;
	private String buCode;
	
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
	
	public String getNoteNr() {
		return noteNr;
	}
	
	public void setNoteNr(String noteNr) {
		this.noteNr = noteNr;
	}
	
	@Override
	public String toString() {
		// Prints every field, with null for any that is unset: a fresh object gives
		// "LPSClientDeliveryNote [dialogCode=null, noteNr=null, sysUser=null, wsCode=null,
		// buCode=null]". The label leaves off the DTO suffix.
		return "LPSClientDeliveryNote [dialogCode=" + dialogCode + ", noteNr=" + noteNr + ", sysUser=" + sysUser + ", wsCode=" + wsCode + ", buCode=" + buCode + "]";
	}
}
