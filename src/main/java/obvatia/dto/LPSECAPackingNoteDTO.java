/*
 * Holds one ECA packing-note print request as a mutable bean: note number, dialogCode, sysUser,
 * buCode and wsCode, all strings stored by plain setters without checks. Unlike the
 * correction-note request it carries no reprint flag.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSECAPackingNoteDTO implements Serializable{
	private String dialogCode;
	private String noteNr;	
	private String sysUser;
	private String buCode;
	private String wsCode;
	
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
	
	
	
}
