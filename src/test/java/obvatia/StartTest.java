/*
 * Starts the server against the application server stub and checks three outcomes. A normal start
 * logs in, reports its protocol and caches the form print configuration, the default printer and
 * one console entry per configuration row. It then logs out when the context closes. A wrong
 * stored password and an unreachable application server are each logged, leave initialisation
 * incomplete, and still let the server answer its test page.
 */
package obvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.dto.DTOFormPrintConfiguration;
import obvatia.dto.PrinterResponseDTO.ErrorCode;
import obvatia.manager.DataCacher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.Test;

/**
 * JOBS.md 1 (start) and 9 (log out at shutdown).
 */
class StartTest {

    /**
     * The log in the working folder; each test reads only the bytes appended since it began.
     */
    private static final Path LOG = Path.of("logs/LocalPrintServer.log");

    @Test
    void startLogsInAndLoadsTheConfigurationThenLogsOutAtShutdown() throws Exception {
        try (TestEnvironment env = new TestEnvironment().startStub(Map.of())) {
            env.writeSettings(Map.of()).start();

            env.awaitStub("login lpsuser");
            // The server told the stub its code LPS1 and that it is reached over HTTP.
            env.awaitStub("protocol LPS1 HTTP");
            DataCacher dataCacher = env.bean(DataCacher.class);
            assertTrue(dataCacher.isInitCompleted());
            assertTrue(dataCacher.getConfiguration().getListFormPrintConfiguration().stream()
                    .map(DTOFormPrintConfiguration::getPredefinedReportName).anyMatch("DeliveryNote"::equals));
            // The cached default printer must be the platform's default print service and one of
            // the cached local printers.
            assertEquals(PrintServiceLookup.lookupDefaultPrintService().getName(), dataCacher.getDefaultPrinter());
            assertTrue(dataCacher.getLocalPrinters().containsKey(dataCacher.getDefaultPrinter()));
            // One console entry for each form print configuration row.
            assertEquals(dataCacher.getConfiguration().getListFormPrintConfiguration().size(), dataCacher.getConsoleList().size());

            // Closing the context must send the logout to the stub.
            env.closeContext();
            env.awaitStub("logout");
        }
    }

    @Test
    void wrongStoredPasswordIsLoggedAndTheServerKeepsRunning() throws Exception {
        try (TestEnvironment env = new TestEnvironment().startStub(Map.of())) {
            // Log size before the start, or 0 when there is no log yet, so that newLog returns
            // only this start's lines.
            long logStart = Files.exists(LOG) ? Files.size(LOG) : 0;
            env.writeSettings(Map.of("abs.sysuser.password", "wrong")).start();

            env.awaitStub("login refused for lpsuser");
            // Initialisation stays incomplete after the refused login, and there is exactly one
            // refused login.
            assertFalse(env.bean(DataCacher.class).isInitCompleted());
            assertTrue(newLog(logStart).contains("Error while setting the configuration: Invalid system user or password!"));
            assertEquals(1, env.stubLines("login refused"));
            // The test page still lists the printers with their /testprinter links.
            assertTrue(env.get("/test").contains("/testprinter?id="));
        }
    }

    @Test
    void unreachableApplicationServerIsLoggedAndTheServerKeepsRunning() throws Exception {
        // No stub is started, so writeSettings points the server at a free port where nothing
        // listens.
        try (TestEnvironment env = new TestEnvironment()) {
            long logStart = Files.exists(LOG) ? Files.size(LOG) : 0;
            env.writeSettings(Map.of()).start();

            String log = newLog(logStart);
            assertTrue(log.contains("Starting the local print server..."));
            assertTrue(log.contains("Error while setting the configuration: I/O error on POST request"));
            assertFalse(env.bean(DataCacher.class).isInitCompleted());
            assertTrue(env.get("/test").contains("/testprinter?id="));
            // Without a loaded configuration, a print request finds no row and is answered
            // NOFPCFOUND.
            assertEquals(ErrorCode.NOFPCFOUND, env.post("/printdeliverynote", "{\"wsCode\":\"WS1\",\"dialogCode\":\"DLG1\",\"noteNr\":\"1\"}").getErrorCode());
        }
    }

    /**
     * Decodes the log from byte offset from up to its end with the platform charset; the int cast
     * limits the offset to about 2 GB.
     */
    private static String newLog(long from) throws Exception {
        byte[] log = Files.readAllBytes(LOG);
        return new String(log, (int) from, log.length - (int) from);
    }
}
