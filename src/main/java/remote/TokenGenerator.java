/*
 * Fills 16 bytes from one shared Random and encodes them as URL-safe Base64 without padding or
 * line breaks, which gives a 22-character token.
 */
package remote;

import android.util.Base64;

import java.util.Random;

public abstract class TokenGenerator {

    private static final Random random = new Random();

    public static String generateToken() {
        byte[] buf = new byte[16];
        random.nextBytes(buf);
        return Base64.encodeToString(buf, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
