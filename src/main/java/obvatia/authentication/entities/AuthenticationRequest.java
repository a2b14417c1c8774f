/*
 * Immutable body of the login call: the constructor sets the username, password and application
 * name once, and the getters only read them back.
 */
package obvatia.authentication.entities;

/**
 * Body of the login call.
 */
public class AuthenticationRequest {

	private final String username;
	private final String password;
	private final String application;

	public AuthenticationRequest(String username, String password, String application) {
		this.username = username;
		this.password = password;
		this.application = application;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getApplication() {
		return application;
	}
}
