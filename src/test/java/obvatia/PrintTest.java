/*
 * Drives the print endpoints of one server, which is started once for the whole class against the
 * application server stub. Each report endpoint must produce a one-page PDF under its queue job
 * name, with the copies that the configuration row asks for. Two requests held back at the same
 * time must each keep their own row's copies. Bad keys and missing configuration rows map to their
 * error codes, and so do a refused login, a moved API path and a stopped stub. /printURL prints a
 * link into the stub. /labelprintjob appends label text to a file in the label folder and confirms
 * the job to the stub.
 */
package obvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.dto.PrinterResponseDTO;
import obvatia.dto.PrinterResponseDTO.ErrorCode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * JOBS.md 4 (print a report through the application server), 5 (print a URL) and 6 (print a
 * label job), against the stand-in's data file and the cups-pdf printer.
 */
class PrintTest {

    /**
     * Request fields that select the WS1/DLG1 configuration row.
     */
    private static final String WS1 = "\"wsCode\":\"WS1\",\"dialogCode\":\"DLG1\"";
    /**
     * Shared by every test in the class and closed only after all of them, so the stub's output
     * and the settings carry over from one test to the next.
     */
    private static TestEnvironment env;
    /** Keeps this run's queue job names apart from earlier runs'. */
    private static final long RUN = System.currentTimeMillis() % 100_000_000;

    @BeforeAll
    static void start() throws Exception {
        env = new TestEnvironment().startStub(Map.of());
        env.writeSettings(Map.of()).start();
    }

