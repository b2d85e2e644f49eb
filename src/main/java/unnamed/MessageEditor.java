/*
 * Edits the SMS text held by MainCanvas in a full-screen form. show makes the form current and
 * adds a text field filled from the canvas. Done writes the field back and pops the screen, Cancel
 * pops without saving, and Reset restores the canvas text and refills the field. Commands from the
 * soft keys and from the field both reach the same handler.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class MessageEditor extends Form implements CommandListener, ItemCommandListener
{
	private MainCanvas controller;
	private Command doneCommand, cancelCommand, resetCommand;
	private TextField textField;

	public MessageEditor(MainCanvas mainCanvas)
	{
		super(Messages.translator.translate("Message Editor"));
		this.controller = mainCanvas;

		this.doneCommand = new Command(Messages.translator.translate("Done"), Command.OK, 2);
		this.cancelCommand = new Command(Messages.translator.translate("Cancel"), Command.BACK, 3);
		this.resetCommand = new Command(Messages.translator.translate("Reset"), Command.BACK, 4);
		addCommand(this.doneCommand);
		addCommand(this.cancelCommand);
		addCommand(this.resetCommand);
		setCommandListener(this);
	}

	public final void show(Display display)
	{
		display.setCurrent(this);
		// The field starts with the canvas text and accepts up to 160 characters of any input.
		this.textField = new TextField("", this.controller.getSmsText(), 160, TextField.ANY);
		this.textField.addCommand(this.doneCommand);
		this.textField.addCommand(this.cancelCommand);
		this.textField.addCommand(this.resetCommand);
		this.textField.setItemCommandListener(this);
		append(this.textField);
	}

	/**
	 * After this call the handlers must not run, since controller is then null.
	 */
	public final void release()
	{
		this.controller = null;
		this.doneCommand = null;
		this.cancelCommand = null;
		this.textField = null;
	}

	/**
	 * Item-level commands come from the text field. Reset also refills the field with the restored
	 * text.
	 */
	public final void commandAction(Command command, Item item)
	{
		// show must have run first, because textField is created there.
		if (command.equals(this.doneCommand))
		{
			this.controller.setSmsText(this.textField.getString());
			this.controller.popScreen();
		}
		else if (command.equals(this.cancelCommand))
		{
			this.controller.popScreen();
		}
		else if (command.equals(this.resetCommand))
		{
			this.controller.restoreSmsText();
			this.textField.setString(this.controller.getSmsText());
		}
	}

	/**
	 * Screen-level commands come from the soft keys and are handled like the item commands.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		// Forwards with the text field as the item, so soft-key and field commands behave the
		// same.
		commandAction(command, this.textField);
	}
}
