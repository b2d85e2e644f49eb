package unnamed;

import javax.microedition.lcdui.Graphics;

/** 
* A screen that shows the address entry form.
*/
public final class MenuScreen extends BaseScreen {
	
	private MenuPanel menu;

	public MenuScreen(final MainCanvas canvas) { 

		super(canvas); 

		this.menu = new MenuPanel(canvas);
		
	} 

	protected final void onBeforeStart() { 

		super.onBeforeStart();
		
		// The form is shown on start, so this screen draws nothing itself.
		this.menu.show(this.canvas.getDisplay());
		
	}

	protected final void onStopped() { 

		super.onStopped();

		// Forces a redraw straight after the form is left.
		this.canvas.repaint();
		this.canvas.serviceRepaints();
		
	}

	protected final void paint(final Graphics g) {}

	public final void run() {}
	
}
