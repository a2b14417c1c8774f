package obvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.cookie.CookieHandlerRunnable;
import obvatia.dto.PrinterResponseDTO.ErrorCode;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * JOBS.md 8 (keep the session alive), with token lifetimes short enough to watch.
 */
class SessionTest {

    @Test
    void tokenIsRefreshedNearExpiryAndTheUserLogsInAgainOnceTheRefreshTokenHasExpired() throws Exception {
        try (TestEnvironment env = new TestEnvironment().startStub(Map.of("authTokenSeconds", "1", "refreshTokenSeconds", "3"))) {
            env.writeSettings(Map.of()).start();
            env.awaitStub("login lpsuser");
            CookieHandlerRunnable cookieHandler = env.bean(CookieHandlerRunnable.class);

            // The auth token expires within 60 s: the handler refreshes it.
            cookieHandler.run();
            env.awaitStub("refresh");
            assertEquals(1, env.stubLines("login lpsuser"));

            // An expired auth token: the call is refused, logs in again and is repeated.
            Thread.sleep(1500);
            assertEquals(ErrorCode.OK, env.post("/labelprintjob", "{\"printQueueID\":1001}").getErrorCode());
            assertEquals(1, env.stubLines("unauthorized POST /printing/getlabelPrintJob"));
            assertEquals(2, env.stubLines("login lpsuser"));

            // The refresh token has expired (by more than the whole second the check counts): the
            // handler logs in again instead of refreshing.
            Thread.sleep(4500);
            cookieHandler.run();
            assertEquals(3, env.stubLines("login lpsuser"));
            assertEquals(1, env.stubLines("refresh"));
        }
    }
}
