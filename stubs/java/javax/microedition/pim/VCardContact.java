/* Stand-in for the phone's address book (JSR-75 PIM): one contact read from a vCard.
   For each field it keeps a Vector of values (String, or String[] for NAME). */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps each field's values in a table keyed by field number; a field with no values counts zero
 * and gives IndexOutOfBoundsException, where a JSR-75 item throws UnsupportedFieldException for a
 * field its list does not support.
 */
class VCardContact implements Contact {
    private final Hashtable fields = new Hashtable();

    void add(int field, Object value) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null) {
            values = new Vector();
            fields.put(new Integer(field), values);
        }
        values.addElement(value);
    }

    public int countValues(int field) {
        Vector values = (Vector) fields.get(new Integer(field));
        return values == null ? 0 : values.size();
    }

    private Object value(int field, int index, Class type) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null || index < 0 || index >= values.size()) {
            throw new IndexOutOfBoundsException("field " + field + " has no value " + index);
        }
        Object value = values.elementAt(index);
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("field " + field + " is not of that type");
        }
        return value;
    }

    public String getString(int field, int index) {
        return (String) value(field, index, String.class);
    }

    public String[] getStringArray(int field, int index) {
        String[] parts = (String[]) value(field, index, String[].class);
        return (String[]) parts.clone();
    }
}
