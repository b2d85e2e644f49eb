/* Stand-in for the phone's SMS (JSR-120 Wireless Messaging API): only the members the app calls.
   Connector.open("sms://NUMBER") returns one (see org.microemu.cldc.sms.Connection). */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException, InterruptedIOException;
}
