package obvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.Test;

/**
 * JOBS.md 7 (test a printer) and 10 (answer browsers across origins); neither needs the
 * application server.
 */
class TestPageAndCorsTest {

    @Test
    void testPageListsThePrintersAndPrintsOnTheChosenOne() throws Exception {
        try (TestEnvironment env = new TestEnvironment()) {
            env.writeSettings(Map.of()).start();
            TestEnvironment.deletePrinted("TestPage");

            String page = env.get("/test");
            String printer = PrintServiceLookup.lookupDefaultPrintService().getName();
            Matcher link = Pattern.compile("href=\"/testprinter\\?id=(\\d+)\">" + Pattern.quote(printer) + "<").matcher(page);
            assertTrue(link.find(), page);

            assertEquals("OK", env.get("/testprinter?id=" + link.group(1)));
            TestEnvironment.awaitPrinted("TestPage");
            assertEquals("Parameter 'id' is missing!", env.get("/testprinter"));
            assertEquals("ERROR - DTOPrintService is null!", env.get("/testprinter?id=999"));
        }
    }

    @Test
    void listedOriginsAreAllowedWithCredentialsAndOthersRefused() throws Exception {
        try (TestEnvironment env = new TestEnvironment()) {
            env.writeSettings(Map.of("abs.allowed.origins", "http://a.example, http://b.example")).start();

            assertAllowedWithCredentials(env, "http://b.example", "POST");
            assertEquals(403, preflight(env, "http://c.example", "POST").statusCode());
            assertEquals(403, preflight(env, "http://a.example", "DELETE").statusCode());
        }
    }

    @Test
    void loneWildcardAllowsEveryOriginWithCredentials() throws Exception {
        try (TestEnvironment env = new TestEnvironment()) {
            env.writeSettings(Map.of("abs.allowed.origins", "*")).start();

            assertAllowedWithCredentials(env, "http://any.example", "GET");
        }
    }

    private static void assertAllowedWithCredentials(TestEnvironment env, String origin, String method) throws Exception {
        HttpResponse<String> allowed = preflight(env, origin, method);
        assertEquals(200, allowed.statusCode());
        assertEquals(origin, allowed.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals("true", allowed.headers().firstValue("Access-Control-Allow-Credentials").orElse(null));
    }

    private static HttpResponse<String> preflight(TestEnvironment env, String origin, String method) throws Exception {
        return env.send(HttpRequest.newBuilder(URI.create(env.url("/printdeliverynote")))
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", origin).header("Access-Control-Request-Method", method).build());
    }
}
