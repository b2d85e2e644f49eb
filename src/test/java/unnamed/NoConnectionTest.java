package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * With the geo-service out of reach the search waits behind a notice, and goes on once it is back.
 */
public class NoConnectionTest {

    @Test
    public void theSearchGoesOnAfterTheNoticeIsDismissed() throws Exception {
        int port = Emulator.startWithoutServer();
        Emulator.waitForScreen(TextScreen.class);
        assertTrue(Emulator.baseScreen() instanceof WaitingScreen);
        assertEquals("[No connection to the Internet is currently, available...]",
                Emulator.paintedStrings(Emulator.screen()).toString());
        Thread.sleep(1500);
        assertTrue(Emulator.screen() instanceof TextScreen);
        Emulator.server = geoservice.GeoService.start(port, "stubs/geo");
        Emulator.key(-5);
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals("12 High Street, Oxford OX1 4AA, UK", Emulator.canvas.getAddress());
    }
}
