package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Locating by Cell ID: the phone has the location API but no fix, and a known cell.
 */
public class CellIdTest {

    @Test
    public void withoutAFixTheKnownCellGivesItsPlace() throws Exception {
        MainCanvas canvas = Emulator.start(new String[] {"microedition.location.version", "1.0",
                "com.nokia.mid.countrycode", "234", "com.nokia.mid.networkid", "15 (Vodafone UK)",
                "com.nokia.mid.lac", "1001", "com.nokia.mid.cellid", "20401"});
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals("12 High Street, Oxford OX1 4AA, UK", canvas.getAddress());
        assertEquals("Accuracy 100 meters.", canvas.getAccuracyText());
    }
}
