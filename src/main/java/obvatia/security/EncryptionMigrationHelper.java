/*
 * Turns ENC(...) values of two fixed credential keys in the application properties file back into
 * plain text with EncryptionService.decrypt. The decrypt method reads the whole file, rewrites
 * matching lines in memory, and writes the file back only if at least one line changed. Each
 * decryption failure becomes a null, so the loop skips that line. validateEncryptionKey is a
 * separate check that throws on a missing or short key.
 */
package obvatia.security;

import obvatia.authentication.EncryptionService;
import obvatia.constants.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EncryptionMigrationHelper {

  private static final int ENCRYPTION_KEY_MIN_LENGTH = 32;

  private static final String ERR_ENCRYPTION_KEY_MISSING =
      "Environment variable ABS_INSTANCE_ID is missing!";

  private static final String ERR_ENCRYPTION_TOO_SHORT =
      "Environment variable ABS_INSTANCE_ID should have at least 32 characters!";

  private static final Logger logger = LogManager.getLogger();

  private static final Pattern HEX_PATTERN = Pattern.compile("^[0-9A-Fa-f]+$");

  private static final List<String> PROPERTIES_TO_DECRYPT = List.of(
    "spring.ssl.bundle.jks.absbundle.keystore.password",
    "abs.sysuser.password"
  );

  private EncryptionMigrationHelper() {}

  /**
   * Logs and then throws a RuntimeException, checking null first and then length: a 31-character
   * key fails and a 32-character key passes.
   */
  public static void validateEncryptionKey(String encryptionKey) {
    if (encryptionKey == null) {
      logger.error(ERR_ENCRYPTION_KEY_MISSING);
      throw new RuntimeException(ERR_ENCRYPTION_KEY_MISSING);
    } else if (encryptionKey.length() < ENCRYPTION_KEY_MIN_LENGTH) {
      logger.error(ERR_ENCRYPTION_TOO_SHORT);
      throw new RuntimeException(ERR_ENCRYPTION_TOO_SHORT);
    }
  }

  private static boolean isHexadecimal(String text) {
    return text != null && !text.isEmpty() && HEX_PATTERN.matcher(text).matches();
  }

  public static void decrypt() {
    Path filePath = Path.of(Constants.APPLICATION_PROPERTIES_FILEPATH);

    // The path is tried relative to the working directory and then one folder up; if neither
    // exists, the method logs and returns with no changes.
    if (!Files.exists(filePath)) {
      filePath = Path.of("../" + Constants.APPLICATION_PROPERTIES_FILEPATH);
    }

    if (!Files.exists(filePath)) {
      logger.error("application.properties not found in the 'config' folder!");
      return;
    }

    try {
      List<String> lines = Files.readAllLines(filePath);
      boolean needsUpdate = false;

      for (int i = 0; i < lines.size(); i++) {
        String line = lines.get(i).trim();

        for (String key : PROPERTIES_TO_DECRYPT) {
          // The key must be followed directly by "=", so "key = value" is not matched.
          if (line.startsWith(key + "=") && line.contains("ENC(")) {
            String value = line.substring((key + "=").length()).trim();
            // Drops the first four characters and the last one, so "ENC(xyz)" yields "xyz".
            String encryptedValue = value.substring(4, value.length() - 1);

            // Values made only of hex digits are left as they are; only other values go to the old
            // decryption.
            if (!isHexadecimal(encryptedValue)) {
              String decryptedValue = decryptUsingOldServerMechanism(key, encryptedValue);
              // A failed decryption returns null, and the line is then left as it is.
              if (decryptedValue != null) {
                lines.set(i, key + "=" + decryptedValue);
                needsUpdate = true;
              }
            }
          }
        }
      }

      if (needsUpdate) {
        Files.write(filePath, lines);
        logger.warn("Found sensitive credentials encrypted with old mechanism in {} and decrypted them",
            Constants.APPLICATION_PROPERTIES_FILEPATH);
      }
    } catch (IOException e) {
      logger.error("Error while trying to decrypt sensitive credentials encrypted with old mechanism",
          e);
    }
  }

  /**
   * Catches the listed crypto exceptions and IllegalArgumentException, logs them with the key and
   * value, and returns null; other runtime exceptions propagate.
   */
  private static String decryptUsingOldServerMechanism(String key, String encryptedValue) {
    String decryptedValue = null;

    try {
      decryptedValue = EncryptionService.decrypt(encryptedValue);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException ex) {
      logger.error(
          "Could not decrypt property {} with value {} using old decryption mechanism",
          key, encryptedValue, ex);
    }

    return decryptedValue;
  }

}
