/*
 * Loads the PIM contact lists on a background thread into one ContactTrie per list, then lets the
 * user pick a list, type a name prefix, choose a matching contact and pick one of its numbers.
 * start launches run, which reports through the listener with onComplete or onError. begin must
 * follow onComplete, because it reads addressBooks, and the screens and commands that run creates
 * at its end. Three lazily built screens are tracked by currentScreen. The chosen number, or null
 * on Exit, goes back through onSuccess. stop clears the running flag, which the loading loop polls
 * between steps.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * An optional package : PIM addressbook search
 */
public final class ContactSearch implements Runnable, CommandListener, ItemCommandListener, ItemStateListener {

  private Thread worker = null;
  /**
   * running also acts as a stop request: run checks it between loading steps and after each
   * contact.
   */
  private boolean running = false;

  private ResultListener listener = null;
  private WaitScreen controller = null;

  private PIM pim = null;

  /**
   * Indexed as 0 list chooser, 1 search form, 2 number list. The array is created at the end of
   * run, and each screen is built on first show.
   */
  private Displayable[] screens = null;
  private Display display = null;

  /**
   * Set to -1 by begin until a screen is shown, so commands arriving earlier match no case.
   */
  private short currentScreen = 0;

  private Command selectCommand = null;
  private Command backCommand = null;
  private Command exitCommand = null;

  /**
   * Support flags for the list being loaded; each list overwrites them.
   */
  private boolean hasName = false;
  private boolean hasFirstName = false;
  private boolean hasLastName = false;
  private boolean hasFormattedName = false;

  /**
   * One trie per contact list, in listPIMLists order. A slot stays null if loading stopped before
   * reaching it.
   */
  private ContactTrie[] addressBooks = null;
  private ContactTrie selectedBook = null;

  private Form searchForm = null;
  private TextField searchField = null;
  /**
   * The last text read from searchField; filterForm looks this prefix up.
   */
  private String searchText = "";

  /**
   * The contact chosen on the search form, whose numbers fillList shows.
   */
  private ContactEntry result = null;

  public ContactSearch(ResultListener listener, WaitScreen controller) {

    this.listener = listener;
    this.controller = controller;

    this.pim = null;

    this.searchText = "";
  }

  public final void start() {

    // A thread is launched only when none is running, so a second call during loading does
    // nothing.
    if (!this.running) {

      this.running = true;

      this.worker = new Thread(this);
      this.worker.start();
    }
  }

  public final void stop() {

    this.running = false;
    this.worker = null;

    this.pim = null;
    this.screens = null;

    // The listener is cleared too, which is why the catch blocks in run check running before
    // reporting.
    this.listener = null;
    this.display = null;
  }

