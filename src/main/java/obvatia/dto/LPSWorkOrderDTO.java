/*
 * Carries a work-order print request: the order number in nr, plus dialogCode, sysUser, buCode and
 * wsCode, all plain strings set without checks.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSWorkOrderDTO implements Serializable {
	
	private String nr;
	private String dialogCode;
	private String sysUser;
	private String buCode;
	private String wsCode;
	
	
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
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	
	
	/**
	 * Prints every field by name for logs; unset fields appear as null, e.g. "nr=null" when only
	 * dialogCode was set.
	 */
	@Override
	public String toString() {
		return "LPSWorkOrderDTO [nr=" + nr + ", dialogCode=" + dialogCode + ", sysUser=" + sysUser + ", buCode="
				+ buCode + ", wsCode=" + wsCode + "]";
	}
	
	
}
