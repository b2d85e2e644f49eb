/*
 * Loading screen that plays a strip animation with a status line while a ContactSearch task runs,
 * then moves to screen 2. onBeforeStart starts the task and onStopped stops it. Its callbacks go
 * to this screen: onComplete shows a closing message and hands the task the display, onSuccess
 * stores any result and switches screens, and onError shows a non-null error or switches.
 * paintOverlay advances frames by elapsed time, and run keeps repainting until the frame index
 * reaches the frame count. The back soft key added in onReady also jumps to screen 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WaitScreen extends BaseScreen implements ResultListener {

    private Image backgroundImage;
    private Image progressImage;
    private int frameCount;
    /**
     * Minimum gap between frame steps; with repaints about 80 ms apart, this gives roughly one
     * step per repaint.
     */
    private long frameIntervalMs;
    private long lastFrameTime;
    private long lastStepTime;
    /**
     * Counts steps since the screen started, not the frame shown; paintOverlay reduces it modulo
     * frameCount.
     */
    private short frameIndex;
    private ContactSearch waitTask;
    private String message;

    public WaitScreen(MainCanvas mainCanvas) {
        super(mainCanvas);
        this.frameIndex = 0;
        this.message = Messages.translator.translate("Loading addressbook...");
        this.lastFrameTime = System.currentTimeMillis();
        this.lastStepTime = System.currentTimeMillis();
        this.frameIntervalMs = 60L;
    }

    protected final void onInitialized() {
        try {
            this.backgroundImage = Image.createImage(App.settings.imagePath + "waitscreen" + ".png");
            this.progressImage = Image.createImage(App.settings.imagePath + "wait_progress" + ".png");
            // The frame count is the strip width divided by the frame width: a 240 px strip with
            // 40 px frames gives 6. If loading fails, frameCount stays 0 and the modulo in
            // paintOverlay throws, which ends the loop.
            this.frameCount = this.progressImage.getWidth() / App.settings.frameWidth;
        } catch (Exception exception) {
            return;
        }
    }

    protected final void onReady() {
        try {
            // Names are the locale-prefixed back label followed by 0 for the normal image and 1
            // for the highlighted one.
            Image normal = Image.createImage(App.settings.imagePath + ButtonLabels.SB_BACK + 0 + ".png");
            Image hover = Image.createImage(App.settings.imagePath + ButtonLabels.SB_BACK + 1 + ".png");
            // Places the button so its bottom-right corner sits on the right and bottom margins
            // from the settings.
            Point position = new Point(App.settings.rightMargin - normal.getWidth(), App.settings.bottomMargin - normal.getHeight());
            this.addHotspot(new Hotspot(normal, hover, position, Keys.OK));
        } catch (Exception exception) {
            return;
        }
    }

    protected final void onAfterStart() {
        super.onAfterStart();
    }

    protected final void onBeforeStart() {
        super.onBeforeStart();
        // A new task is created on every start and stopped again in onStopped.
        this.waitTask = new ContactSearch(this, this);
        this.waitTask.start();
    }

    protected final void onStopped() {
        super.onStopped();
        this.waitTask.stop();
    }

    /**
     * Repaints about every 80 ms. Frames are advanced in paintOverlay, so the loop ends once the
     * strip has been played through one time.
     */
    public final void run() {
        while (this.running) {
            // While paused the loop keeps spinning without sleeping until resumed.
            if (this.paused) {
                continue;
            }
            try {
                this.canvas.repaint();
                // Checked after the repaint request, so the last frame is requested before
                // stopping; with 6 frames and one step per repaint, the loop ends after about 6
                // repaints.
                if (this.frameIndex >= this.frameCount) {
                    this.running = false;
                    continue;
                }
                Thread.sleep(80L);
            } catch (InterruptedException err) {
            }
        }
    }

    protected final void paintOverlay(Graphics graphics) {
        try {
            graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.lastFrameTime = System.currentTimeMillis();
            // Steps at most once per paint, and only when more than frameIntervalMs has passed
            // since the last step.
            if (this.lastFrameTime - this.lastStepTime > this.frameIntervalMs) {
                this.lastStepTime = System.currentTimeMillis();
                this.frameIndex++;
            }
            int frame = this.frameIndex % this.frameCount;
            // Example: frameCount 6, frameIndex 8 and 40 px frames give frame 2 and an offsetX of
            // 80, so the strip is drawn 80 px to the left; offsetY comes out 0 because frame is
            // below frameCount.
            int offsetX = frame % this.frameCount * App.settings.frameWidth;
            int offsetY = (frame / this.frameCount) * App.settings.frameHeight;
            int x = App.settings.progressX;
            int y = App.settings.progressY;
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // Draw only the current frame of the progress strip
            graphics.setClip(x, y, App.settings.frameWidth, App.settings.frameHeight);
            graphics.drawImage(this.progressImage, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
            // Restores the earlier clip so the status text below is not cut to the frame box.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(App.settings.font);
            // Centres the message; a message wider than the screen gets a negative x and is cut on
            // both sides.
            x = (App.settings.width - App.settings.font.stringWidth(this.message)) / 2;
            y = App.settings.statusY;
            graphics.drawString(this.message, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception err) {
            this.running = false;
        }
    }

    protected final void onItemAction(int action) {
        if (action == Keys.OK) {
            // Back leaves for screen 2 without waiting for the task.
            this.canvas.setScreen(2);
        }
    }

    public final void setMessage(String message) {
        this.message = message;
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }

    public final void onComplete() {
        // Starts the second phase: the task gets the display and this listener, and its onSuccess
        // or onError finishes the screen.
        this.setMessage(Messages.translator.translate("Closing addressbook..."));
        this.waitTask.begin(this.canvas.getDisplay(), this);
    }

    public final void onSuccess(String message) {
        try {
            if (message != null) {
                // The newest result goes first in the canvas's shared results vector.
                this.canvas.getResults().insertElementAt(message, 0);
            }
            this.canvas.setScreen(2);
        } catch (Exception e) {
        } finally {
            this.running = false;
        }
    }

    public final void onError(String error) {
        try {
            if (error != null) {
                // A non-null error is shown as an overlay and also written to the status line
                // beneath it. running is cleared either way, which ends the repaint loop.
                this.canvas.showMessage(error);
                this.setMessage(error);
            } else {
                this.canvas.setScreen(2);
            }
        } catch (Exception e) {
        } finally {
            this.running = false;
        }
    }
}
