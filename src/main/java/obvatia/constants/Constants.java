/*
 * Holder of the settings file's path, relative to the working folder; it cannot be instantiated.
 */
package obvatia.constants;

public final class Constants {

	public static final String APPLICATION_PROPERTIES_FILEPATH = "config/application.properties";

	private Constants() {
		// hide implicit constructor
	}
}