    @AfterAll
    static void stop() throws Exception {
        env.close();
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "/printdeliverynote           | \"noteNr\":\"1$\"                 | DeliveryNote_1$        | 1",
        "/printparkednote             | \"noteNr\":\"2$\"                 | ParkedNote_2$          | 1",
        "/PackingNotePrintJob         | \"noteNr\":\"3$\"                 | PackingNote_3$         | 2",
        "/ECAPackingNotePrintJob      | \"noteNr\":\"4$\"                 | ECAPackingNote_4$      | 1",
        "/CorrectionNotePrintJob      | \"noteNr\":\"5$\"                 | CorrectionNote_5$      | 1",
        "/ContainerStickerPrintJob    | \"noteNr\":\"6$\"                 | ContainerSticker_6$    | 1",
        "/workorderprintjob           | \"nr\":\"7$\"                     | WorkOrder_7$           | 1",
        "/ContainerLabelPrintJob      | \"containerID\":8$                | ContainerLabel_8$      | 1",
        "/printMatShipmentList        | \"matShipmentListID\":1,\"matShipmentListNumber\":9$ | MatShipmentList_9$ | 1",
        "/SoilReceptionTicketPrintJob | \"weighingTransactionID\":10$     | SoilReceptionTicket_10$ | 3",
        "/TestReportForLPSPrintJob    | \"wsCode\":\"T$\",\"dialogCode\":\"none\" | TestReportForLPS_T$ | 1",
    })
    void eachReportIsPrintedWithItsQueueJobNameAndCopies(String endpoint, String fields, String jobName, int copies) throws Exception {
        // Each $ in the CSV row becomes RUN. With RUN 12345678, for example, DeliveryNote_1$ turns
        // into DeliveryNote_112345678 and the note number into "112345678", so this run's PDF
        // cannot be mistaken for an older one.
        String run = Long.toString(RUN);
        jobName = jobName.replace("$", run);
        String body = "{" + WS1 + "," + fields.replace("$", run) + "}";

        // The answer must be OK before the printed file is looked for.
        assertEquals(ErrorCode.OK, env.post(endpoint, body).getErrorCode());

        // awaitPrinted polls for up to 30 s for the complete PDF under that job name; the report
        // must have exactly one page.
        try (PDDocument pdf = Loader.loadPDF(TestEnvironment.awaitPrinted(jobName).toFile())) {
            assertEquals(1, pdf.getNumberOfPages());
        }
        // The newest spooled job must ask for the row's copies, for example 2 for PackingNote and
        // 3 for SoilReceptionTicket.
        assertEquals(List.of(copies), TestEnvironment.lastPrintedCopies(1));
    }

    @Test
    void concurrentRequestsPrintWithTheirOwnConfiguration() throws Exception {
        // Two client threads, so that both requests are in flight at the same time.
        ExecutorService clients = Executors.newFixedThreadPool(2);
        Future<PrinterResponseDTO> first;
        Future<PrinterResponseDTO> second;
        try {
            // Both requests wait for their report URL until the stand-in goes on.
            env.pauseStub(true);
            first = clients.submit(() -> env.post("/printdeliverynote", "{" + WS1 + ",\"noteNr\":\"" + RUN + "01\"}"));
            second = clients.submit(() -> env.post("/printdeliverynote", "{\"wsCode\":\"WS3\",\"dialogCode\":\"DLG1\",\"noteNr\":\"" + RUN + "03\"}"));
            // Gives both requests a second to reach the paused stub before it resumes.
            Thread.sleep(1000);
        } finally {
            // Resuming in finally means a failed submit cannot leave the shared stub stopped for
            // the other tests.
            env.pauseStub(false);
            clients.shutdown();
        }
        assertEquals(ErrorCode.OK, first.get().getErrorCode());
        assertEquals(ErrorCode.OK, second.get().getErrorCode());
        TestEnvironment.awaitPrinted("DeliveryNote_" + RUN + "01");
        TestEnvironment.awaitPrinted("DeliveryNote_" + RUN + "03");
        // The two newest jobs, sorted, must ask for 1 and 3 copies, so each request kept its own
        // row's copies whichever of them was spooled first.
        assertEquals(List.of(1, 3), TestEnvironment.lastPrintedCopies(2).stream().sorted().toList());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "/printdeliverynote           | \"noteNr\":\"12a\"            | INVALIDNOTENR",
        "/ContainerStickerPrintJob    | \"noteNr\":\"99999999999999999999\" | INVALIDNOTENR",
        "/workorderprintjob           | \"nr\":\"\"                   | INVALIDWONR",
        "/ContainerLabelPrintJob      | \"containerID\":0             | INVALID_CONTAINER_ID",
        "/printMatShipmentList        | \"matShipmentListID\":-1      | INVALIDMSLNR",
        "/SoilReceptionTicketPrintJob | \"weighingTransactionID\":0   | INVALID_WEIGHING_TRANSACTION_ID",
    })
    void eachReportChecksItsKey(String endpoint, String fields, ErrorCode expected) throws Exception {
        // Each row sends a key that the endpoint must refuse: a note number with a letter, one of
        // 20 digits (beyond the range of a long), an empty work order number, or an ID of zero or
        // below.
        assertEquals(expected, env.post(endpoint, "{" + WS1 + "," + fields + "}").getErrorCode());
    }

    @Test
    void missingConfigurationRowAndUnknownPrinterAreAnswered() throws Exception {
        // Neither WS9 nor DLG9 matches a configuration row, so NOFPCFOUND is the answer.
        assertEquals(ErrorCode.NOFPCFOUND, env.post("/printdeliverynote", "{\"wsCode\":\"WS9\",\"dialogCode\":\"DLG1\",\"noteNr\":\"1\"}").getErrorCode());
        assertEquals(ErrorCode.NOFPCFOUND, env.post("/printdeliverynote", "{\"wsCode\":\"WS1\",\"dialogCode\":\"DLG9\",\"noteNr\":\"1\"}").getErrorCode());
        // WS2/DLG1 has a delivery note row whose printer is not installed, which answers
        // PRINTERNOTFOUND; WS2 has no row for the parked note, which answers NOFPCFOUND.
        assertEquals(ErrorCode.PRINTERNOTFOUND, env.post("/printdeliverynote", "{\"wsCode\":\"WS2\",\"dialogCode\":\"DLG1\",\"noteNr\":\"1\"}").getErrorCode());
        assertEquals(ErrorCode.NOFPCFOUND, env.post("/printparkednote", "{\"wsCode\":\"WS2\",\"dialogCode\":\"DLG1\",\"noteNr\":\"1\"}").getErrorCode());
    }

    @Test
    void applicationServerErrorsAreMappedToErrorCodes() throws Exception {
        String body = "{" + WS1 + ",\"noteNr\":\"1\"}";
        try {
            // Its sessions are gone and the stored password no longer holds: one log-in is tried.
            env.startStub(Map.of("user.lpsuser", "changed,5,2"));
            assertEquals(ErrorCode.UNAUTHORIZED, env.post("/printdeliverynote", body).getErrorCode());
            assertEquals(1, env.stubLines("login refused"));

            // With the stub's basePath set to /moved, the server's calls under /api must map to
            // RESOURCENOTFOUND.
            env.startStub(Map.of("basePath", "/moved"));
            assertEquals(ErrorCode.RESOURCENOTFOUND, env.post("/printdeliverynote", body).getErrorCode());

            // With nothing left on the stub's port, the connection fails and CANNOTCONNECTWEBSRV
            // is expected.
            env.stopStub();
            assertEquals(ErrorCode.CANNOTCONNECTWEBSRV, env.post("/printdeliverynote", body).getErrorCode());
        } finally {
            // Restarts the stub with the shipped data on the same port, so the other tests find it
            // as before.
            env.startStub(Map.of());
        }
    }

    @Test
    void urlIsPrintedOnTheDefaultPrinterWithTheGivenCopies() throws Exception {
        // The URL job is expected under the name reportName_number, here Url_ followed by RUN.
        String jobName = "Url_" + RUN;
        // The link points into the stub, under its /api path.
        String link = env.stubUrl("/report?name=Url&key=" + RUN);
        String body = "{\"link\":\"" + link + "\",\"reportName\":\"Url\",\"number\":\"" + RUN + "\",\"noOfCopies\":2}";

        assertEquals(ErrorCode.OK, env.post("/printURL", body).getErrorCode());

        try (PDDocument pdf = Loader.loadPDF(TestEnvironment.awaitPrinted(jobName).toFile())) {
            assertEquals(1, pdf.getNumberOfPages());
        }
        // The spooled job must ask for the 2 copies given as noOfCopies.
        assertEquals(List.of(2), TestEnvironment.lastPrintedCopies(1));
        // A link to port 1, where no report is served, must be answered with FAILEDREPORTSRV;
        // number and noOfCopies can be left out.
        assertEquals(ErrorCode.FAILEDREPORTSRV, env.post("/printURL", "{\"link\":\"http://localhost:1/x?a=b\",\"reportName\":\"Url\"}").getErrorCode());
    }

    @Test
    void labelJobIsWrittenIntoTheLabelFolderAndConfirmed() throws Exception {
        // Print queue job 1001 is written as labels-1001.txt in the label folder, the same folder
        // the stub is started with.
        Path label = TestEnvironment.LABEL_FOLDER.resolve("labels-1001.txt");
        // Deleted first because each job appends to the file, so two calls give the label line
        // twice.
        Files.deleteIfExists(label);

        assertEquals(ErrorCode.OK, env.post("/labelprintjob", "{\"printQueueID\":1001}").getErrorCode());
        assertEquals(ErrorCode.OK, env.post("/labelprintjob", "{\"printQueueID\":1001}").getErrorCode());

        assertEquals("^XA^FO50,50^A0N,40,40^FDLabel 1001^FS^XZ\n".repeat(2), Files.readString(label));
        // Every successful call is confirmed to the stub once.
        assertEquals(2, env.stubLines("printed label 1001"));
    }

    @Test
    void labelJobWhoseConfirmationFailsIsAnsweredAsAnError() throws Exception {
        Path label = TestEnvironment.LABEL_FOLDER.resolve("labels-1001.txt");
        Files.deleteIfExists(label);
        // While a folder stands in the file's place, the file can't be opened and the job tries again.
        Files.createDirectory(label);
        ExecutorService client = Executors.newSingleThreadExecutor();
        try {
            // Runs on its own thread, because the request does not answer while the folder blocks
            // the file.
            Future<PrinterResponseDTO> response = client.submit(() -> env.post("/labelprintjob", "{\"printQueueID\":1001}"));
            // After 500 ms the stub is stopped and the folder is removed, so the retry can write
            // the file but cannot confirm the job.
            Thread.sleep(500);
            env.stopStub();
            Files.delete(label);

            // A write that worked but a confirmation that failed must come back as OTHERERROR,
            // with the line written exactly once.
            assertEquals(ErrorCode.OTHERERROR, response.get().getErrorCode());
            assertEquals("^XA^FO50,50^A0N,40,40^FDLabel 1001^FS^XZ\n", Files.readString(label));
        } finally {
            client.shutdown();
            // Restarts the stub for the later tests, whatever the outcome.
            env.startStub(Map.of());
        }
    }

    @Test
    void labelJobErrorsAreAnsweredAndNotConfirmed() throws Exception {
        // Queue ID 9999 is unknown to the stub: FAILEDTOGETLABELFILE, with a message that names
        // the ID.
        PrinterResponseDTO unknown = env.post("/labelprintjob", "{\"printQueueID\":9999}");
        assertEquals(ErrorCode.FAILEDTOGETLABELFILE, unknown.getErrorCode());
        assertEquals("Label print job 9999 not found!", unknown.getDetailMessage());

        // Job 1002 is answered OTHERERROR, and its file must not appear as outside.txt beside the
        // label folder.
        assertEquals(ErrorCode.OTHERERROR, env.post("/labelprintjob", "{\"printQueueID\":1002}").getErrorCode());
        assertFalse(Files.exists(TestEnvironment.LABEL_FOLDER.resolveSibling("outside.txt")));

        // With the label folder moved away, the answer must be OTHERERROR, with a message saying
        // the folder does not exist; finally moves the folder back for the later tests.
        Files.move(TestEnvironment.LABEL_FOLDER, TestEnvironment.LABEL_FOLDER.resolveSibling("labels-moved"));
        try {
            PrinterResponseDTO missingFolder = env.post("/labelprintjob", "{\"printQueueID\":1001}");
            assertEquals(ErrorCode.OTHERERROR, missingFolder.getErrorCode());
            assertTrue(missingFolder.getDetailMessage().contains("does not exist"));
        } finally {
            Files.move(TestEnvironment.LABEL_FOLDER.resolveSibling("labels-moved"), TestEnvironment.LABEL_FOLDER);
        }
        // None of the failed jobs may be confirmed to the stub.
        assertEquals(0, env.stubLines("printed label 1002"));
        assertEquals(0, env.stubLines("printed label 9999"));
    }
}
