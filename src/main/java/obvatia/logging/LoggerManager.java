package obvatia.logging;

import java.io.File;

import org.apache.logging.log4j.core.LoggerContext;

public class LoggerManager {
	
	private LoggerManager() {
		// hide implicit constructor
	}

	public static void initialize() {
		// Set before the configuration is loaded so that log4j2.xml can read these values when it
		// is parsed.
		System.setProperty("log4j2.LogDir", "logs");
		System.setProperty("log4j2.AppLogFilename", "LocalPrintServer.log");
		LoggerContext loggerContext = null;
		try {
			loggerContext = LoggerConfiguration.initLogger("config" + File.separator + "log4j2.xml");
		} finally {
			// The finally block also runs if initLogger throws, and the process then exits with
			// status 1.
			if (loggerContext==null) {
				System.out.println("log4j2.xml file is missing from config folder! Exiting...");
				System.exit(1);
			}
		}
	}

}
