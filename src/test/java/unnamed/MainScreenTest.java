/*
 * Drives the main screen of one phone with a GPS fix, started once for the class, through hotspot
 * touches, key presses, soft-key commands and reflection into private fields of forms and screens.
 * Helpers open the message editor and the numbers form and add numbers through the form's own
 * handler. The recipients, SMS text, screen and layout persist from test to test, so tests that
 * change the text or size set them back before they end.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The main screen's buttons, on a phone with a GPS fix.
 */
public class MainScreenTest {

    static MainCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Emulator.start(Emulator.GPS_FIX);
        // Locating finishes before the main screen appears; waitForScreen polls for up to 20
        // seconds.
        Emulator.waitForScreen(ConversationScreen.class);
    }

    /** Opens the editor from the middle of the message. */
    static MessageEditor openEditor() throws Exception {
        Emulator.touch(Keys.MANUAL);
        final MessageEditor editor = (MessageEditor) Emulator.waitForCurrent(MessageEditor.class);
        // Waits for the editor's single field, so callers can take it with get(0).
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() {
                return editor.size() == 1;
            }
        }, "the editor's field");
        return editor;
    }

    /** Opens the numbers form from the phone field. */
    static PhoneNumberForm openNumbers() throws Exception {
        Emulator.touch(Keys.CONTACTS);
        return (PhoneNumberForm) Emulator.waitForCurrent(PhoneNumberForm.class);
    }

    static void add(PhoneNumberForm form, String number) throws Exception {
        TextField field = (TextField) Emulator.field(form, PhoneNumberForm.class, "numberField");
        field.setString(number);
        // Calls the form's handler directly on the test thread, as the add command on that field
        // would, without going through the event thread.
        form.commandAction(Emulator.command(form, PhoneNumberForm.class, "addNumberCommand"), field);
    }

    static void done(PhoneNumberForm form) throws Exception {
        // The soft key goes through the display's command listener on the event thread; the wait
        // then confirms the form was left.
        Emulator.softKey(Emulator.command(form, PhoneNumberForm.class, "doneCommand"), form);
        Emulator.waitForScreen(ConversationScreen.class);
    }

    @Test
    public void numbersAreAddedDeletedAndBecomeTheRecipients() throws Exception {
        PhoneNumberForm form = openNumbers();
        add(form, "+447700900001");
        add(form, "+447700900002");
        // A number of 6 to 18 characters only.
        add(form, "12345");
        assertTrue(Emulator.waitForCurrent(Alert.class) instanceof Alert);
        assertEquals("12345", ((TextField) form.get(0)).getString());
        add(form, "123456");
        add(form, "123456789012345678");
        assertEquals(6, form.size());
        ((TextField) form.get(0)).setString("");
        // The field is emptied first, so Done takes only the four accepted numbers.
        done(form);
        // The newest number comes first: "123456789012345678" was added last.
        assertEquals("[123456789012345678, 123456, +447700900002, +447700900001]", canvas.getResults().toString());
        // Too many for the line after "To:": the rest is cut with "...".
        Vector strings = Emulator.paintedStrings(Emulator.screen());
        // The line after "To:" fits two numbers here, and the rest is replaced by "...".
        assertTrue(strings.toString(), strings.contains("123456789012345678; 123456; ..."));

        // The form shows the current list again; Delete removes one, Cancel keeps the old list.
        form = openNumbers();
        assertEquals(6, form.size());
        Item first = form.get(1);
        // Delete removes item 1, the newest number, from the form only; Cancel then keeps the
        // stored list of four.
        form.commandAction(Emulator.command(form, PhoneNumberForm.class, "deleteCommand"), first);
        Emulator.softKey(Emulator.command(form, PhoneNumberForm.class, "cancelCommand"), form);
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals(4, canvas.getResults().size());
        form = openNumbers();
        // Each delete of item 1 takes the newest remaining number, so these two remove
        // "123456789012345678" and "123456"; Done then adds the field's number at the front,
        // giving three.
        form.commandAction(Emulator.command(form, PhoneNumberForm.class, "deleteCommand"), form.get(1));
        form.commandAction(Emulator.command(form, PhoneNumberForm.class, "deleteCommand"), form.get(1));
        ((TextField) form.get(0)).setString("+447700900003");
        done(form);
        assertEquals("[+447700900003, +447700900002, +447700900001]", canvas.getResults().toString());

        // Done with a wrong number only gives the alert: Cancel keeps the list.
        form = openNumbers();
        ((TextField) form.get(0)).setString("123");
        // "123" is too short, so Done only shows the alert and the list stays unchanged.
        Emulator.softKey(Emulator.command(form, PhoneNumberForm.class, "doneCommand"), form);
        Emulator.waitForCurrent(Alert.class);
        Emulator.softKey(Emulator.command(form, PhoneNumberForm.class, "cancelCommand"), form);
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals(3, canvas.getResults().size());
    }

    @Test
    public void theEditorKeepsDropsOrResetsTheText() throws Exception {
        // The text built from the position, used later to check the editor's field and its reset.
        String built = canvas.getSmsText();
        MessageEditor editor = openEditor();
        TextField field = (TextField) editor.get(0);
        assertEquals(built, field.getString());
        field.setString("Meet me here");
        Emulator.softKey(Emulator.command(editor, MessageEditor.class, "doneCommand"), editor);
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals("Meet me here", canvas.getSmsText());

        editor = openEditor();
        field = (TextField) editor.get(0);
        field.setString("Not this");
        // Cancel drops "Not this", so the stored text stays "Meet me here".
        Emulator.softKey(Emulator.command(editor, MessageEditor.class, "cancelCommand"), editor);
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals("Meet me here", canvas.getSmsText());

        editor = openEditor();
        field = (TextField) editor.get(0);
        // Reset puts the built text back in the field even though the stored text is "Meet me
        // here"; Done then stores it, leaving the built text for later tests.
        Emulator.softKey(Emulator.command(editor, MessageEditor.class, "resetCommand"), editor);
        assertEquals(built, field.getString());
        Emulator.softKey(Emulator.command(editor, MessageEditor.class, "doneCommand"), editor);
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals(built, canvas.getSmsText());
    }

    static int scrollOffset(BaseScreen screen) throws Exception {
        // Reflection returns the int field boxed as an Integer.
        return ((Integer) Emulator.field(screen, ConversationScreen.class, "scrollOffset")).intValue();
    }

    @Test
    public void theStripsScrollALongTextWithinItsEnds() throws Exception {
        String built = canvas.getSmsText();
        StringBuffer text = new StringBuffer();
        // Forty sentences of about fifty characters give far more wrapped lines than the screen
        // shows.
        for (int i = 1; i <= 40; i++) {
            text.append("Line").append(i).append(" of a long message that goes on and on. ");
        }
        canvas.setSmsText(text.toString());
        BaseScreen screen = Emulator.screen();
        // The screen is painted before lines and visibleCount are read, so both reflect the new
        // text.
        Emulator.paintedStrings(screen);
        int lines = ((String[]) Emulator.field(screen, ConversationScreen.class, "lines")).length;
        int visible = ((Integer) Emulator.field(screen, ConversationScreen.class, "visibleCount")).intValue();
        assertTrue(lines > visible);
        Emulator.touch(Keys.SCROLL_UP);
        // Scrolling up at the first line leaves the offset at 0.
        assertEquals(0, scrollOffset(screen));
        // More presses than needed: the offset stops at lines - visible, e.g. 30 lines with 8
        // visible stop at 22.
        for (int i = 0; i < lines; i++) {
            Emulator.touch(Keys.SCROLL_DOWN);
        }
        assertEquals(lines - visible, scrollOffset(screen));
        String[] wrapped = (String[]) Emulator.field(screen, ConversationScreen.class, "lines");
        Vector shown = Emulator.paintedStrings(screen);
        assertTrue(shown.contains(wrapped[lines - 1]));
        // The last line is shown and the line just above the window is not.
        assertFalse(shown.contains(wrapped[lines - visible - 1]));
        // The left key on the scroll-up strip scrolls back one line at a time.
        java.lang.reflect.Field selected = BaseScreen.class.getDeclaredField("selectedIndex");
        selected.setAccessible(true);
        // Selects item 2 directly, the scroll-up strip, so the key acts on it.
        selected.setInt(screen, 2);
        // Canvas.getKeyCode maps the LEFT game action to this device's key code.
        Emulator.key(canvas.getKeyCode(javax.microedition.lcdui.Canvas.LEFT));
        assertEquals(lines - visible - 1, scrollOffset(screen));
        // A shorter text, as the editor's Done sets it, is shown from its first line.
        canvas.setSmsText(built);
        shown = Emulator.paintedStrings(screen);
        // Setting a new text resets the offset to 0.
        assertEquals(0, scrollOffset(screen));
        assertTrue(shown.contains(((String[]) Emulator.field(screen, ConversationScreen.class, "lines"))[0]));
    }

    @Test
    public void aWordWiderThanALineIsCutToFitIt() throws Exception {
        String built = canvas.getSmsText();
        StringBuffer word = new StringBuffer();
        // A 100-letter word with no spaces, cycling a to z, which is wider than a line.
        for (int i = 0; i < 100; i++) {
            word.append((char) ('a' + i % 26));
        }
        canvas.setSmsText(word + " here");
        Emulator.paintedStrings(Emulator.screen());
        String[] wrapped = (String[]) Emulator.field(Emulator.screen(), ConversationScreen.class, "lines");
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < wrapped.length; i++) {
            // Every piece is non-empty and no wider than maxLineWidth in lineFont.
            assertTrue(wrapped[i], wrapped[i].length() > 0 && App.settings.lineFont.stringWidth(wrapped[i]) <= App.settings.maxLineWidth);
            joined.append(wrapped[i]);
        }
        // The joined pieces begin with the whole word, so it is cut into lines, not dropped.
        assertTrue(joined.toString(), joined.toString().startsWith(word.toString()));
        canvas.setSmsText(built);
    }

    @Test
    public void infoShowsTheVersionUntilAKeyOrTouch() throws Exception {
        Emulator.touch(Keys.INFO);
        Emulator.waitForScreen(TextScreen.class);
        Vector strings = Emulator.paintedStrings(Emulator.screen());
        assertTrue(strings.toString(), strings.contains("Version: 2.1"));
        Emulator.key(-6);
        Emulator.waitForScreen(ConversationScreen.class);
        Emulator.touch(Keys.INFO);
        Emulator.waitForScreen(TextScreen.class);
        // TextScreen closes on a touch released at any point.
        Emulator.touch(10, 10);
        Emulator.waitForScreen(ConversationScreen.class);
    }

    @Test
    public void openMapAsksThePhoneToOpenTheShortLink() throws Exception {
        final Vector requests = new Vector();
        // The emulator reports the MIDlet's request to open a URL as a message; the listener
        // collects those texts.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
        String expected = "MIDlet requests that the device handle the following URL: " + canvas.getMapLink();
        Emulator.touch(Keys.OPEN_MAP);
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() {
                return requests.size() == 1;
            }
        }, "the request");
        assertEquals(expected, requests.elementAt(0));
        // Pushing screen 3 makes the same request again; popScreen then returns to the main
        // screen.
        canvas.pushScreen(3);
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() {
                return requests.size() == 2;
            }
        }, "the second request");
        assertEquals(expected, requests.elementAt(1));
        canvas.popScreen();
    }

    @Test
    public void aSizeChangeLaysTheScreenOutAgain() throws Exception {
        canvas.sizeChanged(640, 360);
        assertEquals("/org/jalsanix/smsmyposition/images/No_640x360/", App.settings.imagePath);
        Vector items = (Vector) Emulator.field(Emulator.screen(), BaseScreen.class, "items");
        Hotspot exit = (Hotspot) items.lastElement();
        // The last hotspot's position follows the new width and height.
        assertEquals(621 - 100, exit.getPosition().getX());
        assertEquals(353 - 40, exit.getPosition().getY());
        // Back to portrait, so later tests see the layout they started with.
        canvas.sizeChanged(360, 640);
        items = (Vector) Emulator.field(Emulator.screen(), BaseScreen.class, "items");
        assertEquals(628 - 40, ((Hotspot) items.lastElement()).getPosition().getY());
    }

    @Test
    public void aPauseOnAFormResumesOnThatForm() throws Exception {
        PhoneNumberForm form = openNumbers();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // Waits for what the resume put on the display's queue.
        Emulator.input(new Runnable() {
            public void run() {
            }
        });
        assertSame(form, Emulator.current());
        Emulator.softKey(Emulator.command(form, PhoneNumberForm.class, "cancelCommand"), form);
        Emulator.waitForCurrent(MainCanvas.class);
    }

    @Test
    public void locateSearchesAgain() throws Exception {
        final BaseScreen before = Emulator.screen();
        Emulator.key(-6);
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() throws Exception {
                // Comparing with the screen from before keeps the old main screen from ending the
                // wait.
                return Emulator.screen() instanceof ConversationScreen && Emulator.screen() != before;
            }
        }, "a new main screen");
        // The new search gives the same fix, so the accuracy is unchanged.
        assertEquals("Accuracy 10 meters.", canvas.getAccuracyText());
    }
}
