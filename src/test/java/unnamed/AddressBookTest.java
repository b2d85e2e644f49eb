/*
 * Drives the address book search in the emulator. The set-up writes two vCard lists into the
 * folder named by stubs.pim.folder, starts the MIDlet and waits for the conversation screen. One
 * test walks from list to name to number and checks where the picked number lands among the
 * recipients. The other turns off the PIM package, then the folder, to see each error text and the
 * way back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contacts button on the main screen, with an address book of two lists.
 */
public class AddressBookTest {

    static File book = new File("target/addressbook-test");

    static void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(book, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @BeforeClass
    public static void start() throws Exception {
        book.mkdirs();
        // The first list holds four cards, one of them without any TEL line and one with two
        // numbers. The second list holds one card, giving the two lists that the first test
        // expects.
        write("Family.vcf", "BEGIN:VCARD\nVERSION:3.0\nFN:John Smith\nN:Smith;John;;;\nTEL;TYPE=CELL:+447700900111\n"
                + "TEL;TYPE=HOME:01632960222\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:3.0\nFN:Joan Nonumber\nN:Nonumber;Joan;;;\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:3.0\nFN:Jo Brown\nN:Brown;Jo;;;\nTEL:+447700900333\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:3.0\nFN:Kim Lee\nN:Lee;Kim;;;\nTEL:+447700900444\nEND:VCARD\n");
        write("Work.vcf", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Office\nTEL:+447700900555\nEND:VCARD\n");
        Emulator.start(new String[] {"microedition.location.version", "1.0", "stubs.gps.fix", "51.7521,-1.2578",
                "microedition.pim.version", "1.0", "stubs.pim.folder", book.getPath()});
        Emulator.waitForScreen(ConversationScreen.class);
    }

    @Test
    public void aNumberPickedFromTheAddressBookBecomesTheFirstRecipient() throws Exception {
        // A recipient is already present, so the check below shows the picked number going in
        // front of it rather than after.
        Emulator.canvas.getResults().addElement("+447700900999");
        Emulator.touch(Keys.MENU);
        BaseScreen wait = Emulator.waitForScreen(WaitScreen.class);
        List lists = (List) Emulator.waitForCurrent(List.class);
        ContactSearch search = (ContactSearch) Emulator.field(wait, WaitScreen.class, "waitTask");
        assertEquals("Select contact list", lists.getTitle());
        assertEquals(2, lists.size());
        assertEquals("Family", lists.getString(0));
        lists.setSelectedIndex(0, true);
        // Commands are given straight to the search's listener, using the command object the
        // search keeps in its field, rather than through a soft key.
        search.commandAction(Emulator.command(search, ContactSearch.class, "selectCommand"), lists);

        Form form = (Form) Emulator.waitForCurrent(Form.class);
        TextField field = (TextField) form.get(0);
        field.setString("Jo");
        // Setting a field's text from code does not notify the form's listener, so the test calls
        // itemStateChanged itself to refilter.
        search.itemStateChanged(field);
        // Names with the prefix, in order; a contact without a number is not offered.
        assertEquals(3, form.size());
        // Item 0 is the filter field itself, so a size of 3 means two matching names.
        assertEquals("Jo Brown", ((StringItem) form.get(1)).getText());
        assertEquals("John Smith", ((StringItem) form.get(2)).getText());
        search.commandAction(Emulator.command(search, ContactSearch.class, "selectCommand"), form.get(2));

        List numbers = (List) Emulator.waitForCurrent(List.class);
        assertEquals("John Smith", numbers.getTitle());
        assertEquals(2, numbers.size());
        // Index 1 picks the second of the contact's two numbers.
        numbers.setSelectedIndex(1, true);
        search.commandAction(Emulator.command(search, ContactSearch.class, "selectCommand"), numbers);
        Emulator.waitForScreen(ConversationScreen.class);
        // The picked number comes first and the earlier recipient second, and the screen draws
        // them joined by "; ".
        assertEquals("[01632960222, +447700900999]", Emulator.canvas.getResults().toString());
        assertTrue(Emulator.paintedStrings(Emulator.screen()).contains("01632960222; +447700900999; "));
        // Emptying the recipients leaves the shared canvas as the other test expects.
        Emulator.canvas.getResults().removeAllElements();
    }

    @Test
    public void withoutTheAddressBookTheErrorShowsAndBackReturns() throws Exception {
        // Without the version property the search shows its error overlay above the wait screen; a
        // key closes it and the OK hotspot goes back.
        System.clearProperty("microedition.pim.version");
        Emulator.touch(Keys.MENU);
        Emulator.waitForScreen(TextScreen.class);
        assertEquals("[PIM optional package is not supported]", Emulator.paintedStrings(Emulator.screen()).toString());
        Emulator.key(-5);
        Emulator.waitForScreen(WaitScreen.class);
        Emulator.touch(Keys.OK);
        Emulator.waitForScreen(ConversationScreen.class);
        // Each setting is put back so that the other test, which runs on the same phone, still
        // finds the package and the address book.
        System.setProperty("microedition.pim.version", "1.0");

        // With the package but no list.
        System.setProperty("stubs.pim.folder", "target/no-such-folder");
        Emulator.touch(Keys.MENU);
        Emulator.waitForScreen(TextScreen.class);
        assertEquals("[No contact list is available]", Emulator.paintedStrings(Emulator.screen()).toString());
        // Here two key presses are needed before the conversation screen returns.
        Emulator.key(-6);
        Emulator.key(-7);
        Emulator.waitForScreen(ConversationScreen.class);
        System.setProperty("stubs.pim.folder", book.getPath());
    }
}
