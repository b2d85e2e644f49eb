/*
 * Holds one contact's name and an ordered list of phone number strings, and renders both as
 * tab-indented lines for debug output.
 */
package unnamed;

import java.util.Vector;

public final class ContactEntry {
	
	private String		name;
	
	private Vector		numbers;
	
	public ContactEntry(final String name) {
		
		this.name = name;
		this.numbers = new Vector();
		
	}

	public final String getName() { 

		return this.name; 

	}

	/**
	 * Lowercases the first character of the name; a null or empty name makes substring throw, so
	 * the result stays "", and nth is not used.
	 */
	public final String getInitial(int nth) {
		
		String c = "";
		
		try {
			c = this.name.substring(0,1).toLowerCase();  
		} catch (Exception e) {
		}   
		
		return c; 

	}
	
	/**
	 * False for an empty name, and also for a null one because the length call throws; nth is not
	 * used.
	 */
	public final boolean hasName(int nth) {
		
		boolean r = false;
		
		try {
			r = 1 <= this.name.length();  
		} catch (Exception e) {
		}   
		
		return r; 

	}
	
	public final int nameLength() { 

		return this.name.length(); 

	}
	
	/**
	 * Returns null instead of throwing for an index outside 0..numberCount()-1.
	 */
	public final String getNumber(int nth) {

		String result = null;

		try {
			result = (String)this.numbers.elementAt(nth);  
		} catch (Exception e) {
		}

		return result;

	}

	public final int numberCount() { 

		return this.numbers.size(); 

	}

	public final void addNumber(final String number) {

		try {
			this.numbers.addElement(number);
		} catch (Exception e) {
		}   

	}
	
	public final String toString() {
		
		String r = "";
		
		r += "\tContact.name: " + this.name + '\n';
		
		for (int i = 0; i < this.numbers.size() ; i++) {
			r += "\tContactList.number: " + this.getNumber(i) + '\n';
		}
		
		return r;
	}
	
}
