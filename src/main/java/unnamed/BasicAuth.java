/*
 * Builds an HTTP Basic authorization value by joining username and password with a colon, encoding
 * them in the given charset, then Base64.
 */
package unnamed;

import java.nio.charset.Charset;

import okio.ByteString;

public final class BasicAuth {
    public static final BasicAuth INSTANCE = new BasicAuth();

    public static final String buildHeader(String username, String password, Charset charset) {
        String str = username + ":" + password;
        return "Basic " + ByteString.Companion.encodeString(str, charset).base64();
    }
}
