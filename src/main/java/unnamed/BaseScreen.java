package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen canvas that keeps track of its hotspot items, draws them
 * with a selection cursor and handles key and pointer selection.
 */
public class BaseScreen extends Canvas implements Runnable {
  

	
  /** The canvas */
  protected MainCanvas canvas;
  
  /**
   * Running thread.
   */
  private Thread thread = null;
  
  /**
   * Flag indicating the screen is running.
   */
  protected volatile boolean running = false;

  /**
   * Flag indicating that user is not interacting with the screen.
   */
  protected volatile boolean paused = false;
  
  /**
   * Whether we have pointer events.
   */
  private static boolean hasPointerEvents = false;
  
  /** The selection images */
  private Image[] cursorImages = new Image [3];
  
  /**
   * All images in the view.
   */
   protected Vector items = new Vector();
  
  /**
   * Zero-based index of the current selected item.
   */
  protected int selectedIndex = hasPointerEvents ? -1 : 0;
  
  /**
   * Saved index of the current selected item, used to recover after pause.
   */
  private int savedIndex = selectedIndex;
  
  /**
   * Which item is armed to fire after release.
   */
  private int pendingAction = -1;
  
  /**
   * The current pressed item, that will be released on pointerReleased.
   */
  private Hotspot pressedItem = null;

  
  
  /**
   * Construct the base screen.
   * @param canvas the canvas
   */
  public BaseScreen(MainCanvas canvas) {
    this.canvas = canvas;
    setFullScreenMode(true);
    hasPointerEvents = hasPointerEvents();
    // hasPointerEvents is static and still false when the field initializers run. The selection is
    // reset here once the real value is known: -1, nothing selected, for touch, and 0 for keys.
    selectedIndex = hasPointerEvents ? -1 : 0;
    layout();
  }
  
  /**
   * Construct the base screen without loading any resources.
   * @param canvas the canvas
   * @param dummy unused flag, to distinguish this constructor
   */
  public BaseScreen(MainCanvas canvas, boolean dummy) {
    // This constructor skips layout, so the cursor images stay null and onInitialized and
    // onReady are not called.
    this.canvas = canvas;
    setFullScreenMode(true);
    hasPointerEvents = hasPointerEvents();
    selectedIndex = hasPointerEvents ? -1 : 0;
  }
  
  /**
   * Get the related canvas.
   * @return the canvas
   */
  public final MainCanvas getCanvas() {
    return canvas;
  }
  
  /**
   * Load all resources needed.
   */
  public final void layout() {
    try {
      // Items are cleared before the hooks run, so subclasses add them again in onInitialized or
      // onReady.
      items.removeAllElements();
    } catch (Exception e) {
      items = new Vector();
    }
    
    try {
      
      cursorImages[0] = Image.createImage(App.settings.imagePath + "cursor0.png");
      cursorImages[1] = Image.createImage(App.settings.imagePath + "cursor1.png");
      cursorImages[2] = Image.createImage(App.settings.imagePath + "cursor2.png");
      
    } catch (Exception e) {/* IGNORE; the cursor images are optional */}
    
    onInitialized();
    onReady();
  }
  
  /**
   * Do anything needed after the cursor images have been loaded.
   */
  protected void onInitialized() {
    // override
  }
  
  /**
   * Do anything that must be done before the items are shown on the screen.
   * Called every time the screen is reloaded (for the first time as well).
   */
  protected void onReady() {
    // override
  }
  
  /**
   * Do anything needed before the running thread is started.
   */
  protected void onBeforeStart() {
    // override
  }
  
  /**
   * Do anything needed after the running thread has been started.
   */
  protected void onAfterStart() {
    // override
  }
  
  /**
   * Do anything needed when the screen has been stopped.
   */
  protected void onStopped() {
    // override
  }
  
