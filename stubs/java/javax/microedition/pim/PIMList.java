/* Stand-in for the phone's address book (JSR-75 PIM): only the list members the app calls. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    boolean isSupportedField(int field);

    boolean isSupportedArrayElement(int stringArrayField, int arrayElement);

    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
