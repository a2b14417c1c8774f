/*
 * Groups a dialog code, a unique bundle ID and an error code with sysUser, buCode and wsCode;
 * every field has a plain getter and setter.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSBundleStickerDTO implements Serializable {
	
	private String dialogCode;
	/**
	 * Primitive long, so it reads as 0 until set.
	 */
	private long uniqueBundleId;
	/**
	 * Stored as given; no format or set of values is enforced.
	 */
	private String errorCode;
	private String sysUser;
	private String buCode;
	private String wsCode;
	
	public String getDialogCode() {
		return dialogCode;
	}
	
	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}
	
	public long getUniqueBundleId() {
		return uniqueBundleId;
	}
	
	public void setUniqueBundleId(long uniqueBundleId) {
		this.uniqueBundleId = uniqueBundleId;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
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