  /**
   * Start the running thread, unless it is running already.
   */
  public final void show() {
    // Repeated calls do nothing while running is set, so only one thread is started.
    if (!running) {
      running = true;
      onBeforeStart();
      thread = new Thread(this);
      thread.start();
      onAfterStart();
    }
  }
  
  /**
   * Stop the running thread.
   */
  protected final void hide() {
    // Clearing running is the only stop signal; the thread is not interrupted.
    running = false;
    thread = null;
    onStopped();
  }
  
  protected synchronized void pause() {
    try {
      // The selection is hidden while paused and restored by resume.
      savedIndex = selectedIndex;
      selectedIndex = -1;
      paused = true;
    } catch (Exception e) {
      // ignore
    }
  }
  
  protected synchronized void resume() {
    try {
      selectedIndex = savedIndex;
      paused = false;
    } catch (Exception e) {
      // ignore
    }
  }
  
  public void run() {
    // override
  }
  
  /**
   * Add an item to the vector of images.
   * @param item the item to be added
   */
  protected final void addHotspot(Hotspot item) {
    // Items are kept in insertion order, which is also the order used for selection and for
    // pointer hit tests.
    items.insertElementAt(item, items.size());
  }
  
  protected void paint(Graphics g) {
    
    /* Clear screen */
    g.setColor(0x0);
    g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
    

    /* Call the overridable routine */
    paintOverlay(g);
    
    /* Paint images */
    paintItems(g);
  }
  
  /**
   * Overridable routine to paint something over the graphics.
   * @param g a graphics object
   */
  protected void paintOverlay(Graphics g) {
    // override
  }
  
  /**
   * Paint all items, i.e. hotspots, as well as selection.
   * @param g a graphics object
   */
  protected void paintItems(Graphics g) {
    int i, group;
    Hotspot item;
    Image image;
    // Each item has its own try, so one failing item does not stop the rest from painting.
    for (i = 0; i < items.size(); i++) {
      try {
      item = ((Hotspot) items.elementAt(i));
      image = item.getNormalImage();
      
      /* If it is pressed, show the armed image; if not, show the normal or hover */
      if (item.matchesAction(pendingAction)) {
        image = item.getSelectedImage() != null ? item.getSelectedImage() : item.getNormalImage();
        
      } else if (selectedIndex >= 0 && item.matchesAction( ((Hotspot) items.elementAt(selectedIndex)).getAction() )) {
        image = item.getHoverImage() != null ? item.getHoverImage() : item.getNormalImage();
      }

      if (image != null) {
        g.drawImage(image, item.getPosition().getX(), item.getPosition().getY(), Graphics.LEFT | Graphics.TOP);
      }
      
      // The cursor is centred horizontally under the item's centre point. The group indexes
      // cursorImages, so it must be 0 to 2, and a missing cursor image only skips this item.
      if (selectedIndex >= 0 && item.matchesAction( ((Hotspot) items.elementAt(selectedIndex)).getAction() )) {
        group = item.getGroup();
        g.drawImage(
            cursorImages[ group ]
          , item.getCenter().getX() - cursorImages[ group ].getWidth() / 2
          , item.getCenter().getY()
          , Graphics.LEFT | Graphics.TOP
          );
      }
      
      } catch (Exception ex) {
        // ignore
      }
    }
  }
  
  /**
   * Handle a key press: the soft keys and the select key arm an action,
   * the direction keys move the selection.
   */
  protected final void keyPressed(int keyCode) {
    /* Soft keys and the select key */
    switch (keyCode) {
    // Raw key codes are checked before getGameAction, so these three keys are never read as
    // direction keys.
    case -6:
      pendingAction = Keys.backKey;
      canvas.repaint();
      return;
    case -7:
      pendingAction = Keys.forwardKey;
      canvas.repaint();
      return;
    case -5:
      armSelected();
      return;
    }
    
    /* Check default actions now */
    switch (getGameAction(keyCode)) {
    case Canvas.UP:
      selectPrevious();
      return;
    case Canvas.DOWN:
      selectNext();
      return;
    case Canvas.LEFT:
      selectPrevious();
      return;
    case Canvas.RIGHT:
      selectNext();
      return;
    case Canvas.FIRE:
      armSelected();
      return;

    } // endswitch
  }

