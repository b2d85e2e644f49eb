/*
 * MIDlet entry point. The first startApp fetches the Display and builds a MainCanvas on it. Later
 * calls after a pause only resume. pauseApp clears the current screen and reports the paused
 * state.
 */
package org.jalsanix.smsmyposition;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class SMSMyPosition extends MIDlet {

  private boolean m_paused = false;
  private Display display = null;

  public void startMIDlet() {
  }

  public void resumeMIDlet() {
  }

  public void startApp() {

    // m_paused is set only by pauseApp, so the first start always takes the else branch.
    if (m_paused) {
    
      resumeMIDlet();
    }
    else {

      display = Display.getDisplay(this);
      new MainCanvas(this, display);
      startMIDlet();
    }

    m_paused = false;
  }

  public void pauseApp() {

    m_paused = true;

    display.setCurrent(null);

    notifyPaused();
  }

  public void destroyApp(boolean unconditional) {

    notifyDestroyed();
  }

  public Display getDisplay() {

    return Display.getDisplay(this);
  }

}
