/*
 * Edits the Vector of numbers that controller.getResults returns. Item 0 is an entry field, each
 * saved number is a deletable StringItem after it, and a help text ends the form. Add validates
 * the entry and inserts it at index 1. Done writes the entry and every number item back into the
 * Vector, then pops the screen; Cancel pops without writing. Each number must be 6 to 18
 * characters.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/*
 * Form for editing the list of phone numbers
 */
public final class PhoneNumberForm extends Form implements CommandListener, ItemCommandListener {

  private MainCanvas controller;
  private Command doneCommand;
  private Command cancelCommand;
  private Command addNumberCommand;
  private Command deleteCommand;

  private TextField numberField;

  public PhoneNumberForm(MainCanvas aController) {

    super(Messages.translator.translate("Phone Numbers"));
    controller = aController;
    
    addNumberCommand = new Command(Messages.translator.translate("Add"), Command.ITEM, 1);
    deleteCommand = new Command(Messages.translator.translate("Delete"), Command.ITEM, 1);
    doneCommand = new Command(Messages.translator.translate("Done"), Command.OK, 2);
    cancelCommand = new Command(Messages.translator.translate("Cancel"), Command.BACK, 3);
    addCommand(doneCommand);
    addCommand(cancelCommand);
    setCommandListener(this);

    initForm();
  }

  /**
   * Appends the field, the existing numbers in order, then the help text. The help text must stay
   * last, because Done reads items 1 through size-2.
   */
  public final void initForm() {

    // The field's 18-character limit matches the validation maximum.
    numberField = new TextField(Messages.translator.translate("Add number:"), "", 18, TextField.PHONENUMBER);
    numberField.addCommand(addNumberCommand);
    numberField.setDefaultCommand(doneCommand);
    numberField.addCommand(addNumberCommand);
    numberField.addCommand(cancelCommand);

    numberField.setItemCommandListener(this);
    append(numberField);

    Enumeration numbers = controller.getResults().elements();

    while (numbers.hasMoreElements()) {

      String number = numbers.nextElement().toString();
      addNumberItem(number, false);
    }

    append(Messages.translator.translate("To enter a number from your phone book, make sure the phone number field is selected and open the options menu. Here you can select \"Add contacts\"."));
  }

  private void addNumberItem(String number, boolean top) {

    StringItem item = new StringItem(null, number);
    item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);
    item.addCommand(deleteCommand);
    item.setDefaultCommand(doneCommand);
    item.addCommand(deleteCommand);
    item.addCommand(cancelCommand);
    item.setItemCommandListener(this);
    if (top) {
      // New numbers go to index 1, just below the entry field, so the newest appears first.
      insert(1, item);
    } else {
      append(item);
    }
  }


  public final void commandAction(Command command, Item item) {

    if (command.equals(doneCommand)) {

      Vector results = controller.getResults();
      String lastNumber = numberField.getString();
      numberField.setString("");
      
      // An empty entry is allowed and adds nothing. A non-empty entry of the wrong length is put
      // back and rejected before the Vector is touched.
      if(!isValidNumber(lastNumber) && lastNumber.length() > 0) {
        numberField.setString(lastNumber);
        controller.showAlert(Messages.translator.translate("Incorrect phone format. You have to fill in a number between 6 and 18 digits."));
        return;
      }
      
      // The Vector is cleared and rebuilt: the entry text first, then items 1 through size-2,
      // skipping the trailing help text.
      results.removeAllElements();
      if (lastNumber.length() > 0) {
        results.addElement(lastNumber);
      }

      if (this.size() > 2) {
        for (int i = 1; i < this.size() - 1; i++) {
          results.addElement(((StringItem) get(i)).getText());
        }
      }
      controller.popScreen();
    } else if (command.equals(cancelCommand)) {
      controller.popScreen();
    } else if (command.equals(addNumberCommand)) {
      
      // The add command is attached only to the number field, so item is that TextField.
      String number = ((TextField)item).getString();
      
      if(!isValidNumber(number)) {
        numberField.setString(number);
        controller.showAlert(Messages.translator.translate("Incorrect phone format. You have to fill in a number between 6 and 18 digits."));
        return;
      }
      
      addNumberItem(number, true);
      numberField.setString("");
    } else if (command.equals(deleteCommand)) {
      // Delete searches by identity, because an item's index shifts as numbers are added and
      // removed.
      for (int i = 0; i < this.size(); i++) {
        if (get(i) == item) {
          delete(i);
          break;
        }
      }
    }
  }

  /**
   * Checks whether the number meets validation requirements.
   * A phone number must be between 6 and 18 characters long.
   */
  private static boolean isValidNumber(String number) {
    // Only the length is checked, so any characters count; for example, "+12 34" is 6 characters
    // and passes.
    return number.length() >= 6 && number.length() <= 18;
  }

  /**
   * Done from the screen menu repeats the item version but reads the field without clearing it.
   * With size 2 the loop still adds nothing.
   */
  public final void commandAction(Command command, Displayable displayable) {

    if (command.equals(doneCommand)) {
      Vector results = controller.getResults();
      if(!isValidNumber(numberField.getString()) && numberField.getString().length() > 0) {
        numberField.setString(numberField.getString());
        controller.showAlert(Messages.translator.translate("Incorrect phone format. You have to fill in a number between 6 and 18 digits."));
        return;
      }
      
      results.removeAllElements();
      if (numberField.getString().length() > 0) {
        results.addElement(numberField.getString());
      }

      if (this.size() > 1) {
        for (int i = 1; i < this.size() - 1; i++) {
          results.addElement(((StringItem) get(i)).getText());
        }
      }
      controller.popScreen();
    } else if (command.equals(cancelCommand)) {
      controller.popScreen();
    }
  }
}
