/*
 * Checks how the cell data read from system properties is parsed: the network id, the signal
 * strength and whether a full cell description is present.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The cell data as a Nokia phone gives it in its system properties.
 */
public class CellIdServiceTest {

    @Test
    public void networkIdIsTheNumberBeforeTheFirstSpace() {
        System.setProperty("com.nokia.mid.networkid", "15 (Vodafone UK)");
        assertEquals(15, CellIdService.getNetworkId());
        System.setProperty("com.nokia.mid.networkid", "15");
        // With no space, no number is read before one, and the id is -1.
        assertEquals(-1, CellIdService.getNetworkId());
    }

    @Test
    public void signalIsTheNegatedNumberInBrackets() {
        System.clearProperty("com.nokia.mid.networksignal");
        // A missing property gives a signal of 0.
        assertEquals(0, CellIdService.getNetworkSignal());
        System.setProperty("com.nokia.mid.networksignal", "-70 (70 dBm)");
        assertEquals(-70, CellIdService.getNetworkSignal());
    }

    @Test
    public void cellInfoNeedsAllFourValues() {
        System.setProperty("com.nokia.mid.countrycode", "234");
        System.setProperty("com.nokia.mid.networkid", "15 (Vodafone UK)");
        System.setProperty("com.nokia.mid.lac", "1001");
        System.setProperty("com.nokia.mid.cellid", "20401");
        assertTrue(CellIdService.hasCellInfo());
        // A single value that cannot be parsed is enough to make the cell info incomplete.
        System.setProperty("com.nokia.mid.networkid", "Vodafone");
        assertFalse(CellIdService.hasCellInfo());
    }
}
