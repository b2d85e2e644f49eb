/* Stand-in for the phone's address book (JSR-75 PIM): the PIM that reads contact lists
   from the *.vcf files (UTF-8) in the folder named by the stubs.pim.folder setting. */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

/**
 * Scans the setting's folder again on every listPIMLists and openPIMList call, and openPIMList
 * parses the whole file into a new list each time.
 */
class VCardPIM extends PIM {
    /* The *.vcf files of the stubs.pim.folder folder; none when it is unset or missing. */
    private static Vector files() {
        Vector result = new Vector();
        String folder = System.getProperty("stubs.pim.folder");
        String[] names = folder == null ? null : new File(folder).list();
        for (int i = 0; names != null && i < names.length; i++) {
            File f = new File(folder, names[i]);
            if (names[i].length() > 4 && names[i].toLowerCase().endsWith(".vcf") && f.isFile()) {
                result.addElement(f);
            }
        }
        return result;
    }

    private static String listName(File file) {
        return file.getName().substring(0, file.getName().length() - 4);
    }

    public String[] listPIMLists(int pimListType) {
        // Any type other than CONTACT_LIST gives an empty array here, while the JSR-75 PIM throws
        // IllegalArgumentException for a value that is not a list type.
        Vector files = pimListType == CONTACT_LIST ? files() : new Vector();
        String[] result = new String[files.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = listName((File) files.elementAt(i));
        }
        Arrays.sort(result);
        return result;
    }

    /**
     * The mode argument is ignored, so every list opened here is read-only, whereas the JSR-75 PIM
     * opens a writable list for WRITE_ONLY or READ_WRITE.
     */
    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        Vector files = pimListType == CONTACT_LIST ? files() : new Vector();
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.elementAt(i);
            if (listName(file).equals(name)) {
                return new VCardList(read(file));
            }
        }
        throw new PIMException("no contact list named " + name, PIMException.GENERAL_ERROR);
    }

    /* Reads every BEGIN:VCARD ... END:VCARD block of the file into a VCardContact. */
    private static Vector read(File file) throws PIMException {
        Vector contacts = new Vector();
        Vector lines = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (lines.isEmpty() && line.length() > 0 && line.charAt(0) == '\uFEFF') {
                        line = line.substring(1);
                    }
                    // A line starting with a space or tab continues the one before (vCard folding).
                    if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                        lines.setElementAt(lines.lastElement() + line.substring(1), lines.size() - 1);
                    } else {
                        lines.addElement(line);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("cannot read " + file + ": " + e.getMessage(), PIMException.GENERAL_ERROR);
        }
        VCardContact contact = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon);
            int semicolon = key.indexOf(';');
            if (semicolon >= 0) {
                key = key.substring(0, semicolon);
            }
            key = key.substring(key.lastIndexOf('.') + 1).trim().toUpperCase(); // drop a group prefix
            String value = line.substring(colon + 1);
            if (key.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
                contact = new VCardContact();
            } else if (contact == null) {
                continue;
            } else if (key.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
                contacts.addElement(contact);
                contact = null;
            } else if (key.equals("FN")) {
                contact.add(Contact.FORMATTED_NAME, unescape(value, false).elementAt(0));
            } else if (key.equals("TEL")) {
                contact.add(Contact.TEL, ((String) unescape(value, false).elementAt(0)).trim());
            } else if (key.equals("N")) {
                Vector parts = unescape(value, true);
                String[] name = new String[5];
                for (int p = 0; p < name.length; p++) {
                    name[p] = p < parts.size() ? (String) parts.elementAt(p) : "";
                }
                contact.add(Contact.NAME, name);
            }
        }
        return contacts;
    }

    /* Undoes vCard backslash escapes; with split, also cuts the value at unescaped ';'. */
    private static Vector unescape(String value, boolean split) {
        Vector parts = new Vector();
        StringBuffer part = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                part.append(c == 'n' || c == 'N' ? '\n' : c);
            } else if (c == ';' && split) {
                parts.addElement(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.addElement(part.toString());
        return parts;
    }
}
