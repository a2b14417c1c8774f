/*
 * Starts Log4j 2 from a configuration file path. It returns null instead of a logger context when
 * that file is missing or unreadable, so the caller can detect it.
 */
package obvatia.logging;

import java.io.File;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;

public class LoggerConfiguration {
	
	private LoggerConfiguration() {
		// hide implicit constructor
	}

	public static LoggerContext initLogger(String fileName) {
		if (!existsLogPropertiesFile(fileName))
			return null;
		
		return Configurator.initialize(null, fileName);
	}

	public static boolean existsLogPropertiesFile(String fileName) {
		File f = new File(fileName);
		return f.exists() && f.canRead(); 
	}
}
