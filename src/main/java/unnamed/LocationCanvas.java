/*
 * Full-screen MIDP canvas that hosts one active screen and at most one popup, and routes paint,
 * key, pointer and resize events to them. The constructor makes itself current and starts a thread
 * whose run opens the wait screen. showScreen replaces the base screen. pushScreen and
 * pushMessageScreen pause the base and stack a popup over it, which restoreScreen removes before
 * resuming the base. It also holds the located address and URL, builds an SMS text of at most 160
 * characters, and counts down demo uses in a record store.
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

public final class LocationCanvas extends Canvas implements Runnable {

	public LocationCanvas (SMSMyPosition midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
		this.currentScreen = null;
		display.setCurrent(this);
		// Full-screen mode is set before getWidth/getHeight are read, so the layout gets the
		// full-screen size and not the area left by title or command bars.
		this.setFullScreenMode(true);
		
		AppState.state.setSize(this.getWidth(), this.getHeight());
		
		// Set before the thread starts. sizeChanged ignores events until this is true, and the
		// size was already taken above.
		this.initialized = true;
		this.worker = new Thread(this);
		this.worker.start();
	}
	
	//Show screen
	public final void showScreen(int screenType) {
		
		//Clean up
		if(this.previousScreen != null) {
			// Any popup is closed first. Otherwise previousScreen would stay set and keep being
			// painted under the new screen.
			this.restoreScreen();
		}
		
		//Stop current screen
		if(this.currentScreen != null) {
			this.currentScreen.deactivate();
		}
		
		//Change screen
		switch(screenType) {
		case 0: //Wait screen
			this.currentScreen = new WaitScreen(this);			
			// Makes this canvas current again and reapplies full-screen mode, for example after
			// showAlert has replaced it with an Alert.
			setCanvas(this);
			this.currentScreen.activate();
			break;
		case 1: //Manual screen
			this.currentScreen = new ManualScreen(this);
			setCanvas(this);
			this.currentScreen.activate();
			break;
		case 2: //Recipient screen
			this.currentScreen = new RecipientScreen(this);
			setCanvas(this);
			this.currentScreen.activate();
			break;
		case 3: //Map screen
			this.currentScreen = new MapScreen(this);
			setCanvas(this);
			this.currentScreen.activate();
			break;
		case 4: //Summary screen
			this.currentScreen = new SummaryScreen(this);
			setCanvas(this);
			this.currentScreen.activate();
			break;			
		case 5: //Exit application
			this.currentScreen = null;
			try {
				// Failures from destroyApp are swallowed. The repaint below draws nothing because
				// currentScreen is null.
				this.midlet.destroyApp(true);
			} catch(Exception e) {
				
			}
			break;
		}
		// serviceRepaints blocks until the pending paint has run, so the new screen is drawn
		// before this method returns.
		this.repaint();
		this.serviceRepaints();
	}
	
	//Show popup screen
	public final void pushScreen(int screenType) {
		
		//Clean up
		if(this.previousScreen != null) {
			this.restoreScreen();
		}
		try {
			// Wrapped in try because currentScreen is null before the first showScreen or after
			// exit. In that case the exception is swallowed.
			this.currentScreen.pause();
		} catch(Exception e){}
		
		//Change screen
		switch(screenType){
		// Only types 0-3 set previousScreen. The activation below is keyed on it, so any other
		// value activates nothing.
		case 0: //Info screen
			this.previousScreen = this.currentScreen;
			this.currentScreen = new InfoScreen(this);
			break;
		case 1: //Contact screen
			this.previousScreen = this.currentScreen;
			this.currentScreen = new ContactScreen(this);
			break;
		case 2: //Settings screen
			this.previousScreen = this.currentScreen;
			this.currentScreen = new SettingsScreen(this);
			break;
		case 3: //About screen
			this.previousScreen = this.currentScreen;
			this.currentScreen = new AboutScreen(this);
			break;
		}
		if(this.previousScreen != null) {
			try {
				this.currentScreen.activate();
			} catch(Exception e) {
				
			}
		}
		this.repaint();
		this.serviceRepaints();
		
	}
	
	//Restore
	public final void restoreScreen() {
		// With no popup this only repaints. The popup is deactivated, and the base is resumed
		// rather than reactivated, to pair with the pause in pushScreen.
		if (this.previousScreen != null) {
			try {
				this.currentScreen.deactivate();
			} catch (Exception e) {

			}
			this.currentScreen = this.previousScreen;
			this.previousScreen = null;
			setCanvas(this);
			try {
				this.currentScreen.resume();
			} catch(Exception e) {
				
			}
		}		
		this.repaint();
		this.serviceRepaints();
	}
	
	//Show message screen
	public final void pushMessageScreen(String message) {
		if (this.previousScreen != null) {
			restoreScreen();
		}
		
		try {
			this.currentScreen.pause();
		} catch (Exception e) {
			
		}
		
		this.previousScreen = this.currentScreen;
		this.currentScreen = new MessageScreen(this, message);
		
		// If there was no current screen, previousScreen is null and the message screen is shown
		// without being activated.
		if (this.previousScreen != null) {
			try {
				this.currentScreen.activate();
			} catch (Exception e) {
				
			}
		}
		this.repaint();
		this.serviceRepaints();
	}
	
	//set current canvas
    private void setCanvas(Canvas canvas) {
    	this.display.setCurrent(canvas);
    	this.setFullScreenMode(true);
    }

    //Show alert
    public final void showAlert(String text) {
    	// With a FOREVER timeout the Alert stays current until the user dismisses it. setCanvas
    	// brings the canvas back on the next screen change.
    	this.alert = new Alert("");
    	this.alert.setType(AlertType.INFO);
    	this.alert.setTimeout(Alert.FOREVER);
    	this.alert.setString(text);
    	this.display.setCurrent(this.alert);
    }
    
	//Paint
	protected final void paint(Graphics canvas) {
		
		try {
		
			//Paint previous screen
			if(this.previousScreen != null) {
				// The base is painted first so the popup draws over it. An exception stops the
				// rest of the frame.
				this.previousScreen.paint(canvas);
			}
			
			//Paint
			if(this.currentScreen != null) {
				this.currentScreen.paint(canvas);
			}
		
		} catch(Exception e){
			
		}
		
	}
	
	public final void run() {
		this.showScreen(0);
		this.repaint();
		this.serviceRepaints();
	}
	
	//Keys pressed
	protected final void keyPressed(int keyCode) {
		
		// Remembers the last key pressed so that keyReleased forwards only the release matching
		// it.
		this.keyHeld = true;
		this.heldKey = keyCode;
		
		try {
			if(this.currentScreen != null) {
				this.currentScreen.keyPressed(keyCode);
			}
		} catch (Exception e) {
			
		}
	}
	
	//Keys released
	protected final void keyReleased(int keyCode) {
		
		// For example, press 5, press 6, release 5 is ignored, and then release 6 is forwarded.
		if(!this.keyHeld || this.heldKey != keyCode) {
			return;
		}
	
		try {
			if(this.currentScreen != null) {
				this.currentScreen.keyReleased(keyCode);
			}
		} catch (Exception e) {
			
		} finally {
			// In finally, so the flag clears even when the screen throws.
			this.keyHeld = false;
		}
	}
	
	//Keys repeated
	protected final void keyRepeated(int keyCode) {
		
		try {
			if(this.currentScreen != null) {
				// Repeats are forwarded as presses, so holding a key acts like pressing it again.
				// heldKey is unchanged.
				this.currentScreen.keyPressed(keyCode);
			}
		} catch (Exception e) {
			
		}
	}
	
	//Pointer pressed
	protected final void pointerPressed(int x, int y) {
		
		try {
			if(this.currentScreen != null) {
				this.currentScreen.pointerPressed(x, y);
			}
		} catch (Exception e) {
			
		}
	}
	
	//Pointer released
	protected final void pointerReleased(int x, int y) {
		
		try {
			if(this.currentScreen != null) {
				this.currentScreen.pointerReleased(x, y);
			}
		} catch (Exception e) {
			
		}
	}
	
	//Size changed
	protected final void sizeChanged(int w, int h) {
		
		try {
			if(this.initialized) {

				AppState.state.setSize(w, h);
				
				// Both screens are resized because the popup is painted over the base.
				if(this.previousScreen != null) {
					this.previousScreen.resize();
				}
				
				if(this.currentScreen != null) {
					this.currentScreen.resize();
				}
				
				this.repaint();
				this.serviceRepaints();
			}
		} catch (Exception e) {
			
		}
	}
	
	public final SMSMyPosition getMidlet() {
		return this.midlet;
	}

	public final Display getDisplay() {
		return this.display;
	}

	public final Vector getAddresses() {
		// Returns the field itself, so changes made by callers show up here.
		return addresses;
	}

	public final String getAddress() {
		return address;
	}
	
	public final String getSiteUrl() {
		return siteUrl;
	}

	public final String getMessage() {
		return message;
	}	

	public final String getAccuracyText() {
		return this.accuracyText;
	}

	public final void setLocation(String address, String url, int accuracy) {
		this.address = address;
		this.siteUrl = url;
		this.accuracyText = Globals.instance.translate("Accuracy ") + Integer.toString(accuracy) + Globals.instance.translate(" meters.");
		
		String warn1 = Globals.instance.translate("I am at \"");
		String warn2 = Globals.instance.translate("\". Click on the link to see my position on the map: ");
		String warn3 = Globals.instance.translate(" - SMSMyPosition");
		
		String message = warn1 + address + warn2 + url + warn3;
		
		// Counts everything except the address, plus the "...". For example, if these total 120, a
		// 60-character address is cut to its first 40 plus "...", which gives exactly 160.
		int fixedLength = warn1.length() + warn2.length() + url.length() + warn3.length() + "...".length();
		int addressLength = 160 - fixedLength;
		// Clamped so that substring never gets a negative end. If the fixed parts alone exceed
		// 160, the address becomes just "..." and the text stays over 160.
		addressLength = addressLength > 0 ? addressLength : 0;
		
		if (message.length() > 160) {
			message = warn1 + address.substring(0, addressLength) + "..." + warn2 + url + warn3;
		}
		
		this.message = message;
		// Kept so that resetMessage can undo edits made through setMessage.
		this.defaultMessage = message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void resetMessage() {
		this.message = this.defaultMessage;
	}

	public final void setAddress(String address) {
		this.address = address;
		// Only this method sets the flag, and only clearAddressChanged clears it.
		this.addressChanged = true;
	}

	public final boolean isAddressChanged() {
		return this.addressChanged;
	}

	public final void clearAddressChanged() {
		this.addressChanged = false;
	}
	
	/**
	 * Decrements a stored counter and returns the new value, never below 0. The first call stores
	 * 3 and returns 2, then 1, 0, 0 and so on.
	 */
	public static int takeDemoCount() {
		
		RecordStore db = null;
		int count = 0;
		
		try {
			
			db = RecordStore.openRecordStore("smsmypos_demo", true, RecordStore.AUTHMODE_PRIVATE, true);
			
			byte[] buffer = null;
			// Assumed to be the id of the existing record. When the record is created, the id
			// comes from addRecord.
			int id = 1;
			
			if(db.getNumRecords() <= 0) {
				buffer = new byte[1];
				buffer[0] = (new Integer(3)).byteValue();
				id = db.addRecord(buffer, 0, buffer.length);
			} else {
				buffer = db.getRecord(1);
			}
			
			count = new Integer(buffer[0]);
			count--;
			count = count > 0 ? count : 0;
			
			buffer = new byte[1];
			buffer[0] = (new Integer(count)).byteValue();
			db.setRecord(id, buffer, 0, buffer.length);
			
			db.closeRecordStore();		
		
		} catch (Exception e) {
			
			try {
				// If db is null, this throws and the rest is skipped. The count is set to 0 only
				// if both close and delete succeed, so a failure after the decrement can still
				// return the decremented value.
				db.closeRecordStore();
				RecordStore.deleteRecordStore("smsmypos_demo");
				count = 0;
			} catch (Exception delEx) {
				
			}
			
		}
		
		return count;
	}
	
	//Fields
    private boolean initialized = false;
    private boolean keyHeld = false;
    /**
     * Meaningful only while keyHeld is true.
     */
    private int heldKey;
    private Thread worker;
	private Display display;
	private Alert alert = null;
	private BaseScreen currentScreen;
	/**
	 * The paused base screen under a popup, or null when no popup is shown.
	 */
	private BaseScreen previousScreen;
	private SMSMyPosition midlet;	
	
	/**
	 * Defaults used until setLocation or setAddress replaces them.
	 */
	private String address = Globals.instance.translate("Unknown Address");
	private String siteUrl = Globals.instance.translate("http://www.nulaz.com");
	private String defaultMessage = "";
	private String message = "";
	private String accuracyText = "";
	private Vector addresses = new Vector();
	private boolean addressChanged = false;
	
}
