/* Stand-in for the phone's address book (JSR-75 PIM): only the contact members the app calls.
   NAME is a string array indexed by NAME_FAMILY, NAME_GIVEN, ... (the vCard N parts). */
package javax.microedition.pim;

public interface Contact {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
