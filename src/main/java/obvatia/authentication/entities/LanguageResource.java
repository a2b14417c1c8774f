/*
 * Holds only the numeric ID of a system user's language in the login answer.
 */
package obvatia.authentication.entities;

public class LanguageResource {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
