/* Stand-in for the phone's SMS network (JSR-120 Wireless Messaging API): MicroEmulator's
   handler for "sms://NUMBER" URLs. A sent text message becomes one UTF-8 line
   "NUMBER<tab>TEXT" (newlines in TEXT written as \n) appended to the file named by the
   stubs.sms.outbox setting; without that setting sending fails with "no SMS network". */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

/**
 * Takes the number from open and stamps it on each message newMessage makes. Send turns the
 * message into one outbox line and appends it while holding a class-wide lock, so concurrent sends
 * in the same JVM do not interleave their lines.
 */
public class Connection implements ClosedConnection, MessageConnection {
    private static final String SCHEME = "sms://";

    private String number;
    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!name.startsWith(SCHEME) || name.length() == SCHEME.length()) {
            throw new IllegalArgumentException("not an sms://NUMBER address: " + name);
        }
        number = name.substring(SCHEME.length());
        return this;
    }

    public Message newMessage(String type) {
        // Only text messages can be made here; the JSR-120 connection also makes binary ones for
        // BINARY_MESSAGE.
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type " + type);
        }
        Text message = new Text();
        message.setAddress(SCHEME + number);
        return message;
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        if (!(message instanceof TextMessage)) {
            throw new IllegalArgumentException("not a text message");
        }
        String to = message.getAddress();
        if (to != null && to.startsWith(SCHEME)) {
            to = to.substring(SCHEME.length());
        }
        if (to == null || to.length() == 0 || to.indexOf('\t') >= 0 || to.indexOf('\n') >= 0 || to.indexOf('\r') >= 0) {
            throw new IllegalArgumentException("bad address " + message.getAddress());
        }
        String text = ((TextMessage) message).getPayloadText();
        StringBuffer line = new StringBuffer(to).append('\t');
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                continue; // CR LF is one newline
            }
            line.append(c == '\n' || c == '\r' ? "\\n" : String.valueOf(c));
        }
        line.append('\n');
        String outbox = System.getProperty("stubs.sms.outbox");
        if (outbox == null || outbox.length() == 0) {
            throw new IOException("no SMS network");
        }
        File file = new File(outbox).getAbsoluteFile();
        synchronized (Connection.class) {
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write(line.toString());
            } finally {
                out.close();
            }
        }
    }

    public void close() {
        closed = true;
    }

    /* The text message newMessage makes. */
    private static class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
