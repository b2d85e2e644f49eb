/*
 * Hands the display to a MessageEditor while active: onBeforeStart shows it, and onStopped
 * releases it and forces an immediate canvas repaint. Painting and the run loop do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 
* A screen that shows the message editor.
*/
public final class ContentScreen extends BaseScreen {
	
	private MessageEditor menu;

	public ContentScreen(final MainCanvas canvas) { 

		super(canvas); 

		this.menu = new MessageEditor(canvas);
		
	} 

	protected final void onBeforeStart() { 

		super.onBeforeStart();
		
		this.menu.show(this.canvas.getDisplay());
		
	}

	protected final void onStopped() { 

		super.onStopped();
		
		this.menu.release();

		this.canvas.repaint();
		this.canvas.serviceRepaints();
		
	}

	protected final void paint(final Graphics g) {}

	public final void run() {}
	
}
