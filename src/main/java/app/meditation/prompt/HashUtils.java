package app.meditation.prompt;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of some bytes, 32 characters.
 */
public final class HashUtils {

    public static String md5Hex(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
