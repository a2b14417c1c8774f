/*
 * Runs the print server's startup sequence once Spring reports the application ready. It passes
 * the injected properties to DataCacher, checks the stored credentials, loads the cached
 * configuration and printers, and logs translated settings messages. Last, it starts
 * LocalPrintServerManager's scheduled background work. A failure in the credentials check or in
 * cache loading is only logged, so the background work starts either way.
 */
package obvatia.manager;

import obvatia.ApplicationProperties;
import obvatia.authentication.AuthenticationService;
import obvatia.service.TranslationService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class ApplicationStartup implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger logger = LogManager.getLogger();

    @Autowired
    private ApplicationProperties applicationProperties;
    @Autowired
    private DataCacher dataCacher;
    @Autowired
    private AuthenticationService authenticationService;
    @Autowired
    private TranslationService translationService;
    @Autowired
    private LocalPrintServerManager localPrintServerManager;

    @Override
    public void onApplicationEvent(final ApplicationReadyEvent event) {
        initialize();
    }

    private void initialize() {
        logger.warn("{}", translationService.getString("lblStartLPS"));

        // DataCacher reads the server code and the SSL setting from these properties, so they must
        // be set before dataCacher.initialize runs below.
        dataCacher.setProps(applicationProperties);

        if (!dataCacher.existsApplicationPropertiesFile()) {
            logger.warn("{}", translationService.getString("lblAppPropertiesFileNotFound"));
        }
        try {
            // Invalid credentials jump straight to the catch, which only logs. That skips
            // dataCacher.initialize and the settings messages, but startUp below still runs.
            if (!authenticationService.checkStoredCredentials()) {
                throw new RuntimeException(translationService.getString("lblInvalidCredentials"));
            }

            dataCacher.initialize();

            logger.warn("{} {} {}{}",
                    translationService.getString("lblLPS"),
                    applicationProperties.localPrintServerCode,
                    translationService.getString("lblStart"),
                    applicationProperties.serverPort);
            logger.warn("{}{} {}",
                    translationService.getString("lblTimeoutForRequests"),
                    applicationProperties.timeout,
                    translationService.getString("lblSeconds"));
            if ("*".equals(applicationProperties.allowedOrigins)) {
                logger.warn("{}", translationService.getString("lblWarningOrigins"));
            }
        } catch (Exception ex) {
            logger.error("{} {}", translationService.getString("lblErrSettingConfiguration"), ex.getMessage());
        }

        // This runs whether or not configuration succeeded, because every exception in the try
        // block is caught above.
        localPrintServerManager.startUp();
    }

}
