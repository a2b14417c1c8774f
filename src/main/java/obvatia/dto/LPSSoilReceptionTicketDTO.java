/*
 * Holds a soil reception ticket print request keyed by weighingTransactionID rather than by a note
 * number, together with dialogCode, wsCode, sysUser and buCode.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSSoilReceptionTicketDTO implements Serializable {
	private String dialogCode;
	/**
	 * A primitive long, so an unset ID reads as 0 and cannot be told apart from an explicit 0
	 * here.
	 */
	private long weighingTransactionID;
	private String wsCode;
	private String sysUser;
	private String buCode;

	public String getDialogCode() {
		return dialogCode;
	}

	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public long getWeighingTransactionID() {
		return weighingTransactionID;
	}

	public void setWeighingTransactionID(long weighingTransactionID) {
		this.weighingTransactionID = weighingTransactionID;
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
}
