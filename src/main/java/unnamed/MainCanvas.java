/*
 * Full-screen canvas that hosts one BaseScreen at a time plus at most one overlay, routes key,
 * pointer, paint and size events to them, and stores the position data the screens share. The
 * constructor shows the canvas and starts a thread whose run opens screen 0. setScreen replaces
 * the base screen, pushScreen and showMessage stack an overlay by saving the base in
 * previousScreen, and popScreen restores and resumes it. While an overlay is up, paint draws the
 * saved screen first and the overlay on top. setPosition turns an address and link into SMS text,
 * and loadRecordCount keeps a demo counter in a record store.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.jalsanix.smsmyposition.SMSMyPosition;

public final class MainCanvas extends Canvas implements Runnable {

    private SMSMyPosition midlet;
    private Display display;
    private BaseScreen currentScreen;
    private BaseScreen previousScreen;
    /**
     * keyHeld and lastKeyCode let keyReleased forward only the release of the key last pressed,
     * and only once.
     */
    private boolean keyHeld = false;
    private int lastKeyCode;
    private Thread thread;
    private boolean ready = false;
    /**
     * True while currentScreen is an overlay and previousScreen holds the screen beneath it.
     */
    private boolean overlayShown = false;
    private Alert alert = null;
    private String address = Messages.translator.translate("Unknown Address");
    private String mapLink = Messages.translator.translate("http://www.nulaz.com");
    /**
     * Copy of the text built by setPosition, so restoreSmsText can undo edits made through
     * setSmsText.
     */
    private String smsTextBackup = "";
    private String smsText = "";
    private String accuracyText = "";
    private Vector results = new Vector();
    /**
     * Set by setCustomAddress and consumed by the next LocationFinder constructor.
     */
    private boolean customAddressPending = false;
    public boolean positionUpdated = false;
    /** Set by MenuPanel from each lookup: Search stays on the address field instead of Done. */
    public boolean compactCommands = false;
    private ListScreen listScreen;
    /**
     * Two elements: index 0 latitude, index 1 longitude, read by LocationFinder's custom path.
     */
    public double[] location = null;
    public boolean locationValid = false;

    public MainCanvas(SMSMyPosition smsMyPosition, Display display) {
        this.midlet = smsMyPosition;
        this.display = display;
        this.location = new double[2];
        this.currentScreen = null;
        display.setCurrent(this);
        this.setFullScreenMode(true);
        // The metrics are sized after full-screen mode is on, so they describe the whole display.
        App.settings.setSize(this.getWidth(), this.getHeight());
        // Until this is set, sizeChanged ignores size events, so no layout runs before the
        // settings hold a size.
        this.ready = true;
        // Screen 0 is opened from this separate thread rather than from the constructor.
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Closes any overlay and hides the old base screen, then builds a fresh screen for codes 0 to
     * 4. Code 5 asks the midlet to exit, and any other code leaves the hidden old screen in place.
     */
    public final void setScreen(int screen) {
        if (this.overlayShown) {
            // Popping first restores the base screen, so the hide below acts on it and not on the
            // overlay.
            this.popScreen();
        }
        if (this.currentScreen != null) {
            this.currentScreen.hide();
        }
        switch (screen) {
            case 0:
                this.currentScreen = new WaitingScreen(this);
                this.showCanvas(this);
                this.currentScreen.show();
                break;
            case 1:
                this.currentScreen = new LocationErrorScreen(this);
                this.showCanvas(this);
                this.currentScreen.show();
                break;
            case 2:
                this.currentScreen = new ConversationScreen(this);
                this.showCanvas(this);
                this.currentScreen.show();
                break;
            case 3:
                this.currentScreen = new WaitScreen(this);
                this.showCanvas(this);
                this.currentScreen.show();
                break;
            case 4:
                this.currentScreen = new DemoWaitScreen(this);
                this.showCanvas(this);
                this.currentScreen.show();
                break;
            case 5:
                // Cleared so paint and the input handlers have nothing to draw or dispatch to
                // while the midlet shuts down.
                this.currentScreen = null;
                try {
                    this.midlet.destroyApp(true);
                } catch (Exception exception) {
                }
            default:
                break;
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Pauses the current screen and opens overlay 0 to 3 above it, keeping the paused screen for
     * popScreen.
     */
    public final void pushScreen(int menuItem) {
        if (this.overlayShown) {
            this.popScreen();
        }

        try {
            this.currentScreen.pause();
        } catch (Exception exception1) {
        }

        this.overlayShown = true;
        switch (menuItem) {
            case 0:
                this.previousScreen = this.currentScreen;
                // The list overlay is built once and refilled on each later push.
                if (this.listScreen == null) {
                    this.listScreen = new ListScreen(this);
                } else {
                    this.listScreen.clearMenu();
                    this.listScreen.initMenu();
                }
                this.currentScreen = this.listScreen;
                break;
            case 1:
                this.previousScreen = this.currentScreen;
                this.currentScreen = new ContentScreen(this);
                break;
            case 2:
                this.previousScreen = this.currentScreen;
                this.currentScreen = new MenuScreen(this);
                break;
            case 3:
                this.previousScreen = this.currentScreen;
                this.currentScreen = new MapRefreshScreen(this);
        }
        if (this.overlayShown) {
            try {
                this.currentScreen.show();
            } catch (Exception exception) {
            }
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Hides the overlay, restores the saved screen and resumes it; with no overlay shown it only
     * repaints.
     */
    public final void popScreen() {
        if (this.overlayShown) {
            try {
                this.currentScreen.hide();
            } catch (Exception exception) {
            }
            this.currentScreen = this.previousScreen;
            this.overlayShown = false;
            // Takes the display back from any other displayable, such as the alert set by
            // showAlert.
            this.showCanvas(this);

            try {
                this.currentScreen.resume();
            } catch (Exception exception) {
            }
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Puts the text in a TextScreen overlay over the paused current screen; the next popScreen
     * brings that screen back.
     */
    public final void showMessage(String text) {
        if (this.overlayShown) {
            this.popScreen();
        }
        try {
            this.currentScreen.pause();
        } catch (Exception exception) {
        }
        this.overlayShown = true;
        this.previousScreen = this.currentScreen;
        this.currentScreen = new TextScreen(this, text);
        if (this.overlayShown) {
            try {
                this.currentScreen.resume();
            } catch (Exception e) {
            }
        }

        this.repaint();
        this.serviceRepaints();
    }

    public final void showAlert(String text) {
        this.alert = new Alert("");
        this.alert.setType(AlertType.INFO);
        // The alert stays until the user dismisses it.
        this.alert.setTimeout(Alert.FOREVER);
        this.alert.setString(text);
        // The alert replaces the canvas on the display until showCanvas sets the canvas again.
        this.display.setCurrent(this.alert);
    }

    protected final void paint(Graphics graphics) {
        // Exceptions from a screen's paint are swallowed, so a failing screen draws nothing
        // instead of throwing into the platform's paint call.
        try {
            if (this.overlayShown) {
                this.previousScreen.paint(graphics);
            }
            if (this.currentScreen != null) {
                this.currentScreen.paint(graphics);
            }
        } catch (Exception e) {
        }
    }

    public final void run() {
        this.setScreen(0);
        this.repaint();
        this.serviceRepaints();
    }

    protected final void keyPressed(int keyCode) {
        this.keyHeld = true;
        this.lastKeyCode = keyCode;
        try {
            if (this.currentScreen != null) {
                this.currentScreen.keyPressed(keyCode);
            }
        } catch (Exception e) {
        }
    }

    protected final void keyReleased(int keyCode) {
        // Forwarded only when it matches the key last pressed and not yet released; keyHeld is
        // cleared even if the screen throws.
        if (this.keyHeld && this.lastKeyCode == keyCode) {
            try {
                if (this.currentScreen != null) {
                    this.currentScreen.keyReleased(keyCode);
                }
            } catch (Exception e) {
            } finally {
                this.keyHeld = false;
            }
        }
    }

    protected final void keyRepeated(int keyCode) {
        // Repeats reach the screen as extra keyPressed calls and leave keyHeld alone.
        try {
            if (this.currentScreen != null) {
                this.currentScreen.keyPressed(keyCode);
            }
        } catch (Exception e) {
        }
    }

    protected final void pointerPressed(int x, int y) {
        try {
            if (this.currentScreen != null) {
                this.currentScreen.pointerPressed(x, y);
            }
        } catch (Exception e) {
        }
    }

    protected final void pointerReleased(int x, int y) {
        try {
            if (this.currentScreen != null) {
                this.currentScreen.pointerReleased(x, y);
            }
        } catch (Exception e) {
        }
    }

    protected final void sizeChanged(int width, int height) {
        try {
            if (this.ready) {
                App.settings.setSize(width, height);
                // Both the overlay and the screen beneath it are laid out again, because paint
                // draws both.
                if (this.overlayShown) {
                    this.previousScreen.layout();
                }
                if (this.currentScreen != null) {
                    this.currentScreen.layout();
                }
                this.repaint();
                this.serviceRepaints();
            }
        } catch (Exception e) {
        }
    }

    private void showCanvas(Canvas canvas) {
        this.display.setCurrent(canvas);
        this.setFullScreenMode(true);
    }

    public final SMSMyPosition getSmsMyPosition() {
        return this.midlet;
    }

    public final Display getDisplay() {
        return this.display;
    }

    public final Vector getResults() {
        return this.results;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getMapLink() {
        return this.mapLink;
    }

    public final String getSmsText() {
        return this.smsText;
    }

    public final void setSmsText(String text) {
        this.smsText = text;
    }

    public final void restoreSmsText() {
        this.smsText = this.smsTextBackup;
    }

    public final String getAccuracyText() {
        return this.accuracyText;
    }

    public final void setPosition(String address, String mapLink, int accuracy) {
        this.address = address;
        this.mapLink = mapLink;
        this.accuracyText = Messages.translator.translate("Accuracy ") + accuracy + Messages.translator.translate(" meters.");
        String text = Messages.translator.translate("I am at \"");
        String link = Messages.translator.translate("\". Click on the link to see my position on the map: ") + mapLink + Messages.translator.translate(" - SMSMyPosition");
        String message = text + address + link;
        // Shorten the address so the message fits in a single 160 character SMS
        int maxLength = 160 - text.length() - link.length() - "...".length();
        // maxLength is the room left for the address. Example: if text and link take 100
        // characters, maxLength is 160 - 100 - 3 = 57, so a 70-character address becomes its first
        // 57 characters plus ... and the message is exactly 160. The branch runs only when the
        // address is longer than maxLength + 3, so substring stays in range.
        if (message.length() > 160) {
            message = text + address.substring(0, maxLength > 0 ? maxLength : 0) + "..." + link;
        }
        this.smsText = message;
        // The backup lets restoreSmsText return to this generated text after manual edits.
        this.smsTextBackup = message;
    }

    /**
     * Stores a typed address and flags it, so the next LocationFinder takes the custom path
     * instead of GPS and CellId.
     */
    public final void setCustomAddress(String address) {
        this.address = address;
        this.positionUpdated = true;
        this.customAddressPending = true;
    }

    public final boolean hasCustomAddress() {
        return this.customAddressPending;
    }

    public final void clearCustomAddress() {
        this.customAddressPending = false;
    }

    // Decrements the remaining count kept in the demo record store and returns it
    public static int loadRecordCount() {
        int count = 0;
        RecordStore store = null;
        int recordID = 1;
        try {
            store = RecordStore.openRecordStore("smsmypos_demo", true, 0, true);
            short numRecords = (short) store.getNumRecords();
            byte[] data;
            // On first use a record holding 3 is added, and its id replaces the default 1 for the
            // write below. Successive calls return 2, then 1, then 0, and 0 from then on.
            if (numRecords <= 0) {
                data = new byte[]{new Integer(3).byteValue()};
                recordID = store.addRecord(data, 0, data.length);
            } else {
                // Later calls read record 1 and write back to recordID, which is still 1.
                data = store.getRecord(1);
            }
            // The byte is read as a signed value, so any stored value of 1 or less yields 0.
            count = new Integer(data[0]);
            if (--count <= 0) {
                count = 0;
            }
            byte[] bytes = new byte[]{new Integer(count).byteValue()};
            store.setRecord(recordID, bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            // On error the store is closed and deleted, so a later call recreates it holding 3;
            // count is set to 0 only if both steps succeed.
            try {
                store.closeRecordStore();
                RecordStore.deleteRecordStore("smsmypos_demo");
                count = 0;
            } catch (Exception e) {
            }
        }
        return count;
    }
}
