/*
 * Carries one MatShipmentList print request: the list's ID and its number, plus dialogCode,
 * systemUser, wsCode, buCode and an explicit printerName, each stored by a plain setter without
 * checks.
 */
package obvatia.dto;

import java.io.Serializable;

public class LPSMatShipmentListDTO implements Serializable{
	/**
	 * Kept separate from matShipmentListNumber, so callers must set each one; neither is derived
	 * from the other, and both read 0 until set.
	 */
	private long matShipmentListID;
	private long matShipmentListNumber;
	private String dialogCode;
	/**
	 * Named systemUser here, while the other request classes use sysUser, so JSON or bean mapping
	 * must use this property name.
	 */
	private String systemUser;
	private String wsCode;
	private String buCode;
	/**
	 * Left null when never set, as no default printer is assigned here.
	 */
	private String printerName;
	
	public long getMatShipmentListID() {
		return matShipmentListID;
	}
	public void setMatShipmentListID(long matShipmentListID) {
		this.matShipmentListID = matShipmentListID;
	}
	public long getMatShipmentListNumber() {
		return matShipmentListNumber;
	}
	public void setMatShipmentListNumber(long matShipmentListNumber) {
		this.matShipmentListNumber = matShipmentListNumber;
	}
	public String getDialogCode() {
		return dialogCode;
	}
	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}
	public String getSystemUser() {
		return systemUser;
	}
	public void setSystemUser(String systemUser) {
		this.systemUser = systemUser;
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
	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	
	
}
