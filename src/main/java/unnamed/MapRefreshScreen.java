package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that opens the map link when it is updated
 */
public final class MapRefreshScreen extends BaseScreen {

  public MapRefreshScreen(MainCanvas owner) {

    super(owner);
  }

  /**
   * Every update opens the canvas map link; this screen paints nothing and its run loop is empty.
   */
  protected final void onBeforeStart() {
    
  	super.onBeforeStart();
  	
    Hotspot.openLink(canvas, canvas.getMapLink());
  }

  protected final void onStopped() {
    
  	super.onStopped();
    canvas.repaint();
    canvas.serviceRepaints();
  }
  
  protected final void paint(Graphics g) {
  	
  }

  public final void run() {
  	
  }

}
