/*
 * Reports the outcome of a print request as one ErrorCode value plus a free-text detailMessage,
 * and subclasses add payload fields. The constructors let callers set only the code or both, while
 * the no-argument one leaves the code null for bean-style filling through the setters.
 */
package obvatia.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonDeserialize(as = PrinterResponseDTO.class)
@JsonSerialize(as = PrinterResponseDTO.class)
public class PrinterResponseDTO implements Serializable {
	/**
	 * Success values (OK, PRINTED) and failure reasons share this one enum, so callers compare
	 * against specific constants rather than treating any non-null code as a failure.
	 */
	public enum ErrorCode {
		OK,
		PRINTED,
		INVALIDNOTENR,
		INVALIDWONR,
		INVALIDCDNNR,
		INVALIDMSLNR,
		NOTENRNOTFOUND,
		INVALIDBUCODE,
		NOFPCFOUND,
		FAILEDGETNRCONTAINERS,
		NOLANGUAGE,
		APPSRVNOTFOUND,
		DBCONNECTIONCLOSE,
		UNAUTHORIZED,
		FAILEDCLUSTER,
		FAILEDREPORTSRV,
		RESOURCENOTFOUND,
		CANNOTCONNECTWEBSRV,
		TIMEOUT,
		PRINTABORT,
		PRINTERNOTFOUND,
		OTHERERROR,
		FAILEDTOGETLABELFILE,
		WONRNOTFOUND,
		CDNNOTFOUND,
		NOTIMPLEMENTED,
		INVALID_BUNDLE_STICKER_ID,
		INVALID_BUNDLE_STICKER_ERROR_CODE,
		INVALID_CONTAINER_ID,
		INVALID_ROUTE_CONTROL_ID,
		INVALID_WEIGHING_TRANSACTION_ID
	}
	
	/**
	 * Starts as an empty string rather than null, so callers see "" when only the code was given;
	 * the two-argument constructor and the setter can still store null.
	 */
	private String detailMessage = "";
	/**
	 * Has no default: with the no-argument constructor the code stays null until setErrorCode is
	 * called.
	 */
	private ErrorCode errorCode;
	
	public PrinterResponseDTO(){}
	
	public PrinterResponseDTO( ErrorCode errorCode ){
		this.errorCode = errorCode;
	}
	
	public PrinterResponseDTO( ErrorCode errorCode, String detailMessage ){
		this.errorCode = errorCode;
		this.detailMessage = detailMessage;
	}
	
	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode( ErrorCode errorCode ) {
		this.errorCode = errorCode;
	}
	
	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	/**
	 * Labels the output DTOPDAResponse and shows only the code and message, which subclasses
	 * inherit unless they override it.
	 */
	@Override
	public String toString() {
		return "DTOPDAResponse [errorCode = " + errorCode
				+ ", detailMessage = " + detailMessage + "]";
	}
	
	
}
