package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A cell the geo-service doesn't know is asked for again until the user skips it.
 */
public class UnknownCellTest {

    @Test
    public void anUnknownCellIsRetriedUntilSkipped() throws Exception {
        Emulator.start(new String[] {"com.nokia.mid.countrycode", "234", "com.nokia.mid.networkid", "15 (Vodafone UK)",
                "com.nokia.mid.lac", "1001", "com.nokia.mid.cellid", "99999"});
        Thread.sleep(4000);
        assertTrue(Emulator.screen() instanceof WaitingScreen);
        // Skip is the left soft key and the bottom-left button.
        Emulator.touch(Keys.ACTION_SKIP);
        Emulator.waitForScreen(LocationErrorScreen.class);
    }
}
