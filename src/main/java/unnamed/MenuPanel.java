package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Address entry form. Each search starts a new AddressLookup that calls back onMessage; the
 * searching, pendingSearch and resultReady flags keep edits and finished lookups in step.
 */
public final class MenuPanel extends Form implements
/* A position listener */PositionListener,
/* A command listener */CommandListener,
/* An item command listener */ItemCommandListener,
/* An item state listener */ItemStateListener {

  
	private MainCanvas controller;

	private TextField addressField;
	private StringItem statusItem = null;

	private Command searchCommand;
  private Command doneCommand;
  private Command cancelCommand; 
 
	/** An address lookup instance  */
	private AddressLookup lookup = null;
	
	/** A search is being performed */
  private boolean searching = false;
  /** A search is pending */
  private boolean pendingSearch = false;
  /** The result is ready */
  private boolean resultReady = false;
  
  /** Information that the address selected might be erroneous */
  private boolean warningShown = false;
  
  
	public MenuPanel(MainCanvas controller) {
		super( Messages.translator.translate("Enter Address") );
		this.controller = controller;
		
 		// The commands are created once here, put on the form, and attached to the text field in show.
 		searchCommand = new Command(Messages.translator.translate("Search"), Command.HELP, 2);
    doneCommand = new Command(Messages.translator.translate("Done"), Command.OK, 2);
    cancelCommand = new Command(Messages.translator.translate("Cancel"), Command.BACK, 3);
    addCommand(searchCommand);
    addCommand(doneCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
	}


	public final void show(Display display) {
		display.setCurrent(this);
		addressField = new TextField("", "", 160, TextField.ANY);
		addressField.addCommand(searchCommand);
		addressField.addCommand(cancelCommand);
		addressField.setItemCommandListener(this);
		append(addressField);
		
    statusItem = new StringItem(null, Messages.translator.translate("Example: 12 High Street, Oxford OX33, UK."));
    append(statusItem);
     
    setItemStateListener(this);
	}
  
  public final void reset() {
  	searching = false;
    pendingSearch = false;
    resultReady = false;
  }
 
	/**
   * Accept the found address, cancel, or start a new search (queued while a lookup runs).
   * @param command command that has been activated
   * @param item item the command belongs to
   */
  public final void commandAction(Command command, Item item) {
  	// Done counts only after a lookup has returned text. Otherwise Done falls through, because it
  	// is neither Cancel nor Search.
  	if (command.equals(doneCommand) && resultReady) {
  		String address = statusItem.getText();
  		// After a result, the status text starts with a prefix of Messages.didYouMeanLength
  		// characters. That prefix is cut off so only the address is passed on.
  		address = address.substring(Messages.didYouMeanLength);
  		controller.setCustomAddress(address);
  		controller.setScreen(0);
  		
  	} else if (command.equals(cancelCommand)) {
  		controller.popScreen();
    	
    } else if (command.equals(searchCommand) && searching) {
    	// A lookup still runs: the search is queued like an edit, so onMessage reads the lookup
    	// that called it.
    	pendingSearch = true;

    } else if (command.equals(searchCommand)) {
			searching = true;
			pendingSearch = false;
			resultReady = false;
    	statusItem.setText(Messages.translator.translate("Requesting address..."));
    	lookup = new AddressLookup(addressField.getString(), this);          	
    	lookup.start();
    }
  }      


  /**
   * If the item reported has been changed, then start a new query
   * @param item the item changed
   */
  public final void itemStateChanged(Item item) {
  	if (item == addressField) {
  		int addressLength = addressField.getString().length();
  		// While a lookup runs, or the text has 10 characters or fewer, no lookup is started. The
  		// edit is only queued through pendingSearch, and onMessage starts it later.
  		if (searching || addressLength <= 10) {
  			addressField.removeCommand(doneCommand);
  			addressField.addCommand(searchCommand);
  			pendingSearch = true;
  			resultReady = false;

  		} else {
        // With compact commands, Search stays on the field and is not swapped for Done.
        if ( !controller.compactCommands ) {
        	addressField.removeCommand(searchCommand);
        	addressField.addCommand(doneCommand);
        }
	    	searching = true;
				pendingSearch = false;
				resultReady = false;
	    	statusItem.setText(Messages.translator.translate("Requesting address..."));
	    	lookup = new AddressLookup(addressField.getString(), this);          	
	    	lookup.start();
  		} 
  	} 
  }
  
  
  
  /**
   * Screen-level commands come from the soft keys and are handled like the item commands.
   */
  public final void commandAction(Command command, Displayable displayable) {
  	commandAction(command, addressField);
  }
  
  

	/**
	 * The lookup finished. Show the result or the reason for no result,
	 * and start a pending search if there is one.
	 */
	public final void onMessage(String text, boolean noConnection, boolean compactCommands) {
    // The lookup decides the command style. It is stored on the controller so itemStateChanged
    // uses the same setting.
    controller.compactCommands = compactCommands;
    
    if (noConnection) {
    	statusItem.setText(Messages.translator.translate("No connection to the Internet is currently available..."));
  		searching = false;
  		resultReady = false;
 
  	} else if (text != null) {
    	statusItem.setText(text);
  		searching = false;
  		resultReady = true;
      
  		// The warning is appended as the last form item, so it is removed with delete(size() - 1).
  		// With field, status and warning, size is 3 and index 2 is deleted. This holds only while
  		// nothing is appended after it.
  		if (!warningShown && lookup.ambiguous) {
  			append("\n" + 
  					Messages.translator.translate("The result can be imprecise. Try again with a longer string."));
  			warningShown = true;
  			
  		} else if (warningShown && !lookup.ambiguous) {
  			delete(size() - 1);
  			warningShown = false;
  		}

    	if ( !compactCommands ) {
    		addressField.removeCommand(searchCommand);
    		addressField.addCommand(doneCommand);
    	}
      
  	} else {
    	statusItem.setText(Messages.translator.translate("Example: 12 High Street, Oxford OX33, UK."));
  		searching = false;
  		resultReady = false;
  	}

  	// A search queued while the last lookup ran starts now with the field's current text. Only the
  	// latest edit is looked up.
  	if (pendingSearch) {
  		try {
  			searching = true;
  			pendingSearch = false;
  			resultReady = false;
    		statusItem.setText(Messages.translator.translate("Requesting address..."));
    		lookup = new AddressLookup(addressField.getString(), this);          	
    		lookup.start();
  		} catch (Exception e) {}
  	}		
	}
  
  
  
  /**
   * Receive the position and store it in the controller.
   * @param latitude Latitude
   * @param longitude Longitude
   */
  public final void onPosition(double latitude, double longitude) {
    if (controller != null) {
      controller.location[0] = latitude;
      controller.location[1] = longitude;
    }
	}
}
