/*
 * Sends an already encoded form body in one HTTP request and, when asked, reads the whole answer
 * back as UTF-8 text; urlEncode builds the parts of such a body. postForm writes the body, checks
 * the status and only then reads, and its finally block closes the streams and connection it
 * opened, on both the normal and the throwing path.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts form data to the geo-service over HTTP and reads its answer.
 */
public final class NetworkSender {

    /**
     * Sends body as an application/x-www-form-urlencoded POST to url. With readAnswer, returns
     * the response text; without it, returns null once the request is accepted. Any status other
     * than 200 throws.
     */
    public final String postForm(String url, String body, boolean readAnswer) throws IOException {
        HttpConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length counts UTF-8 bytes, not characters: a body of "é" is one character
            // but two bytes, so the header says 2.
            byte[] data = body.getBytes("UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            out = connection.openOutputStream();
            out.write(data);
            out.flush();
            // A status other than 200 throws with the server's reason phrase before any input
            // stream is opened.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException(connection.getResponseMessage());
            }
            if (!readAnswer) {
                return null;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            // Chunks are gathered until read gives -1, and decoding happens once at the end, so a
            // multi-byte character cut between two chunks still decodes whole.
            while ((count = in.read(buffer)) != -1) {
                answer.write(buffer, 0, count);
            }
            return new String(answer.toByteArray(), "UTF-8");
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
                if (connection != null) connection.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of text, keeping only letters, digits and "-_.~".
     */
    public static String urlEncode(String text) {
        StringBuffer result = new StringBuffer();
        try {
            byte[] data = text.getBytes("UTF-8");
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, so the UTF-8 byte 0xC3
                // becomes 195 rather than -61.
                int b = data[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0) {
                    result.append((char) b);
                } else {
                    // Each other byte becomes '%' and two upper-case hex digits, high nibble
                    // first: a space (32) gives %20, and "é" gives %C3%A9 from its two bytes.
                    result.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (IOException e) {
        }
        // If getBytes throws, the loop never runs and the result is an empty string.
        return result.toString();
    }
}
