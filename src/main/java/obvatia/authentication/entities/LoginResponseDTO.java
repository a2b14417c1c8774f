/*
 * The login answer carries only the system user, which stays null until setSystemUser is called.
 */
package obvatia.authentication.entities;

/**
 * Body of the login answer.
 */
public class LoginResponseDTO {

	private SystemUserResource systemUser;

	public SystemUserResource getSystemUser() {
		return systemUser;
	}

	public void setSystemUser(SystemUserResource systemUser) {
		this.systemUser = systemUser;
	}
}
