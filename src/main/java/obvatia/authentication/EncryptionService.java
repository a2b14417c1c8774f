package obvatia.authentication;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The old credential mechanism: AES-256/CBC keyed by the first 32 characters of the ABS_INSTANCE_ID
 * environment variable, over Base64 text holding the 16-byte IV followed by the cipher text.
 */
public final class EncryptionService {

	private static final String ENCRYPTION_KEY_VARIABLE = "ABS_INSTANCE_ID";
	private static final int KEY_LENGTH = 32;
	private static final int IV_LENGTH = 16;

	private EncryptionService() {
		// hide implicit constructor
	}

	public static String decrypt(String encryptedText) throws NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] data = Base64.getDecoder().decode(encryptedText);
		byte[] key = Arrays.copyOf(System.getenv(ENCRYPTION_KEY_VARIABLE).getBytes(StandardCharsets.UTF_8), KEY_LENGTH);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