  public final void run() {

    try {

      // The system property is checked before PIM.getInstance is called.
      if (System.getProperty("microedition.pim.version") == null) {

        throw new AppException(Messages.translator.translate("PIM optional package is not supported"));
      }

      this.pim = PIM.getInstance();

      String[] contactLists = null;
      
      // A null or empty array of list names aborts the whole search with an error.
      if (((contactLists = this.pim.listPIMLists(PIM.CONTACT_LIST)) == null) || contactLists.length <= 0) {

        throw new AppException(Messages.translator.translate("No contact list is available"));
      }

      this.addressBooks = new ContactTrie[contactLists.length];

      for (int p = 0; p < contactLists.length && this.running; p++) {

        ContactList contacts = null;

        // The finally closes the list however the load leaves it: done, stopped or failed.
        try {

          contacts = (ContactList) this.pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, contactLists[p]);

          if (!this.running) {

            break;
          }

          // A list lacking TEL, or lacking every usable name field, aborts the whole load rather
          // than only that list, because the AppException leaves the loop.
          if (!contacts.isSupportedField(Contact.TEL)) {

            throw new AppException(Messages.translator.translate("Phone number field is not supported"));
          }

          this.hasFormattedName = contacts.isSupportedField(Contact.FORMATTED_NAME);
          this.hasName = contacts.isSupportedField(Contact.NAME);

          if (!this.running) {

            break;
          }

          if (!this.hasName && !this.hasFormattedName) {

            throw new AppException(Messages.translator.translate("Phone name field is not supported"));
          }

          // name array elements NAME_GIVEN and NAME_FAMILY
          this.hasFirstName = contacts.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN);
          // These two flags gate the reads of the given and family name parts below.
          this.hasLastName = contacts.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY);

          if (!this.running) {

            break;
          }

          // Even with NAME supported, a name needs the formatted name or at least one of the given
          // and family parts.
          if (!this.hasFormattedName && !this.hasFirstName && !this.hasLastName) {

            throw new AppException(Messages.translator.translate("Phone name field is not supported"));
          }

          if (!this.running) {

            break;
          }

          // The trie is created only after the checks pass, so a stop before this point leaves the
          // slot null.
          this.addressBooks[p] = new ContactTrie(contactLists[p]);

          Enumeration items = null;

          if ((items = contacts.items()) != null) {

            int loaded = 0;
          
            while (items.hasMoreElements()) {

              Contact item = null;

              if ((item = (Contact)items.nextElement()) != null) {

                String contactName = "";
                String nameText = "";
                String firstName = "";
                String lastName = "";

                // The formatted name is used if present and non-empty. Otherwise the name is
                // "given family", or whichever of the two parts is non-empty. For example, given
                // "Ann" with an empty family part gives "Ann". A contact without any name is
                // skipped.
                if (this.hasFormattedName && item.countValues(Contact.FORMATTED_NAME) > 0) {

                  nameText = item.getString(Contact.FORMATTED_NAME, 0);
                }

                if (nameText != null && !nameText.equals("")) {

                  contactName = nameText;
                }
                else if (this.hasName && item.countValues(Contact.NAME) > 0) {

                  String[] nameTextParts = item.getStringArray(Contact.NAME, 0);

                  if (this.hasFirstName) {

                    firstName = nameTextParts[Contact.NAME_GIVEN];
                  }

                  if (this.hasLastName) {

                    lastName = nameTextParts[Contact.NAME_FAMILY];
                  }

                  if (firstName != null && !firstName.equals("")
                      && lastName != null && !lastName.equals("")) {

                    contactName = firstName + " " + lastName;
                  }
                  else if (firstName != null && !firstName.equals("")) {

                    contactName = firstName;
                  }
                  else if (lastName != null && !lastName.equals("")) {

                    contactName = lastName;
                  }
                }

                // Only contacts with a name and at least one non-empty number reach the trie.
                if (contactName.length() > 0) {

                  ContactEntry contact = new ContactEntry(contactName);

                  int size = 0;

                  size = item.countValues(Contact.TEL);

                  for (int q = 0; q < size; q++) {

                    String contactNumber = null;

                    if ((contactNumber = item.getString(Contact.TEL, q)).length() > 0) {

                      contact.addNumber(contactNumber);
                    }
                  }

                  if (contact.numberCount() > 0) {

                    try {

                      this.addressBooks[p].add(contact);

                      // loaded++ is a post-increment, so the first added contact shows (0). The
                      // message is set only after add succeeds, and a failed add is skipped
                      // silently.
                      controller.setMessage(Messages.translator.translate("Loading addressbook...") + " (" + loaded++ + ")");
                    }
                    catch (Exception e) {
                    }
                  }
                }
              }

              // Stop is checked after each contact, so a long list can be abandoned midway.
              if (!this.running) {

                break;
              }

              continue;
            }

            controller.setMessage(Messages.translator.translate(""));
          }
        }
        finally {

          if (contacts != null) {

            contacts.close();
          }
        }
      }

      // The screens and commands exist only once this point is reached; begin and showScreen
      // depend on them.
      this.screens = new Displayable[3];

      this.selectCommand = new Command(Messages.translator.translate("Select"), Command.ITEM, 0);
      this.backCommand = new Command(Messages.translator.translate("Back"), Command.BACK, 1);
      this.exitCommand = new Command(Messages.translator.translate("Exit"), Command.EXIT, 1);

      try {

        // running stays true after success, so later start calls do nothing. The try also absorbs
        // the NullPointerException when stop has already cleared the listener.
        this.listener.onComplete();
      }
      catch (Exception e) {
      }

      return;
    }
    catch (AppException e) {

      // After stop() the task reports nothing: its listener is gone.
      if (!this.running) {

        return;
      }

      // Clearing running lets start be called again to retry the load.
      this.running = false;

      this.listener.onError(e.getReason());

      return;
    }
    catch (PIMException e) {

      // After stop() the task reports nothing: its listener is gone.
      if (!this.running) {

        return;
      }

      this.running = false;

      // The message combines the exception text with PIMException's reason code.
      this.listener.onError(e.getMessage() + " (" + e.getReason() + ")");

      return;
    }
    catch (Exception e) {

      // After stop() the task reports nothing: its listener is gone.
      if (!this.running) {

        return;
      }

      this.running = false;

      this.listener.onError(e.getMessage());

      return;
    }
  }

  /**
   * Builds a screen on first use, then refreshes its content on every show. The search form is
   * refiltered with the field's current text, and the number list is refilled from result.
   * currentScreen changes only after setCurrent, and commandAction relies on it to know which
   * screen sent a command. A SecurityException aborts silently.
   */
  private void showScreen(short screen) {

    try {

      if (this.screens[screen] == null) {

        switch (screen) {

          case 0 : {

            List listField = null;

            listField = new List(Messages.translator.translate("Select contact list"), List.IMPLICIT);

            int count = this.addressBooks.length;

            for (int p = 0; p < count; p++) {

              listField.append(this.addressBooks[p].getName(), null);

              continue;
            }

            listField.setSelectCommand(this.selectCommand);

            listField.addCommand(this.exitCommand);

            listField.setCommandListener(this);

            listField.setFitPolicy(List.TEXT_WRAP_OFF);

            this.screens[screen] = listField;
            break;
          }

          case 1 : {

            this.searchField = new TextField("", "", 256, TextField.ANY);

            this.searchField.setItemCommandListener(this);

            this.searchForm = new Form(Messages.translator.translate("Search"));
            this.searchForm.append(this.searchField);

            // With a single book there is no chooser to return to, so the form gets Exit instead
            // of Back.
            if (this.addressBooks.length > 1) {

              this.searchForm.addCommand(this.backCommand);
            }
            else {

              this.searchForm.addCommand(this.exitCommand);
            }

            this.searchForm.setItemStateListener(this);

            this.searchForm.setCommandListener(this);

            this.screens[screen] = this.searchForm;
            break;
          }

          case 2 : {

            List listField = null;

            listField = new List("", List.IMPLICIT);

            listField.setSelectCommand(this.selectCommand);

            listField.addCommand(this.backCommand);

            listField.setCommandListener(this);

            listField.setFitPolicy(List.TEXT_WRAP_OFF);

            this.screens[screen] = listField;
            break;
          }
        }
      }

      if (this.screens[screen] != null) {

        switch (screen) {

          case 1 : {

            this.searchText = this.searchField.getString();

            this.filterForm((Form) this.screens[screen]);
            break;
          }

          case 2 : {

            this.fillList((List) this.screens[screen]);
            break;
          }
        }

        this.display.setCurrent(this.screens[screen]);

        this.currentScreen = screen;
      }

      return;
    }
    catch (SecurityException e) {

      return;
    }
  }

  /**
   * With more than one book, the chooser opens first; otherwise book 0 is selected and search
   * opens directly.
   */
  public final void begin(Display display, ResultListener listener) {

    this.display = display;
    this.listener = listener;

    this.currentScreen = -1;

    if (this.addressBooks.length > 1) {
      
      this.showScreen((short)0);
    }
    else {
      
      // A single address book is selected directly
      this.selectedBook = this.addressBooks[0];
      this.showScreen((short)1);
    }
  }

  /**
   * Routing depends on both the command and currentScreen. Select on the chooser picks the book at
   * the list index. Select on the number list hands the highlighted number to onSuccess. Back
   * steps from the number list to search, and from search to the chooser. Exit reports
   * onSuccess(null).
   */
  public final void commandAction(Command command, Displayable screen) {

    if (command.equals(this.selectCommand)) {

      switch (this.currentScreen) {

        case 0 : {

          this.selectedBook = this.addressBooks[((List) this.screens[0]).getSelectedIndex()];

          this.showScreen((short)1);
          break;
        }

        case 2 : {

          String result = null;
          List list = null;
          int index = -1;

          list = (List) this.screens[2];
          index = list.getSelectedIndex();

          // This local result is the number text and shadows the result field, which still holds
          // the contact.
          result = list.getString(index);

          // Forward the selected contact
          this.listener.onSuccess(result);

          break;
        }
      }
    }
    else if (command.equals(this.backCommand)) {

      switch (this.currentScreen) {

        case 1 : {

          this.showScreen((short)0);
          break;
        }

        case 2 : {

          this.showScreen((short)1);
          break;
        }
      }
    }
    else {

      if (command.equals(exitCommand)) {

        this.listener.onSuccess(null);
      }
    }
  }

  /**
   * Select on a name item in the search form looks that item's text up in the selected book, and a
   * found contact opens the number list. A failed lookup or cast is swallowed and the form stays.
   */
  public final void commandAction(Command command, Item item) {

    if (command.equals(this.selectCommand) && this.currentScreen == 1) {

      try {
        
        this.result = this.selectedBook.getContact(((StringItem) item).getText());
        
        if (this.result != null) {
          
          this.showScreen((short)2);
        }
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * The form is refiltered on every edit of the search field.
   */
  public final void itemStateChanged(Item item) {

    if (item == this.searchField) {
      
      searchText = this.searchField.getString();
      this.filterForm((Form)this.screens[1]);
    }
  }

  /**
   * Rebuilds the form below the text field. With empty text it shows a hint. Otherwise it appends
   * one selectable item for the node find returns, then follows getNext while each next key still
   * starts with the text, case ignored. For example, text "an" with nodes "anna", "andy", "bob"
   * lists anna and andy and stops before bob.
   */
  private void filterForm(Form form) {

    if (form != null) {
      
      // Deletes from the end down to index 1, keeping item 0, the search field.
      for (int p = (form.size() - 1); p > 0; p--) {
        
        form.delete(p);
      }

      ContactNode next = this.selectedBook.find(this.searchText);
      
      String filter = this.searchText;
      
      boolean found = false;
      StringItem contact = null;

      if (filter.length() > 0) {
        
        while (next != null && !found) {
          
          contact = new StringItem(null, next.getOwner().getName(), StringItem.PLAIN);

          contact.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_NEWLINE_AFTER);

          contact.addCommand(this.selectCommand);
          
          contact.setDefaultCommand(this.selectCommand);

          contact.setItemCommandListener(this);

          form.append(contact);
          
          if ((next = next.getNext()) != null) {
            
            int length = 0;
            
            // Compares over the shorter of key and filter, so a shorter key matches on its whole
            // length. For example, key "a" with text "an" compares "a" to "a" and keeps listing.
            // An empty key also keeps listing.
            if ((length = next.getKey().length() < filter.length() ? next.getKey().length() : filter.length()) > 0) {
              
              found = !next.getKey().substring(0, length).equalsIgnoreCase(filter.substring(0, length));
            }
          }
        }
      }
      else {
        
        form.append(new StringItem(null, Messages.translator.translate("Type desired name to start quick search...")));
      }
    }
  }

  /**
   * Clears the list and, when a contact was chosen, titles the list with the contact's name and
   * appends its numbers in index order.
   */
  private void fillList(List list) {

    list.deleteAll();
    
    if (this.result != null) {
      
      list.setTitle(this.result.getName());
      int length = this.result.numberCount();
      
      for (int p = 0; p < length; p++) {
        
        list.append(this.result.getNumber(p), null);
      }
    }
  }
}
