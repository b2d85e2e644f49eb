/*
 * Starts one emulated phone with a GPS fix for the whole class and waits for the main screen. The
 * first test checks the address, accuracy and SMS text built from that fix, and follows the short
 * map link to see where it points. The second test sets positions directly through setPosition and
 * checks how the address is cut so the SMS stays within 160 characters. Both tests share the
 * static canvas, so its position is common state.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Locating by GPS: a phone with a fix.
 */
public class LocatingTest {

    /**
     * The canvas from the class's single start, used by both tests.
     */
    static MainCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Emulator.start(Emulator.GPS_FIX);
        Emulator.waitForScreen(ConversationScreen.class);
    }

    @Test
    public void gpsFixGivesTheNearestPlaceAndAShortLinkToItsCoordinates() throws Exception {
        assertEquals("12 High Street, Oxford OX1 4AA, UK", canvas.getAddress());
        assertEquals("Accuracy 10 meters.", canvas.getAccuracyText());
        // paintedStrings paints the screen off-screen and records each drawn string, so this
        // checks that the accuracy is drawn, not only stored.
        assertTrue(Emulator.paintedStrings(Emulator.screen()).contains("Accuracy 10 meters."));
        assertEquals("I am at \"12 High Street, Oxford OX1 4AA, UK\". Click on the link to see my position on the map: "
                + canvas.getMapLink() + " - SMSMyPosition", canvas.getSmsText());
        // The short link leads to the app's page with the fix's coordinates.
        HttpURLConnection link = (HttpURLConnection) new URL(canvas.getMapLink()).openConnection();
        // With redirects not followed, the 302 answer and its Location header can be read as sent.
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        // The coordinates arrive percent-encoded inside Location, %3D for '=' and %26 for '&',
        // matching the fix 51.7521,-1.2578.
        assertTrue(link.getHeaderField("Location"), link.getHeaderField("Location").indexOf("lat%3D51.7521%26lon%3D-1.2578") > 0);
    }

    @Test
    public void aLongAddressIsShortenedSoTheSmsFitsIn160Characters() {
        String address = "A very long address, 123 Some Extremely Long Street Name, Some Town With A Long Name, Some County, United Kingdom";
        canvas.setPosition(address, "http://www.geo-service.example/s/1", 10);
        String text = canvas.getSmsText();
        // The long address would make the text longer than 160 characters, so it is cut with "..."
        // to exactly 160.
        assertEquals(160, text.length());
        assertTrue(text, text.startsWith("I am at \"A very long address, 123"));
        assertTrue(text, text.endsWith("...\". Click on the link to see my position on the map: http://www.geo-service.example/s/1 - SMSMyPosition"));
        // A short one is kept whole.
        canvas.setPosition("9 Deansgate", "http://www.geo-service.example/s/1", 10);
        assertTrue(canvas.getSmsText().indexOf("\"9 Deansgate\"") > 0);
    }
}
