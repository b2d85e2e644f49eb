package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.junit.Test;

/**
 * Send on the main screen, on a fresh phone: the demo notice, then one SMS to each recipient.
 */
public class SendSmsTest {

    static File outbox = new File("target/outbox-test.txt");

    static Vector lines() throws Exception {
        Vector lines = new Vector();
        if (outbox.exists()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(outbox), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.addElement(line);
            }
            in.close();
        }
        return lines;
    }

    static void waitForMessage(final BaseScreen screen, final String text) throws Exception {
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() throws Exception {
                return text.equals(Emulator.field(screen, DemoWaitScreen.class, "message"));
            }
        }, text);
    }

    @Test
    public void eachRecipientGetsTheTextUntilTheDemoLimit() throws Exception {
        outbox.delete();
        MainCanvas canvas = Emulator.start(new String[] {"microedition.location.version", "1.0",
                "stubs.gps.fix", "51.7521,-1.2578", "stubs.sms.outbox", outbox.getPath()});
        Emulator.waitForScreen(ConversationScreen.class);
        canvas.getResults().addElement("+447700900001");
        canvas.getResults().addElement("+447700900002");
        String text = canvas.getSmsText();

        Emulator.touch(Keys.SEND_SMS);
        Emulator.waitForScreen(TextScreen.class);
        assertTrue(Emulator.baseScreen() instanceof DemoWaitScreen);
        assertEquals("You are using a limited demo version. Buy now the unlimited version in your online store.",
                Emulator.paintedStrings(Emulator.screen()).toString().replaceAll("^\\[|\\]$", "").replaceAll(", ", " "));
        // Nothing is sent while the notice shows.
        Thread.sleep(1500);
        assertEquals(0, lines().size());
        Emulator.key(-5);
        BaseScreen screen = Emulator.waitForScreen(DemoWaitScreen.class);
        waitForMessage(screen, "SMS sent: 2");
        assertEquals("[+447700900001\t" + text + ", +447700900002\t" + text + "]", lines().toString());
        Emulator.key(-7);
        Emulator.waitForScreen(ConversationScreen.class);

        // The demo's two messages are used up.
        Emulator.touch(Keys.SEND_SMS);
        Emulator.waitForScreen(TextScreen.class);
        Emulator.key(-6);
        screen = Emulator.waitForScreen(DemoWaitScreen.class);
        waitForMessage(screen, "The demo version cannot send more messages.");
        assertEquals(2, lines().size());
    }
}
