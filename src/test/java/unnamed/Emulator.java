package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: starts the MIDlet in the headless emulator, as the start command does, with the
 * geo-service stand-in on loopback and the settings a test gives, then reads and drives its screens.
 * Each test class runs in a JVM of its own (pom.xml), so each starts on a fresh phone.
 */
final class Emulator {

    static HttpServer server;
    static MainCanvas canvas;

    /** Sets the properties (pairs of name and value), starts the server and the MIDlet. */
    static MainCanvas start(String[] settings) throws Exception {
        server = geoservice.GeoService.start(0, "stubs/geo");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The emulator gives the phone's locale only to classes it loads itself.
        System.setProperty("microedition.locale", "en-US");
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "360", "640", "org.jalsanix.smsmyposition.SMSMyPosition"});
        waitFor(new Check() {
            boolean ok() {
                return MIDletBridge.getCurrentMIDlet() != null
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas;
            }
        }, "the MIDlet's canvas");
        canvas = (MainCanvas) current();
        return canvas;
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static Object field(Object owner, Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static BaseScreen screen() throws Exception {
        return (BaseScreen) field(canvas, MainCanvas.class, "currentScreen");
    }

    static BaseScreen baseScreen() throws Exception {
        return (BaseScreen) field(canvas, MainCanvas.class, "previousScreen");
    }

    /** Waits until the current screen, overlay or base, is of the class. */
    static BaseScreen waitForScreen(final Class type) throws Exception {
        waitFor(new Check() {
            boolean ok() throws Exception {
                return type.isInstance(screen());
            }
        }, type.getName());
        return screen();
    }

    static void waitFor(Check check, String what) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    static abstract class Check {
        abstract boolean ok() throws Exception;
    }

    /** Presses and releases a key on the canvas, as the phone's keypad does. */
    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Touches the middle of the first hotspot with the action. */
    static void touch(int action) throws Exception {
        Vector items = (Vector) field(screen(), BaseScreen.class, "items");
        for (int i = 0; i < items.size(); i++) {
            Hotspot item = (Hotspot) items.elementAt(i);
            if (item.matchesAction(action)) {
                Point center = item.getCenter();
                canvas.pointerPressed(center.getX(), center.getY());
                canvas.pointerReleased(center.getX(), center.getY());
                return;
            }
        }
        throw new AssertionError("no hotspot with action " + action);
    }
}
