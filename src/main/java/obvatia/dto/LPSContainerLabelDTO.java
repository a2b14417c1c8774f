/*
 * Holds a dialog code and a container ID with wsCode and buCode only. Unlike the other container
 * DTOs, it has no sysUser field and no reprint flag.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSContainerLabelDTO implements Serializable {

	private String dialogCode;
	/**
	 * Primitive long, so an unset ID reads as 0.
	 */
	private long containerID;
	private String wsCode;
	private String buCode;
	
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
	
	public String getBuCode() {
		return buCode;
	}
	
	public void setBuCode(String buCode) {
		this.buCode = buCode;
	}
}
