package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocatingTest {

    @Test
    public void gpsFixGivesTheMainScreenWithTheNearestPlace() throws Exception {
        MainCanvas canvas = Emulator.start(new String[] {"microedition.location.version", "1.0",
                "stubs.gps.fix", "51.7521,-1.2578"});
        Emulator.waitForScreen(ConversationScreen.class);
        assertEquals("12 High Street, Oxford OX1 4AA, UK", canvas.getAddress());
        assertTrue(canvas.getMapLink(), canvas.getMapLink().startsWith("http://www.geo-service.example/s/"));
        assertEquals("Accuracy 10 meters.", canvas.getAccuracyText());
    }
}
