/*
 * Tests how the stored system user password is handled across starts. A password stored plainly is
 * rewritten as ENC(hex), and the next start logs in with it again. A password under the old AES
 * mechanism is migrated when this instance's key opens it. When the key cannot open it, the start
 * fails and the value is left as it was. The ABS_INSTANCE_ID check rejects null and keys under 32
 * characters. Each test runs the server through TestEnvironment against the application server
 * stub.
 */
package obvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.authentication.EncryptionService;
import obvatia.manager.DataCacher;
import obvatia.security.EncryptionMigrationHelper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * JOBS.md 2 (keep stored credentials encrypted) and 3 (migrate credentials of the old mechanism).
 */
class CredentialsTest {

    /**
     * Matches the whole settings line whose password is stored as ENC( uppercase hex ); group 1 is
     * the hex text, and (?m) lets ^ and $ match at each line.
     */
    private static final Pattern STORED_PASSWORD = Pattern.compile("(?m)^abs\\.sysuser\\.password=ENC\\(([0-9A-F]+)\\)$");

    @Test
    void plainPasswordIsStoredEncryptedAndReadBackAtTheNextStart() throws Exception {
        try (TestEnvironment env = new TestEnvironment().startStub(Map.of())) {
            env.writeSettings(Map.of()).start();
            env.awaitStub("login lpsuser");
            Matcher stored = STORED_PASSWORD.matcher(env.settings());
            assertTrue(stored.find(), env.settings());
            env.closeContext();

            // The second start reads the ENC value the first one wrote. It must log in again,
            // which makes two logins in the stub's output, and it must leave the stored value
            // unchanged.
            env.start();
            assertTrue(env.bean(DataCacher.class).isInitCompleted());
            assertEquals(2, env.stubLines("login lpsuser"));
            assertTrue(env.settings().contains("abs.sysuser.password=ENC(" + stored.group(1) + ")"));
        }
    }

    @Test
    void passwordOfTheOldMechanismIsMigrated() throws Exception {
        try (TestEnvironment env = new TestEnvironment().startStub(Map.of())) {
            // The old-mechanism value is built with this process's own ABS_INSTANCE_ID, so the
            // migration at start can open it.
            env.writeSettings(Map.of("abs.sysuser.password", "ENC(" + encryptWithOldMechanism("lpspassword", System.getenv("ABS_INSTANCE_ID")) + ")")).start();

            env.awaitStub("login lpsuser");
            assertTrue(env.bean(DataCacher.class).isInitCompleted());
            assertTrue(STORED_PASSWORD.matcher(env.settings()).find(), env.settings());
        }
    }

    @Test
    void passwordOfTheOldMechanismThatTheKeyCannotDecryptIsKept() throws Exception {
        try (TestEnvironment env = new TestEnvironment()) {
            String stored = "ENC(" + encryptUnderAnotherKey("lpspassword") + ")";
            env.writeSettings(Map.of("abs.sysuser.password", stored));

            // The start must fail with a RuntimeException, and the settings line must still hold
            // the old value exactly, up to its newline.
            assertThrows(RuntimeException.class, env::start);
            assertTrue(env.settings().contains("abs.sysuser.password=" + stored + "\n"), env.settings());
        }
    }

    @Test
    void encryptionKeyMustHaveAtLeast32Characters() {
        assertThrows(RuntimeException.class, () -> EncryptionMigrationHelper.validateEncryptionKey(null));
        // 31 characters is one short of the 32-byte AES key and must be refused; exactly 32
        // passes.
        assertThrows(RuntimeException.class, () -> EncryptionMigrationHelper.validateEncryptionKey("x".repeat(31)));
        EncryptionMigrationHelper.validateEncryptionKey("x".repeat(32));
    }

    /** Encrypted under another instance's key, until this instance's key rejects it: about one value in 256 passes its padding check. */
    private static String encryptUnderAnotherKey(String text) throws Exception {
        // Each try uses a fresh random IV. A value is returned only once decrypting it with this
        // instance's key throws a GeneralSecurityException, so it can never decrypt to garbage.
        while (true) {
            String encrypted = encryptWithOldMechanism(text, "another-instance-0123456789abcdef");
            try {
                EncryptionService.decrypt(encrypted);
            } catch (GeneralSecurityException e) {
                return encrypted;
            }
        }
    }

    /** AES-256/CBC keyed by the first 32 characters of an ABS_INSTANCE_ID: Base64 of the IV and the cipher text. */
    private static String encryptWithOldMechanism(String text, String instanceId) throws Exception {
        // Arrays.copyOf cuts longer IDs to 32 bytes and pads shorter ones with zero bytes, giving
        // a 256-bit key; for example, the 33-character ID of the other instance loses its final
        // character.
        byte[] key = Arrays.copyOf(instanceId.getBytes(StandardCharsets.UTF_8), 32);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // IV and cipher text are joined in one buffer, IV first: the layout that
        // EncryptionService.decrypt splits at byte 16.
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
    }
}
