/*
 * Groups a dialog code and a route control ID with wsCode, sysUser and buCode; each field has a
 * plain getter and setter, and nothing is validated.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSBillOfLadingDTO implements Serializable{

	private String dialogCode;
	/**
	 * Primitive long, so an unset ID reads as 0.
	 */
	private long routeControlID;
	private String wsCode;
	private String sysUser;
	private String buCode;
	
	public String getDialogCode() {
		return dialogCode;
	}

	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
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
