package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

/**
 * Edits the controller's message in one TextField. Done copies the text into the controller,
 * Cancel returns without copying, and Reset calls resetMessage.
 */
public final class MessageEditorForm extends Form implements CommandListener, ItemCommandListener {
	
	//--- FIELDS
	
	private LocationCanvas controller;
	
	private Command doneCommand;
	private Command cancelCommand;
	private Command resetCommand;
	
	/**
	 * Recreated on each show with a 160-character cap. A longer message from the controller makes
	 * the TextField constructor throw IllegalArgumentException.
	 */
	private TextField textField;
	
	//--- CONSTRUCTORS
	
	public MessageEditorForm(LocationCanvas controller) {
		
		super(Globals.instance.translate("Message Editor"));
		
		this.controller = controller;
		
		// Command does not override equals, so commandAction matches these exact instances. Lower
		// priority values come first: Done, Cancel, Reset.
		doneCommand = new Command(Globals.instance.translate("Done"), Command.OK, 2);
		cancelCommand = new Command(Globals.instance.translate("Cancel"), Command.BACK, 3);
		resetCommand = new Command(Globals.instance.translate("Reset"), Command.BACK, 4);
	}
	
	//--- PUBLIC METHODS
	
	public final void show(Display display) {
		
		// Set the MessageEditorForm to our current Displayable in the Display.
		display.setCurrent(this);
		
		// Create a new TextField.
		textField = new TextField("", controller.getMessage(), 160, TextField.ANY);
		
		// Add the commands to the TextField.
		textField.addCommand(doneCommand);
		textField.addCommand(cancelCommand);
		textField.addCommand(resetCommand);
		
		// Set the CommandListener.
		textField.setItemCommandListener(this);
		
		// Append the TextField.
		append(textField);
	}
	
	/**
	 * After this call any command throws NullPointerException, so release only once the form is
	 * off screen.
	 */
	public final void release() {
		
		// Release the resources.
		controller = null;
		doneCommand = null;
		cancelCommand = null;
		textField = null;
	}
	
	/**
	 * Receives the TextField's commands through setItemCommandListener. Reset here also refreshes
	 * the visible text.
	 */
	public final void commandAction(Command command, Item displayable) {
		
		// Check if the command is the Done Command.
		if (command.equals(doneCommand)) {
			
			// Set the message.
			controller.setMessage(textField.getString());
			
			// Switch back to the main canvas.
			controller.restoreScreen();
		}
		// Check if the command is the cancel command.
		else if (command.equals(cancelCommand)) {
			
			// Switch back to the main canvas.
			controller.restoreScreen();
		}
		// Check if the command is the reset command.
		else if (command.equals(resetCommand)) {
			
			// Reset the message.
			controller.resetMessage();
			
			// Fill the textField.
			textField.setString(controller.getMessage());
		}
	}
	
	/**
	 * Form-level variant of the same dispatch. Reset here changes only the controller's message,
	 * not the field's text.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		
		// Check if the command is the Done Command.
		if (command.equals(doneCommand)) {
			
			// Set the message.
			controller.setMessage(textField.getString());
			
			// Switch back to the main canvas.
			controller.restoreScreen();
		}
		// Check if the command is the cancel command.
		else if (command.equals(cancelCommand)) {
			
			// Switch back to the main canvas.
			controller.restoreScreen();
		}
		// Check if the command is the reset command.
		else if (command.equals(resetCommand)) {
			
			// Reset the message.
			controller.resetMessage();
		}
	}
	
}
