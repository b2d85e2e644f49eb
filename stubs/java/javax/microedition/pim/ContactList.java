/* Stand-in for the phone's address book (JSR-75 PIM): a list of Contact items. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
