package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A typed address, on a phone that finds no position: Manual on the failure screen.
 */
public class ManualAddressTest {

    static final String EXAMPLE = "Example: 12 High Street, Oxford OX33, UK.";

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(new String[0]);
        Emulator.waitForScreen(LocationErrorScreen.class);
    }

    /** Types the text into the panel's field, as the user does. */
    static void type(final MenuPanel panel, String text) throws Exception {
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() throws Exception {
                return Emulator.field(panel, MenuPanel.class, "addressField") != null;
            }
        }, "the address field");
        TextField field = (TextField) Emulator.field(panel, MenuPanel.class, "addressField");
        field.setString(text);
        panel.itemStateChanged(field);
    }

    static void waitForStatus(MenuPanel panel, final String text) throws Exception {
        final StringItem status = (StringItem) Emulator.field(panel, MenuPanel.class, "statusItem");
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() {
                return text.equals(status.getText());
            }
        }, text);
    }

    @Test
    public void aTypedAddressIsLookedUpAndLocatesTheMainScreen() throws Exception {
        Emulator.touch(Keys.MANUAL);
        MenuPanel panel = (MenuPanel) Emulator.waitForCurrent(MenuPanel.class);
        type(panel, "9 Deansgate, Manchester");
        waitForStatus(panel, "Did you mean: 9 Deansgate, Manchester M3 2BW, UK");
        Emulator.softKey(Emulator.command(panel, MenuPanel.class, "doneCommand"), panel);
        Emulator.waitForScreen(ConversationScreen.class);
        MainCanvas canvas = Emulator.canvas;
        assertEquals("9 Deansgate, Manchester M3 2BW, UK", canvas.getAddress());
        assertTrue(canvas.getSmsText(), canvas.getSmsText().startsWith("I am at \"9 Deansgate, Manchester M3 2BW, UK\""));
        assertTrue(canvas.getMapLink(), canvas.getMapLink().startsWith("http://www.geo-service.example/s/"));
        assertEquals(53.4794, canvas.location[0], 1e-9);
        // A typed address has no accuracy to show.
        assertFalse(Emulator.paintedStrings(Emulator.screen()).toString().indexOf("Accuracy") >= 0);
    }

    @Test
    public void eachAnswerOfTheServiceShowsAsItsText() throws Exception {
        MenuPanel panel = new MenuPanel(Emulator.canvas);
        panel.show(Emulator.canvas.getDisplay());
        // Ten characters or fewer start no lookup.
        type(panel, "Deansgate");
        assertNull(Emulator.field(panel, MenuPanel.class, "lookup"));
        // Several places match: the first, with a warning below it.
        type(panel, "Market Street");
        waitForStatus(panel, "Did you mean: 5 Market Street, Cambridge CB2 3QJ, UK");
        assertEquals(3, panel.size());
        assertEquals("\nThe result can be imprecise. Try again with a longer string.", ((StringItem) panel.get(2)).getText());
        // One place matches: the warning goes.
        type(panel, "40 Market Street, Manchester");
        waitForStatus(panel, "Did you mean: 40 Market Street, Manchester M1 1PW, UK");
        assertEquals(2, panel.size());
        assertFalse(Emulator.canvas.compactCommands);
        // No place matches fully: only a suggestion, which keeps Search on the field.
        type(panel, "Deansgate, Leeds");
        waitForStatus(panel, "Did you mean: 9 Deansgate, Manchester M3 2BW, UK");
        assertTrue(Emulator.canvas.compactCommands);
        // Nothing matches: the example again.
        type(panel, "Zzyzx Boulevard, Nowhere");
        waitForStatus(panel, EXAMPLE);
        // An edit made while a lookup runs is looked up once that one ends.
        type(panel, "Zzyzx Boulevard, Nowhere");
        type(panel, "3 Broad Street, Oxford");
        waitForStatus(panel, "Did you mean: 3 Broad Street, Oxford OX1 3AS, UK");
        // The service out of reach.
        int port = Emulator.server.getAddress().getPort();
        Emulator.server.stop(0);
        type(panel, "12 High Street, Oxford");
        waitForStatus(panel, "No connection to the Internet is currently available...");
        Emulator.server = geoservice.GeoService.start(port, "stubs/geo");
    }
}
