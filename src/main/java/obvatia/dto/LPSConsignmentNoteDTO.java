/*
 * Holds the same five text fields as LPSClientDeliveryNoteDTO: dialog code, note number, sysUser,
 * wsCode and buCode. It has no toString of its own, so it prints with Object's default.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSConsignmentNoteDTO implements Serializable {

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
	public String getWsCode() {
		return wsCode;
	}
	public void setWsCode(String wsCode) {
		this.wsCode = wsCode;
	}
	public String getBuCode() {
		return buCode;
	}
	public void setBuCode(String buCode) {
		this.buCode = buCode;
	}
}
