/*
 * Loads the device's contact lists on a worker thread into AddressBook objects whose entries each
 * hold a name and at least one phone number, then lets the user pick a list, type a name prefix
 * and choose one number. attach() needs the addrBooks, screens and commands that run() creates, so
 * run() has to finish first. Screens are built on first use in showScreen and kept by index;
 * typing refills the prefix matches, selecting a match opens its numbers, and the chosen number,
 * or null on Exit, goes to the navigator's onAddressAccepted. A failed load goes to
 * onAddressRejected instead.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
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
 * Serves as the listener for all of its own screens: lists and the form send commands here, match
 * items send item commands, and the search field reports each edit.
 */
public final class ContactBrowser implements Runnable,
	CommandListener, ItemCommandListener, ItemStateListener
{
	private Thread worker = null;
	/**
	 * Set by start() and cleared by stop() or by a load failure; run() checks it between loading
	 * steps and after each contact, so a stop ends loading early while the finally still closes
	 * the open list.
	 */
	private boolean running = false;

	/**
	 * Receives the outcome, either the chosen number or an error text; attach() replaces it.
	 */
	private LoadingCanvas navigator = null;
	/**
	 * Shows the running count of loaded entries.
	 */
	private LoadingCanvas statusView = null;

	// PIM specific members
	private PIM pim = null;
	private AddressBook[] addrBooks = null;

	/**
	 * These four flags are set again for each list in run() and read by phoneName, so they
	 * describe the list whose contacts are being read at that moment.
	 */
	private boolean hasDisplayName;
	private boolean hasFirstName;
	private boolean hasLastName;
	private boolean hasPhoneName;

	// UI specific members
	private Display display = null;
	/**
	 * Indexed by the SCREEN_ constants and filled lazily by showScreen.
	 */
	private Displayable[] screens = null;

	private Command selectCommand = null;
	private Command backCommand = null;
	private Command exitCommand = null;

	private static final short SCREEN_BOOKS = 0;
	private static final short SCREEN_SEARCH = 1;
	private static final short SCREEN_RESULTS = 2;

	/**
	 * Stays -1 until a screen is shown; both commandAction methods choose their branch from it.
	 */
	private short currentScreen = -1;

	private AddressBook selectedBook = null;
	private TextField searchField = null;
	private Form searchForm = null;

	/**
	 * The entry whose numbers the results list shows.
	 */
	private ContactEntry searchResult = null;
	/**
	 * Current prefix typed in the search field, used by fillSearchResults.
	 */
	private String searchText = "";

	public ContactBrowser(LoadingCanvas navigator, LoadingCanvas statusView)
	{
		this.navigator = navigator;
		this.statusView = statusView;
		this.pim = null;
		searchText = "";
	}

	public final void start()
	{
		if (!running)
		{
			running = true;
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * Does not wait for the worker: the thread sees running false at its next check and stops
	 * loading.
	 */
	public final void stop()
	{
		running = false;
		worker = null;

		pim = null;
		screens = null;
		navigator = null;
		display = null;
	}

	public final void run()
	{
		try
		{
			// A null value means the PIM optional package is absent, and loading ends with the
			// localized rejection text.
			String opt = System.getProperty("microedition.pim.version");
			if (opt == null)
				throw new AddressException(
					Globals.instance.localize("PIM optional package is not supported"));

			pim = PIM.getInstance();

			String[] lists = pim.listPIMLists(PIM.CONTACT_LIST);
			if (lists == null || lists.length < 1)
				throw new AddressException(
					Globals.instance.localize("No contact list is available"));

			addrBooks = new AddressBook[lists.length];

			for (int i = 0; i < lists.length && running; ++i)
			{
				ContactList contactList = null;
				// The finally closes the list however loading leaves it: done, stopped or failed.
				try
				{
					contactList = (ContactList)pim.openPIMList(
							PIM.CONTACT_LIST, PIM.READ_ONLY, lists[i]);

					if (!running)
						break;

					// A list without the TEL field aborts the whole load through the outer catch,
					// and the lists after it are never read.
					if (!contactList.isSupportedField(Contact.TEL))
						throw new AddressException(
							Globals.instance.localize("Phone number field is not supported"));

					hasPhoneName = contactList.isSupportedField(Contact.FORMATTED_NAME);
					hasDisplayName = contactList.isSupportedField(Contact.NAME);

					if (!running)
						break;

					if (hasDisplayName || hasPhoneName)
					{
						// name array elements NAME_GIVEN and NAME_FAMILY
						hasFirstName = contactList.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN);

						hasLastName = contactList.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY);
					}
					else
						throw new AddressException(
							Globals.instance.localize("Phone name field is not supported"));

					if (!running)
						break;

					// When only NAME is supported, at least one of its given or family elements
					// has to be supported, or no contact could be named.
					if (!hasPhoneName && !hasFirstName && !hasLastName)
						throw new AddressException(
							Globals.instance.localize("Phone name field is not supported"));

					if (!running)
						break;

					addrBooks[i] = new AddressBook(lists[i]);

					Enumeration items = contactList.items();
					if (items != null)
					{
						int cnt = 0;
						while (items.hasMoreElements())
						{
							Contact contact = (Contact)items.nextElement();
							if (contact != null)
							{
								// Contacts whose name comes out empty, or that have no non-empty
								// number, are skipped and never reach the book.
								String name = phoneName(contact);

								if (name.length() > 0)
								{
									ContactEntry entry = new ContactEntry(name);
									int noOfNumbers = contact.countValues(Contact.TEL);

									for (int t = 0; t < noOfNumbers; t++)
									{
										String tel = contact.getString(Contact.TEL, t);
										if (tel.length() <= 0)
											continue;

										entry.addNumber(tel);
									}

									if (entry.getNumberCount() > 0)
									{
										try
										{
											addrBooks[i].addEntry(entry);
											// cnt is post-incremented, so the first added entry
											// shows (0), the second (1), and so on; a failing
											// addEntry is ignored and does not advance the count.
											statusView.setStatus(
												Globals.instance.localize("Loading addressbook...") + " (" +
												(cnt++) + ")");
										}
										catch (Exception e)
										{
										}
									}
								}
							}

							if (!running)
								break;
						}

						statusView.setStatus(Globals.instance.localize(""));
					}
				}
				finally
				{
					if (contactList != null)
						contactList.close();
				}
			}

			// Three slots, one per SCREEN_ constant; the commands created here are the ones every
			// screen, item and the comparisons in commandAction use.
			screens = new Displayable[SCREEN_RESULTS + 1];
			selectCommand = new Command(Globals.instance.localize("Select"),
				Command.ITEM, 0);
			backCommand = new Command(Globals.instance.localize("Back"),
				Command.BACK, 1);
			exitCommand = new Command(Globals.instance.localize("Exit"),
				Command.EXIT, 1);

			try
			{
				navigator.cancelSelection();
			}
			catch (Exception e)
			{
			}
		}
		catch (AddressException ae)
		{
			// Each failure path clears running and passes a text to onAddressRejected; for a
			// PIMException the reason code is appended in parentheses.
			running = false;
			navigator.onAddressRejected(ae.getDetail());
		}
		catch (PIMException pe)
		{
			running = false;
			navigator.onAddressRejected(pe.getMessage() + " (" + pe.getReason() + ")");
		}
		catch (Exception e)
		{
			running = false;
			navigator.onAddressRejected(e.getMessage());
		}
	}

	private void showScreen(short num)
	{
		try
		{
			if (screens[num] == null)
			{
				switch (num)
				{
					case SCREEN_BOOKS:
					{
						List list = new List(Globals.instance.localize("Select contact list"), Choice.IMPLICIT);

						for (int i = 0; i < addrBooks.length; ++i)
							list.append(addrBooks[i].getName(), null);

						list.setSelectCommand(selectCommand);
						list.addCommand(exitCommand);
						list.setCommandListener(this);
						list.setFitPolicy(Choice.TEXT_WRAP_OFF);

						screens[num] = list;
						break;
					}

					case SCREEN_RESULTS:
					{
						List list = new List("", Choice.IMPLICIT);

						list.setSelectCommand(selectCommand);
						list.addCommand(backCommand);
						list.setCommandListener(this);
						list.setFitPolicy(Choice.TEXT_WRAP_OFF);

						screens[num] = list;
						break;
					}

					case SCREEN_SEARCH:
					{
						// Holds up to 256 characters; as the form's first item it sits at index 0,
						// which fillSearchResults relies on.
						searchField = new TextField("", "", 256, TextField.ANY);
						searchField.setItemCommandListener(this);

						searchForm = new Form(Globals.instance.localize("Search"));
						searchForm.append(searchField);

						// With a single book there is no list picker to go back to, so the form
						// offers Exit instead.
						if (addrBooks.length > 1)
							searchForm.addCommand(backCommand);
						else
							searchForm.addCommand(exitCommand);

						searchForm.setItemStateListener(this);
						searchForm.setCommandListener(this);

						screens[num] = searchForm;
						break;
					}
				}
			}

			if (screens[num] != null)
			{
				Displayable screen = screens[num];
				// Each time the search screen is shown, the current field text is read and the
				// matches are rebuilt, so coming back from results shows matches for what is still
				// typed.
				if (num == SCREEN_SEARCH)
				{
					searchText = searchField.getString();
					fillSearchResults((Form) screen);
				}
				else if (num == SCREEN_RESULTS)
					fillResultList((List) screen);

				display.setCurrent(screen);
				currentScreen = num;
			}
		}
		catch (SecurityException se)
		{
		}
	}

	public final void attach(Display display, LoadingCanvas navigator)
	{
		this.display = display;
		this.navigator = navigator;
		currentScreen = -1;

		// With one book the picker is skipped and that book is selected directly.
		if (addrBooks.length > 1)
			showScreen(SCREEN_BOOKS);
		else
		{
			selectedBook = addrBooks[0];
			showScreen(SCREEN_SEARCH);
		}
	}

	public final void commandAction(Command com, Displayable disp)
	{
		// Selection on either IMPLICIT list arrives here through setSelectCommand; match items in
		// the search form come through the Item overload instead.
		if (com.equals(selectCommand))
		{
			switch (currentScreen)
			{
				case SCREEN_BOOKS:
				{
					List list = (List) screens[SCREEN_BOOKS];
					selectedBook = addrBooks[list.getSelectedIndex()];
					showScreen(SCREEN_SEARCH);
					break;
				}

				case SCREEN_RESULTS:
				{
					List list = (List) screens[SCREEN_RESULTS];
					int idx = list.getSelectedIndex();

					// The selected row's text is the phone number itself, since fillResultList
					// appends numbers as row strings.
					navigator.onAddressAccepted(list.getString(idx));
				}
			}
		}
		else if (com.equals(backCommand))
		{
			switch (currentScreen)
			{
				case SCREEN_SEARCH:
					showScreen(SCREEN_BOOKS);
					break;

				case SCREEN_RESULTS:
					showScreen(SCREEN_SEARCH);
					break;
			}
		}
		else if (com.equals(exitCommand))
			navigator.onAddressAccepted(null);
	}

	/**
	 * Runs when a match item in the search form is chosen; the item text is an entry name, looked
	 * up in the selected book, and a null result leaves the form in place.
	 */
	public final void commandAction(Command com, Item item)
	{
		if (com.equals(selectCommand) && currentScreen == SCREEN_SEARCH)
		{
			try
			{
				StringItem sStr = (StringItem) item;

				searchResult = selectedBook.search(sStr.getText());

				if (searchResult != null)
					showScreen(SCREEN_RESULTS);
			}
			catch (Exception e)
			{
			}
		}
	}

	public final void itemStateChanged(Item item)
	{
		if (item == searchField)
		{
			searchText = searchField.getString();

			fillSearchResults((Form) screens[SCREEN_SEARCH]);
		}
	}

	/**
	 * Prefers the first FORMATTED_NAME value; when that is empty it builds a name from the first
	 * NAME value, and returns "" when neither gives text.
	 */
	private String phoneName(Contact contact)
	{
		String str = "";
		String phn = "";
		String fn = "";
		String ln = "";

		if (contact != null)
		{
			if (hasPhoneName)
			{
				int phns = contact.countValues(Contact.FORMATTED_NAME);
				if (phns > 0)
				{
					phn = contact.getString(Contact.FORMATTED_NAME, 0);
				}
			}

			if (phn == null || phn.equals(""))
			{
				if (hasDisplayName)
				{
					int nameItemCount = contact.countValues(Contact.NAME);
					if (nameItemCount > 0)
					{
						// Only the first NAME value is read; its NAME_GIVEN element is taken as first
						// name and its NAME_FAMILY element as last name.
						String[] names = contact.getStringArray(Contact.NAME, 0);

						if (hasFirstName)
							fn = names[Contact.NAME_GIVEN];

						if (hasLastName)
							ln = names[Contact.NAME_FAMILY];

						// Given "Ann" and family "Lee" give "Ann Lee"; an empty given name with
						// "Lee" gives "Lee".
						if (fn != null && !fn.equals("") && ln != null && !ln.equals(""))
							str = fn + " " + ln;
						else if (fn != null && !fn.equals(""))
							str = fn;
						else if (ln != null && !ln.equals(""))
							str = ln;
						else
							str = "";
					}
				}
				else
					str = "";
			}
			else
				str = phn;
		}

		return str;
	}

	private void fillSearchResults(Form form)
	{
		if (form != null)
		{
			// deletes previous list
			for (int i = form.size() - 1; i > 0; --i)
				form.delete(i);

			boolean add = true;
			// The node findPrefix returns is listed without a key check; only the nodes after it
			// are compared against the prefix.
			ContactNode node = selectedBook.findPrefix(searchText);

			String txt = searchText;
			if (txt.length() > 0)
			{
				// list following nodes while their keys still match the typed prefix
				while (node != null && add)
				{
					StringItem item = new StringItem(null, node.getEntry().getName(),
						Item.PLAIN);
					item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);

					item.addCommand(selectCommand);
					item.setDefaultCommand(selectCommand);
					item.setItemCommandListener(this);

					form.append(item);

					ContactNode next = null;
					if ((next = node.getNext()) != null)
					{
						String k = next.getKey();
						// With text "jo", a next key "Joe" compares "jo" with "Jo" and listing
						// goes on; "Kim" compares "Ki" and listing stops after the current item.
						int minLen = k.length() < txt.length() ? k.length() : txt.length();

						// An empty key gives minLen 0, so add keeps its previous value and the
						// node is listed.
						if (minLen > 0)
							add = k.substring(0, minLen).equalsIgnoreCase(txt.substring(0, minLen));
					}

					node = next;
				}
			}
			else
				form.append(new StringItem(null,
					Globals.instance.localize("Type desired name to start quick search...")));
		}
	}

	private void fillResultList(List list)
	{
		// The list is cleared before refilling, so a missing searchResult leaves an empty list.
		list.deleteAll();

		if (searchResult != null)
		{
			list.setTitle(searchResult.getName());
			for (int i = 0; i < searchResult.getNumberCount(); ++i)
				list.append(searchResult.getNumber(i), null);
		}
	}
}
