package obvatia;

import obvatia.logging.LoggerManager;
import obvatia.security.EncryptionMigrationHelper;

import com.ulisesbocchio.jasyptspringboot.encryptor.DefaultLazyEncryptor;

import org.jasypt.encryption.StringEncryptor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.ConfigurableEnvironment;

@SpringBootApplication
public class LocalPrintServerApplication {

	public static void main(String[] args) {
		start(args);
	}

	/**
	 * Loads config/log4j2.xml, checks the ABS_INSTANCE_ID key and migrates credentials of the old
	 * mechanism before Spring starts.
	 */
	public static ConfigurableApplicationContext start(String... args) {
		LoggerManager.initialize();
		EncryptionMigrationHelper.validateEncryptionKey(System.getenv("ABS_INSTANCE_ID"));
		EncryptionMigrationHelper.decrypt();
		return SpringApplication.run(LocalPrintServerApplication.class, args);
	}

	/**
	 * The encryptor that PropertyEncryptor writes with, built from the jasypt.encryptor settings that
	 * the ENC(...) values are read back with.
	 */
	@Bean("jasyptStringEncryptor")
	public StringEncryptor jasyptStringEncryptor(ConfigurableEnvironment environment) {
		return new DefaultLazyEncryptor(environment);
	}
}
