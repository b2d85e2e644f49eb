package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The sender and the demo count, on a fresh phone.
 */
public class SmsSenderTest {

    @Test
    public void sendingWaitsWhilePausedAndTheCountRunsOut() throws Exception {
        File outbox = new File("target/outbox-sender-test.txt");
        outbox.delete();
        Emulator.start(new String[] {"stubs.sms.outbox", outbox.getPath()});
        final Vector reports = new Vector();
        SmsSender sender = new SmsSender(new SendCallback() {
            public void setMessage(String message) {
                reports.addElement(message);
            }

            public void onFinished() {
                reports.addElement("finished");
            }
        }, null);
        Vector numbers = new Vector();
        numbers.addElement("+447700900001");
        sender.pause();
        sender.startSending(numbers, "Hello");
        Thread.sleep(2500);
        assertFalse(outbox.exists());
        sender.resume();
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() {
                return reports.contains("finished");
            }
        }, "the end of sending");
        assertEquals("[Sending SMS to +447700900001, SMS sent: 1, finished]", reports.toString());
        assertTrue(outbox.exists());
        // The fresh store allowed two messages: one is left, then none.
        assertEquals(1, MainCanvas.loadRecordCount());
        assertEquals(0, MainCanvas.loadRecordCount());
        assertEquals(0, MainCanvas.loadRecordCount());
    }
}
