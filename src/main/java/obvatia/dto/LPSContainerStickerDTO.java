/*
 * Holds a dialog code and note number with a sequence number, the number of containers on the
 * note, sysUser, wsCode and buCode. Every field has a plain getter and setter.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSContainerStickerDTO implements Serializable {

	private String dialogCode;
	private String noteNr;
	/**
	 * Primitive int, 0 until set; stored exactly as given.
	 */
	private int sequenceNr;
	private String sysUser;
	private String wsCode;
	private String buCode;
	/**
	 * Also defaults to 0, and it is set on its own, independently of sequenceNr.
	 */
	private int numberOfContainersOnNote;
	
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
	
	public int getSequenceNr() {
		return sequenceNr;
	}
	
	public void setSequenceNr(int sequenceNr) {
		this.sequenceNr = sequenceNr;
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

	public int getNumberOfContainersOnNote() {
		return numberOfContainersOnNote;
	}

	public void setNumberOfContainersOnNote(int numberOfContainersOnNote) {
		this.numberOfContainersOnNote = numberOfContainersOnNote;
	}
}
