package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Animation and status for the getting location period.
*/
public final class WaitingScreen extends BaseScreen implements LocationCallback {

	/**
	* Background image for the screen.
	*/
	private Image backgroundImage;

	/**
	* Image of the movable progress bar.
	*/
	private Image progressImage;

	/** 
	* Count of frames in this animation.  Calculated based on the width of the 
	* progress image and width of each frame.
	*/
	private int frameCount;

	/**
	* Current index (0-based) of the displayed frame.
	*/
	private short frameIndex = 0;

	/** 
	* Handler of the getting location period, that runs in a separated thread.
	*/
	private LocationFinder worker;

	/**
	* Variable containing proper string to be displayed in information field.
	*/
	private String statusText = 
		Messages.translator.translate("Awaiting for accuracy...");

	/**
	* Creates the waiting screen.
	*/
	public WaitingScreen(MainCanvas canvas) {
		super(canvas);
	}

	/**
	* Loads the background and progress images.
	*/
	protected final void onInitialized() {
		try {
			backgroundImage = Image.createImage(
				App.settings.imagePath + "waitscreen" + ".png");

			progressImage = Image.createImage(
				App.settings.imagePath + "wait_progress" + ".png");

			// One frame per frameWidth pixels of the strip, rounded down; e.g. a 480-pixel strip
			// with 40-pixel frames gives 12 frames. If either image fails to load, frameCount
			// stays 0.
			this.frameCount = progressImage.getWidth() / 
				App.settings.frameWidth;

		} catch (Exception e) {
		}
	}

	/**
	* Loads the skip and exit buttons.
	*/
	protected final void onReady() {
		try {
			Image normal = null;
			Image hover = null;
			Point position = null;

			normal = Image.createImage(App.settings.imagePath 
				+ ButtonLabels.SB_SKIP + 0 + ".png");

			hover = Image.createImage(App.settings.imagePath 
				+ ButtonLabels.SB_SKIP + 1 + ".png");

			// The skip button sits at the left margin with its bottom edge on topMargin.
			position = new Point(
				App.settings.leftMargin,
				App.settings.topMargin - normal.getHeight());

			addHotspot(new Hotspot(normal,hover,position,Keys.ACTION_SKIP));


			normal = Image.createImage(App.settings.imagePath 
				+ ButtonLabels.SB_EXIT + 0 + ".png");

			hover = Image.createImage(App.settings.imagePath 
				+ ButtonLabels.SB_EXIT + 1 + ".png");

			// The exit button's right and bottom edges touch rightMargin and bottomMargin.
			position = new Point(
				App.settings.rightMargin - normal.getWidth(),
				App.settings.bottomMargin - normal.getHeight());

			addHotspot(new Hotspot(normal,hover,position,Keys.ACTION_BACK));

		} catch (Exception e) {
		}

	}

	/**
	* Initialize and start the getting location thread.
	*/
	protected final void onBeforeStart() {

		super.onBeforeStart();

		// Start the calculation of position in a separated thread.
		worker = new LocationFinder(this, this);    	

		worker.start();

	}

	protected final void onStopped() {
		super.onStopped();
	}

	/**
	* Forwards the state change to the location worker.
	*/
	protected final synchronized void resume() {
		super.resume();
		worker.resume();
	}

	/**
	* Forwards the state change to the location worker.
	*/
	protected final synchronized void pause() {
		super.pause();
		worker.pause();
	}

	/**
	* Periodically invalidates drawn objects to make the animation working.
	*/
	public final void run() {

		// paint keeps frameIndex below frameCount, so the frame check only ends the loop when
		// frameCount is 0. Otherwise the loop runs until running is cleared by onLocation or the
		// back command.
		while (running) {

			if (!paused) {

				try {
					this.canvas.repaint();
					if (frameIndex >= frameCount) {
						running = false;
					} else {
						Thread.sleep(80);
					}
				} catch (InterruptedException e) {
				}
			}
		}   
		// Runs once the loop has ended, whichever path cleared running.
		this.worker.reset();
	}

	/**
	* Draws the animation and label with status.
	*/
	protected final void paintOverlay(Graphics g) {
		try {

			g.drawImage(backgroundImage,0,0,Graphics.LEFT | Graphics.TOP);

			paintAnimation(   
				g, 
				App.settings.progressX, 
				App.settings.progressY, 
				this.frameIndex, 
				this.progressImage, 
				this.frameCount);

			// Advance and wrap; with 12 frames, index 11 goes back to 0. The result is below
			// frameCount, so the short cast cannot overflow.
			this.frameIndex++; 
			this.frameIndex = (short) (this.frameIndex % this.frameCount);

			g.setColor(0xffffff);
			g.setFont(App.settings.font);
			// Centres the status text; on a 240-pixel screen, 100-pixel text starts at x = 70.
			int w = App.settings.font.stringWidth(this.statusText);

			g.drawString(
				statusText, 
				(App.settings.width - w) / 2, 
				App.settings.statusY, 
				Graphics.LEFT | Graphics.TOP);

		} catch (Exception e) {
		}
	}

	/**
	* Draws the given frame of the progress image clipped to one frame cell.
	*/
	private void paintAnimation(
			Graphics g, 
			int x, 
			int y, 
			int frame, 
			Image image, 
			int count) {

		// index is below count, so offsetY is always 0 and the frames are read from a single row.
		// Frame 3 with 40-pixel frames draws the strip at x - 120, so the fourth cell falls inside
		// the clip.
		int index = frame % count;
		int offsetX = index % count * App.settings.frameWidth;
		int offsetY = index / count * App.settings.frameHeight;

		// The caller's clip is saved here and restored after drawing, so the status text is not
		// cut to the frame cell.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		g.setClip(x, y, App.settings.frameWidth, App.settings.frameHeight);
		g.drawImage(image, x - offsetX, y - offsetY, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	protected final void onItemAction(int button) {
		if (button == Keys.ACTION_SKIP) {

			try {
				// Each skip drops one location source. If GPS is on, a finder without GPS starts;
				// if only cell ID is left, a finder without either starts. A skip with both off
				// does nothing.
				if (this.worker.isGpsEnabled()) {

					this.worker.reset();
					worker = null;
					System.gc();
					worker = new LocationFinder(this, this);

					this.worker.disableGps();
					this.worker.start();

				} else if (this.worker.isCellIdEnabled()) {

					this.worker.reset();
					worker = null;
					System.gc();
					worker = new LocationFinder(this, this);

					this.worker.disableGps();
					this.worker.disableCellId();
					this.worker.start();

				}
			} catch (Exception e) {
			}

		} else if (button == Keys.ACTION_BACK) {
			// The animation loop is stopped before the screen switch.
			this.running = false;
			this.canvas.setScreen(5);
		}
	}

	/**
	* Replaces the default displayed status on given one.  Implements the 
	* LocationCallback interface.
	*/
	public final void setStatus(String status) {
		this.statusText = status;
		// serviceRepaints blocks until the paint is done, so the new status shows before this
		// returns.
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/**
	* Passes the location coordinates to the MainCanvas and switches to the 
	* next screen.  Implements the LocationCallback interface.
	*/
	public final void onLocation( 
			final int accuracy, 
			final String address, 
			final String mapLink, 
			final boolean failed) { 

		try { 

			this.canvas.setPosition(address, mapLink, accuracy);

			if (failed) {
				this.canvas.setScreen(1);
			} else {
				this.canvas.setScreen(2);
			}

		} catch (Exception e) {
		}

		finally { 
			// In finally so the animation loop ends and the worker is reset even if setPosition or
			// setScreen throws.
			this.running = false;
		} 
	} 
}
