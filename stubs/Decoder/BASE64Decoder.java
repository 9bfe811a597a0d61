// Stand-in for Decoder.BASE64Decoder (a copy of the old sun.misc Base64 decoder, not served by any registry
// here): hands on to java.util.Base64's MIME decoder, which skips line breaks as that decoder did.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
