package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * A phone with neither the location API nor cell data: the waiting screen, then the failure screen.
 */
public class NoLocationTest {

    @Test
    public void withNoSourceLeftTheFailureScreenOffersManualLocateAndExit() throws Exception {
        Emulator.start(new String[0]);
        Emulator.waitForScreen(WaitingScreen.class);
        Emulator.waitForScreen(LocationErrorScreen.class);
        Vector strings = Emulator.paintedStrings(Emulator.screen());
        assertEquals("We could not get your location from GPS or CellId...", strings.elementAt(0));
        Emulator.touch(Keys.MANUAL);
        Emulator.waitForScreen(MenuScreen.class);
        Emulator.waitForCurrent(MenuPanel.class);
        // Cancel returns to the failure screen; its Locate searches again.
        Emulator.softKey(Emulator.command(Emulator.current(), MenuPanel.class, "cancelCommand"),
                Emulator.current());
        assertTrue(Emulator.screen() instanceof LocationErrorScreen);
        Emulator.waitForCurrent(MainCanvas.class);
        Emulator.key(-6);
        assertTrue(Emulator.screen() instanceof WaitingScreen);
        Emulator.waitForScreen(LocationErrorScreen.class);
        // Exit, the right soft key, ends the MIDlet; as the ended emulator no longer paints, the
        // key is not waited for.
        final javax.microedition.midlet.MIDlet midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        Emulator.canvas.getDisplay().callSerially(new Runnable() {
            public void run() {
                Emulator.canvas.keyPressed(-7);
                Emulator.canvas.keyReleased(-7);
            }
        });
        Emulator.waitFor(new Emulator.Check() {
            boolean ok() {
                return org.microemu.MIDletBridge.getMIDletContext(midlet) == null;
            }
        }, "the MIDlet to end");
        assertNull(Emulator.screen());
    }
}
