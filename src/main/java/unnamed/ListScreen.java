/*
 * Shows a PhoneNumberForm instead of drawing itself. Starting the screen makes that form the
 * display's current screen, and clearMenu and initMenu empty or refill it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends BaseScreen {
  
  private PhoneNumberForm menu;
  
  public ListScreen(MainCanvas canvas) {
    super(canvas);
    // Created once here and reused on every show.
    menu = new PhoneNumberForm(canvas);
  }
  
  protected final void onBeforeStart() {
		super.onBeforeStart();
  
    canvas.getDisplay().setCurrent(menu);
  }
  
  protected final void onStopped() {
    super.onStopped();
  }  
  
  /**
   * Remove all items from the menu form.
   */
  public final void clearMenu() {
    menu.deleteAll();
  }

  /**
   * Fill the menu form.
   */
  public final void initMenu() {
    menu.initForm();
  }

  
  protected final void paintOverlay(Graphics graphics) {
     
  }


  public final void run() {
  }
 
}
