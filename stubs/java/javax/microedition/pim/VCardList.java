/* Stand-in for the phone's address book (JSR-75 PIM): one read-only contact list, the
   contacts of one .vcf file. It supports TEL, FORMATTED_NAME and NAME (five parts). */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

class VCardList implements ContactList {
    private final Vector contacts;
    private boolean closed;

    VCardList(Vector contacts) {
        this.contacts = contacts;
    }

    public boolean isSupportedField(int field) {
        return field == Contact.TEL || field == Contact.FORMATTED_NAME || field == Contact.NAME;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
        return stringArrayField == Contact.NAME && arrayElement >= 0 && arrayElement < 5;
    }

    public synchronized Enumeration items() throws PIMException {
        if (closed) {
            throw new PIMException("list closed", PIMException.LIST_CLOSED);
        }
        return contacts.elements();
    }

    public synchronized void close() throws PIMException {
        if (closed) {
            throw new PIMException("list closed", PIMException.LIST_CLOSED);
        }
        closed = true;
    }
}
