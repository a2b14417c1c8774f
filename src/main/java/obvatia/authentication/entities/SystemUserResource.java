/*
 * A system user inside the login answer: its numeric ID and its language, which stays null unless
 * set.
 */
package obvatia.authentication.entities;

public class SystemUserResource {

	private long id;
	private LanguageResource language;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public LanguageResource getLanguage() {
		return language;
	}

	public void setLanguage(LanguageResource language) {
		this.language = language;
	}
}
