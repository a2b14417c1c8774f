/*
 * Owns the single-threaded scheduler that runs the cookie handler task in the background;
 * ApplicationStartup starts it and ShutdownHandler stops it. shutdown first stops the scheduler,
 * passing 5000 as the wait limit, then logs the REST client out.
 */
package obvatia.manager;

import obvatia.cookie.CookieHandlerRunnable;
import obvatia.restclient.RestWebClient;
import obvatia.util.NamedThreadFactory;
import obvatia.util.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LocalPrintServerManager {

    @Autowired
    private CookieHandlerRunnable cookieHandlerRunnable;

    @Autowired
    private RestWebClient restWebClient;

    private ScheduledExecutorService cookieHandlerExecutor;

    private static final Logger logger = LogManager.getLogger();

    public void startUp() {
        ThreadFactory cookieHandlerFactory = new NamedThreadFactory("CookieHandlerService-");
        cookieHandlerExecutor = Executors.newSingleThreadScheduledExecutor(cookieHandlerFactory);
        // The first run comes one minute after startUp, and each later run one minute after the
        // previous one finishes, so runs never overlap.
        cookieHandlerExecutor.scheduleWithFixedDelay(cookieHandlerRunnable,
                1, 1, TimeUnit.MINUTES);
    }

    public void shutdown() {
        // shutdown cookie handler executor
        logger.info( "cookieHandlerExecutor shutdown initiated");
        // startUp must have run first, because cookieHandlerExecutor is only assigned there.
        Utils.shutdownAndAwaitTerminationExecutorService(cookieHandlerExecutor, 5000L);
        restWebClient.logout();
        logger.info( "cookieHandlerExecutor shutdown completed");
    }

}
