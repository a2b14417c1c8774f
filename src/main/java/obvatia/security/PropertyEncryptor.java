/*
 * Once the Spring application is ready, encrypts two fixed credential properties in the
 * application properties file with the Jasypt encryptor bean "jasyptStringEncryptor". Each plain
 * value is replaced by "ENC(" + ciphertext + ")", and the file is rewritten only when a line
 * changed. A later run then finds the ENC( marker and leaves those lines alone.
 */
package obvatia.security;

import obvatia.constants.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jasypt.encryption.StringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class PropertyEncryptor implements ApplicationListener<ApplicationReadyEvent> {
	private static final Logger logger = LoggerFactory.getLogger(PropertyEncryptor.class);

	private final StringEncryptor encryptor;

	public PropertyEncryptor(
        @Qualifier("jasyptStringEncryptor") StringEncryptor encryptor) {
		this.encryptor = encryptor;
	}

	@Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        Path filePath = Path.of(Constants.APPLICATION_PROPERTIES_FILEPATH);

        // Looks at the configured path and then one directory up; without the file, nothing is
        // encrypted.
        if (!Files.exists(filePath)) {
            filePath = Path.of("../" + Constants.APPLICATION_PROPERTIES_FILEPATH);
        }

        if (!Files.exists(filePath)) {
            logger.error("File application.properties not found in the 'config' folder!");
            return;
        }

        try {
            List<String> lines = Files.readAllLines(filePath);

            boolean needsUpdate = false;

            List<String> propertiesToEncrypt = List.of(
                "spring.ssl.bundle.jks.absbundle.keystore.password",
                "abs.sysuser.password"
            );

            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();

                for (String property : propertiesToEncrypt) {
                    // The property name must be followed directly by "=", so "abs.sysuser.password
                    // = x" is not matched.
                    if (line.startsWith(property + "=")) {
                        // A line containing "ENC(" anywhere is skipped, which stops repeated
                        // startups from encrypting ciphertext again.
                        if (!line.contains("ENC(")) {
                            // The value is trimmed, so "abs.sysuser.password= secret " is
                            // encrypted as "secret" and written back without its indentation.
                            String originalValue = line.substring((property + "=").length()).trim();
                            String encryptedValue = encryptor.encrypt(originalValue);
                            lines.set(i, property + "=ENC(" + encryptedValue + ")");
                            needsUpdate = true;
                        }
                    }
                }
            }

            if (needsUpdate) {
                Files.write(filePath, lines);
                logger.warn("Sensitive credentials encrypted and saved to {}",
                    Constants.APPLICATION_PROPERTIES_FILEPATH);
            } else {
                logger.info("Sensitive credentials are already encrypted.");
            }
        } catch (IOException e) {
            logger.error("Error while trying to encrypt sensitive credentials!", e);
        }
    }

}
