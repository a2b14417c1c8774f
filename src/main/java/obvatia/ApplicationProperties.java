package obvatia;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Settings of config/application.properties that the print server reads itself.
 */
@Component
public class ApplicationProperties {

	@Value("${abs.localprintserver.code}")
	public String localPrintServerCode;

	/**
	 * Host, port and path of the application server, without a scheme.
	 */
	@Value("${abs.applicationserver.uri}")
	public String applicationServerURI;

	@Value("${abs.applicationserver.ssl:false}")
	public boolean uriSslEnabled;

	@Value("${server.ssl.enabled:false}")
	public boolean serverUsesSSL;

	@Value("${server.port:8080}")
	public String serverPort;

	/**
	 * In seconds.
	 */
	@Value("${abs.timeout:30}")
	public int timeout;

	@Value("${abs.allowed.origins:*}")
	public String allowedOrigins;

	@Value("${abs.language:en}")
	public String language;
}
