package obvatia.dto;

import java.io.Serializable;

/**
 * Tells the application server which protocol, HTTP or HTTPS, reaches this print server.
 */
public class LocalPrintServerDTO implements Serializable {

	private String code;
	private String protocol;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
