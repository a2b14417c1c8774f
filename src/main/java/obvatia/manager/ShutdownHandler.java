/*
 * Stops the print server's background work when Spring destroys this bean. Any exception is logged
 * rather than rethrown, so the rest of context shutdown goes on.
 */
package obvatia.manager;

import jakarta.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ShutdownHandler {

	@Autowired
	private LocalPrintServerManager localPrintServerManager;

	private static final Logger logger = LogManager.getLogger();

	@PreDestroy
	public void destroy() {
		try {
			logger.info("Shutdown started");
			localPrintServerManager.shutdown();
		} catch (Exception e) {
			logger.error("Exception on ShutdownHandler.onDestroy + ", e);
		}
	}
}