  /**
   * Handle a key release: the soft keys and the select key fire their action.
   */
  protected final void keyReleased(int keyCode) {
    // Pressing a key arms an action and releasing it fires. Direction keys do nothing on release.
    switch (keyCode) {
    case -6:
      fireBack();
      return;
    case -7:
      fireForward();
      return;
    case -5:
      fireSelected();
      return;
    default:
      switch (getGameAction(keyCode)) {
      case Canvas.UP:
        return;
      case Canvas.DOWN:
        return;
      case Canvas.LEFT:
        return;
      case Canvas.RIGHT:
        return;
      case Canvas.FIRE:
        fireSelected();
        return;
      }
    }
  }
  
  /**
   * Fire back.
   */
  private void fireBack() {
    onItemAction(Keys.backKey);
    pendingAction  = -1;

    canvas.repaint();
  }

  /**
   * Fire forward.
   */
  private void fireForward() {
    onItemAction(Keys.forwardKey);
    pendingAction  = -1;
    
    canvas.repaint();
  }

  /**
   * Arm currently selected item.
   */
  private void armSelected() {
    try {
    // With selectedIndex -1, elementAt throws and the armed action is left unchanged.
    pendingAction = ((Hotspot) items.elementAt(selectedIndex)).getAction();
    } catch (Exception e) {
      // ignore
    }
    canvas.repaint();
  }

  /**
   * Fire currently selected item.
   */
  private void fireSelected() {
    // This fires whatever is armed, so onItemAction gets -1 when nothing was armed.
    onItemAction(pendingAction);
    pendingAction  = -1;
    
    canvas.repaint();
  }

  protected void selectPrevious() {
    selectedIndex--;
    // Selection wraps from the first item to the last. With no items, selectedIndex becomes -1.
    if (selectedIndex < 0) {
      selectedIndex = items.size() - 1;
    }
    canvas.repaint();
  }
  
  protected void selectNext() {
    selectedIndex++;
    // Selection wraps from the last item to the first. With no items, selectedIndex becomes 0 even
    // though no item exists.
    if (!(selectedIndex < items.size())) {
      selectedIndex = 0;
    }
    canvas.repaint();
  }
  
  protected void pointerPressed(int x, int y) {
    if (!items.isEmpty()) {
      
      boolean found = false;
      int index = 0;
      Hotspot item;
      
      // The first item containing the point wins, so an earlier item takes overlapping touches. An
      // item whose hit test throws is skipped.
      do {
        item = (Hotspot) items.elementAt(index);
        try {
          if (found = item.containsPoint(new Point(x, y))) {
            pressedItem = item;
            pendingAction = item.getAction();
            canvas.repaint();
          }
        } catch (Exception e) {
          found = false;
        } finally {
          index++;
        }
      } while (!found && index < items.size());
    }
  }
  
  protected void pointerReleased(int x, int y) {
    try {
      // The action fires only if the release falls inside the pressed item and that item still
      // matches the armed action. Dragging off cancels, and the finally block always disarms.
      if (pressedItem != null && pressedItem.containsPoint(new Point(x, y)) 
            && pressedItem.matchesAction(pendingAction)) {

        if (pendingAction == Keys.backKey) {
          fireBack();
          
        } else if (pendingAction == Keys.forwardKey) {
          fireForward();
          
        } else {
          onItemAction(pendingAction);
        }
      }
    } catch (Exception e) {
      // ignore
    } finally {
      pressedItem = null;
      pendingAction  = -1;
      canvas.repaint();
    }
  }
  
  protected void onItemAction(int action) {
    
  }
}
