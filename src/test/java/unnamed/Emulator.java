package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import java.awt.Graphics2D;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: starts the MIDlet in the headless emulator, as the start command does, with the
 * geo-service stand-in on loopback and the settings a test gives, then reads and drives its screens.
 * Each test class runs in a JVM of its own (pom.xml), so each starts on a fresh phone.
 */
final class Emulator {

    /** A phone with the location API and a GPS fix near the gazetteer's 12 High Street, Oxford. */
    static final String[] GPS_FIX = {"microedition.location.version", "1.0", "stubs.gps.fix", "51.7521,-1.2578"};

    static HttpServer server;
    static MainCanvas canvas;

    /** Sets the properties (pairs of name and value), starts the server and the MIDlet. */
    static MainCanvas start(String[] settings) throws Exception {
        server = geoservice.GeoService.start(0, "stubs/geo");
        startMidlet(server.getAddress().getPort(), settings);
        return canvas;
    }

    /** Starts the MIDlet, on a phone with a GPS fix, while nothing answers at the server's port. */
    static int startWithoutServer() throws Exception {
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        startMidlet(port, GPS_FIX);
        return port;
    }

    private static void startMidlet(int port, String[] settings) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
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
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static Object field(Object owner, Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The command that a form or task keeps in the named field. */
    static Command command(Object owner, Class type, String name) throws Exception {
        return (Command) field(owner, type, name);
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

    /** Waits until the display shows a displayable of the class. */
    static Displayable waitForCurrent(final Class type) throws Exception {
        waitFor(new Check() {
            boolean ok() {
                return type.isInstance(current());
            }
        }, type.getName());
        return current();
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

    /** Runs the input on the display's event thread, as the phone delivers it, and waits for it. */
    static void input(final Runnable action) throws Exception {
        final boolean[] done = new boolean[1];
        canvas.getDisplay().callSerially(new Runnable() {
            public void run() {
                action.run();
                done[0] = true;
            }
        });
        waitFor(new Check() {
            boolean ok() {
                return done[0];
            }
        }, "the input");
    }

    /** Presses and releases a key on the canvas, as the phone's keypad does. */
    static void key(final int keyCode) throws Exception {
        input(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
            }
        });
    }

    /** Gives the displayable's command as its soft key does: to the listener it registered. */
    static void softKey(final Command command, final Displayable displayable) throws Exception {
        input(new Runnable() {
            public void run() {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, displayable);
            }
        });
    }

    /** Touches the canvas at the point. */
    static void touch(final int x, final int y) throws Exception {
        input(new Runnable() {
            public void run() {
                canvas.pointerPressed(x, y);
                canvas.pointerReleased(x, y);
            }
        });
    }

    /** Touches the middle of the first hotspot with the action. */
    static void touch(int action) throws Exception {
        Vector items = (Vector) field(screen(), BaseScreen.class, "items");
        for (int i = 0; i < items.size(); i++) {
            Hotspot item = (Hotspot) items.elementAt(i);
            if (item.matchesAction(action)) {
                touch(item.getCenter().getX(), item.getCenter().getY());
                return;
            }
        }
        throw new AssertionError("no hotspot with action " + action);
    }

    /** Paints the screen as the canvas would and returns the strings it drew, in order. */
    static Vector paintedStrings(BaseScreen screen) {
        final Vector strings = new Vector();
        J2SEMutableImage image = new J2SEMutableImage(App.settings.width, App.settings.height);
        Graphics2D canvasGraphics = (Graphics2D) image.getImage().getGraphics();
        canvasGraphics.setClip(0, 0, App.settings.width, App.settings.height);
        Graphics g = new J2SEDisplayGraphics(canvasGraphics, image) {
            public void drawString(String text, int x, int y, int anchor) {
                strings.addElement(text);
                super.drawString(text, x, y, anchor);
            }
        };
        screen.paint(g);
        return strings;
    }
}
