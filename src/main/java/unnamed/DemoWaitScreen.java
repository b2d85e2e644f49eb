/*
 * Shows a looping progress animation with a centred status line while an SmsSender sends the
 * canvas's results and SMS text, after first showing a demo-version notice. onBeforeStart creates
 * and starts the sender, and pause and resume are forwarded to it. run repaints about every 80 ms
 * while running, and each paint advances the frame. onFinished or the back button clear running to
 * end the loop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation while sms are being sent.
 */
public final class DemoWaitScreen extends BaseScreen implements SendCallback {

    private Image      backgroundImage;
    private Image      progressImage;
    private int        frameCount;
    /**
     * Cell of the progress strip to draw next; paintOverlay keeps it within 0..frameCount-1.
     */
    private short      frameIndex      = 0;
    private String     message         = Messages.translator.translate("Starting SMS manager...");
    private SmsSender  sender;

    public DemoWaitScreen(final MainCanvas canvas) {
        super(canvas);
    }

    protected final void onBeforeStart() {
        super.onBeforeStart();
        sender = new SmsSender(this, this);
        // Starts sending the canvas's current results with its SMS text; pause and resume below
        // act on this same sender.
        sender.startSending(this.canvas.getResults(), this.canvas.getSmsText());
    }

    protected final void onLayout() {
    }

    protected final void onStopped() {
        super.onStopped();
    }

    protected final void resume() {
        super.resume();
        sender.resume();
    }

    protected final void pause() {
        super.pause();
        sender.pause();
    }

    public final void run() {

        canvas.showMessage(Messages.translator.translate("You are using a limited demo version. Buy now the unlimited version in your online store."));

        while (running) {

            if (!paused) {
                try {
                    canvas.repaint();

                    // paintOverlay wraps frameIndex modulo frameCount, so this only holds when
                    // frameCount is 0, as after a failed image load. In that case the loop ends at
                    // once instead of sleeping.
                    if (frameIndex >= frameCount) {
                        running = false;
                    } else {
                        Thread.sleep(80);
                    }

                } catch (InterruptedException e) {
                }
            }
        }

        // Forces a final paint once the loop has stopped; it draws no animation frame because
        // running is now false.
        canvas.repaint();
        canvas.serviceRepaints();

    }


    protected final void onInitialized() {

        try {

            this.backgroundImage = Image.createImage(App.settings.imagePath + "waitscreen" + ".png");

            this.progressImage = Image.createImage(App.settings.imagePath + "wait_progress" + ".png");

            // Counts the frame cells laid side by side in the strip: a 400-pixel strip with
            // 40-pixel frames gives 10. A failed load leaves frameCount at 0.
            this.frameCount = this.progressImage.getWidth() / App.settings.frameWidth;

        } catch (Exception e) {
        }
    }


    protected final void onReady() {

        try {

            Image normal = null;
            Image hover = null;
            Point position = null;

            normal = Image.createImage(App.settings.imagePath + ButtonLabels.SB_BACK + 0 + ".png");
            hover = Image.createImage(App.settings.imagePath + ButtonLabels.SB_BACK + 1 + ".png");
            // Places the back button flush with the right and bottom margins by subtracting its
            // own size.
            position = new Point(App.settings.rightMargin - normal.getWidth(), App.settings.bottomMargin - normal.getHeight());
            addHotspot(new Hotspot(normal, hover, position, Keys.ACTION_BACK));

        } catch (Exception e) {
        }

    }

    /**
     * Draws the animation and status info.
     */
    protected final void paintOverlay(Graphics g) {

        try {
        
            g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            // The frame advances once per paint, so animation speed follows run's repaint rate.
            // With frameCount 0 the modulo throws, and the catch skips the rest of the paint,
            // status text included.
            if (this.running) {

                paintAnimation(g, App.settings.progressX, App.settings.progressY, frameIndex, progressImage, this.frameCount);

                this.frameIndex++;
                this.frameIndex = (short) (this.frameIndex % this.frameCount);
            }

            g.setColor(0xff0000);
            g.setFont(App.settings.font);
            // Centres the status text: with width 240 and a 100-pixel string it starts at x 70.
            int w = App.settings.font.stringWidth(this.message);
            g.drawString(message,
                    (App.settings.width - w) / 2,
                    App.settings.statusY,
                    Graphics.LEFT | Graphics.TOP);

        } catch (Exception e) {
        }

    }

    /**
     * Draws the given frame of the progress image clipped to one frame cell.
     */
    private void paintAnimation(Graphics g, int x, int y, int frame, Image image, int count) {

        // index is already below count, so index / count is 0 and only one row of cells is used.
        // With frame 3 and 40-pixel frames the image shifts left by 120, so cell 3 lies under the
        // clip.
        int index = frame % count;
        int offsetX = index % count * App.settings.frameWidth;
        int offsetY = index / count * App.settings.frameHeight;

        // Saves the caller's clip and restores it afterwards, so later drawing is not limited to
        // the frame cell.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.setClip(x, y, App.settings.frameWidth, App.settings.frameHeight);
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.LEFT | Graphics.TOP);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected final void onItemAction(int button) {

        // Switches to screen 2 and stops the run loop.
        if (button == Keys.ACTION_BACK) {
            this.canvas.setScreen(2);
            this.running = false;
        }
    }

    /**
     * Sets status message.
     * 
     * @param message status info.
     */
    public final void setMessage(final String message) {
        
        this.message = message;
        
        this.canvas.repaint();
    }

    // implements SendCallback
    public final void onFinished() {
        // Ending the run loop makes it issue the final repaint, which drops the animation.
        this.running = false;
    }

}
