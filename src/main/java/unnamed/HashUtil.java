/*
 * Both public methods run the text's UTF-8 bytes through one shared digest routine that differs
 * only in the algorithm name, so each result is lowercase hex with two characters per digest byte.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of text: {@link #hash} is SHA-256 (64 hex characters), {@link #rehash} MD5 (32).
 */
public final class HashUtil {

    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    public static String rehash(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")))) {
                // %02x treats a byte as unsigned and pads it to two digits, so -1 prints "ff" and
                // 10 prints "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
