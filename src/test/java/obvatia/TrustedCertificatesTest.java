package obvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.manager.DataCacher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

/**
 * JOBS.md 11 (trust the site's certificates): the stand-in serves HTTPS with a self-signed
 * certificate that only trustedCAs/ makes trusted.
 */
class TrustedCertificatesTest {

    private static final Path TRUSTED_CAS = Path.of("trustedCAs");

    @Test
    void certificateInTrustedCAsIsTrustedBesidesTheJvmCAs() throws Exception {
        Path keystore = Path.of("stub.p12");
        Files.deleteIfExists(keystore);
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", "changeit", "-keypass", "changeit");
        FileSystemUtils.deleteRecursively(TRUSTED_CAS);
        Files.createDirectories(TRUSTED_CAS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keystore.toString(), "-storepass", "changeit",
                "-file", TRUSTED_CAS.resolve("stub.crt").toString());

        try (TestEnvironment env = new TestEnvironment().startStub(Map.of(), keystore.toString(), "changeit")) {
            env.writeSettings(Map.of("abs.applicationserver.ssl", "true")).start();
            env.awaitStub("login lpsuser");
            assertTrue(env.bean(DataCacher.class).isInitCompleted());
            env.closeContext();

            FileSystemUtils.deleteRecursively(TRUSTED_CAS);
            env.start();
            assertFalse(env.bean(DataCacher.class).isInitCompleted());
            assertEquals(1, env.stubLines("login lpsuser"));
        } finally {
            FileSystemUtils.deleteRecursively(TRUSTED_CAS);
        }
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
