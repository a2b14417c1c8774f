/*
 * Groups a dialog code and a weighing transaction ID with wsCode, sysUser, buCode and a reprint
 * flag, with plain getters and setters.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSCleanReturnTicketDTO implements Serializable {

	private String dialogCode;
	/**
	 * Primitive long, so an unset ID reads as 0.
	 */
	private long weighingTransactionID;
	private String wsCode;
	private String sysUser;
	private String buCode;
	/**
	 * Defaults to false until set.
	 */
	private boolean reprint;
	
	public String getDialogCode() {
		return dialogCode;
	}
	
	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}
	
	public long getWeighingTransactionID() {
		return weighingTransactionID;
	}
	
	/**
	 * The parameter is spelled weighingtransactionID with a lowercase t, but it sets
	 * weighingTransactionID.
	 */
	public void setWeighingTransactionID(long weighingtransactionID) {
		this.weighingTransactionID = weighingtransactionID;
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
