package obvatia.authentication;

import obvatia.restclient.RestWebClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The system user's stored credentials. The password is read decrypted from its ENC(...) value.
 */
@Service
public class AuthenticationService {

	@Value("${abs.sysuser.username}")
	private String username;

	@Value("${abs.sysuser.password}")
	private String password;

	/**
	 * Lazy, since RestWebClient needs this service too.
	 */
	@Lazy
	@Autowired
	private RestWebClient restWebClient;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Logs in with the stored credentials. An application server that cannot be reached throws.
	 */
	public boolean checkStoredCredentials() {
		return restWebClient.testConnectionAndDetails(username, password, true);
	}
}
