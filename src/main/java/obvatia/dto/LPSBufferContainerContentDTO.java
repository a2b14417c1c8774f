/*
 * Groups a dialog code and container ID with wsCode, sysUser, buCode and a reprint flag; the
 * setters store values unchanged.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSBufferContainerContentDTO implements Serializable {

	private String dialogCode;
	/**
	 * Primitive long, so an unset container ID reads as 0.
	 */
	private long containerID;
	private String wsCode;
	private String sysUser;
	private String buCode;
	/**
	 * Defaults to false until setReprint is called.
	 */
	private boolean reprint;
	
	public String getDialogCode() {
		return dialogCode;
	}
	
	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}
	
	public long getContainerID() {
		return containerID;
	}
	
	public void setContainerID(long containerID) {
		this.containerID = containerID;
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
