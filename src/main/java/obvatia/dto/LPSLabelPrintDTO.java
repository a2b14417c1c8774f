/*
 * Identifies one queued label print by its printQueueID, together with the requesting sysUser.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSLabelPrintDTO implements Serializable {
	
	private long printQueueID;
	private String sysUser;
	
	public long getPrintQueueID() {
		return printQueueID;
	}
	public void setPrintQueueID(long printQueueID) {
		this.printQueueID = printQueueID;
	}
	public String getSysUser() {
		return sysUser;
	}
	public void setSysUser(String sysUser) {
		this.sysUser = sysUser;
	}
	
	/**
	 * Renders both fields for logging; an unset queue ID shows as 0 because the field is a
	 * primitive long.
	 */
	@Override
	public String toString() {
		return "LPSLabelPrintDTO [printQueueID=" + printQueueID + ", sysUser=" + sysUser + "]";
	}
	
}
