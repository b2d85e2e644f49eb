/*
 * Checks the ordered contact list behind the address book search. Each test builds a list through
 * add, then reads its order from toString or queries it with find and getContact. Keys are the
 * lower-cased names.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The sorted contact list that the address book search walks.
 */
public class ContactTrieTest {

    static ContactTrie trie(String[] names) {
        ContactTrie trie = new ContactTrie("Phone");
        for (int i = 0; i < names.length; i++) {
            ContactEntry contact = new ContactEntry(names[i]);
            // The index suffix gives each contact a different number.
            contact.addNumber("+44770090010" + i);
            trie.add(contact);
        }
        return trie;
    }

    /** The keys in list order, from the root on. */
    static String keys(ContactTrie trie) {
        StringBuffer keys = new StringBuffer();
        String text = trie.toString();
        int at = -1;
        while ((at = text.indexOf("ContactNode.key: ", at + 1)) >= 0) {
            // 17 is the length of "ContactNode.key: ", so each key runs from just after that label
            // to the end of its line and is followed by '|'.
            keys.append(text.substring(at + 17, text.indexOf('\n', at))).append('|');
        }
        return keys.toString();
    }

    @Test
    public void namesAddedOutOfOrderComeOutSorted() {
        ContactTrie trie = trie(new String[] {"Alma Fairweather", "Bernard Quillfeather", "Okoro Chidi", "Anna Bell",
                "Zoe Ashgrove", "Ivo Brennan", "Al", "Aaron Abbot", "Bernard Quill", "Aaron Abbot"});
        // Both copies of the duplicate name are kept, and a name that is a prefix of longer ones
        // sorts before them, as "al" does.
        assertEquals("aaron abbot|aaron abbot|al|alma fairweather|anna bell|bernard quill|bernard quillfeather|ivo brennan|okoro chidi|zoe ashgrove|",
                keys(trie));
    }

    @Test
    public void findGivesTheFirstNameWithThePrefixWhateverItsCase() {
        ContactTrie trie = trie(new String[] {"Ivo Brennan", "Bernard Quillfeather", "Alma Fairweather", "Anna Bell"});
        assertEquals("anna bell", trie.find("AN").getKey());
        assertEquals("alma fairweather", trie.find("a").getKey());
        assertEquals("bernard quillfeather", trie.find("Bernard Quillfeather").getKey());
        assertNull(trie.find("c"));
        // A name added before the first of its initial is found first.
        trie.add(new ContactEntry("Aaron Abbot"));
        assertEquals("aaron abbot", trie.find("a").getKey());
        assertNull(trie.find("annabel"));
        // An empty prefix finds nothing rather than the first entry.
        assertNull(trie.find(""));
        // By its full key, the contact itself.
        assertEquals("Anna Bell", trie.getContact("anna bell").getName());
        assertEquals("Anna Bell", trie.getContact("Anna Bell").getName());
    }

    @Test
    public void aContactWithoutANameIsSkipped() {
        ContactTrie trie = trie(new String[] {"", "Ivo Brennan"});
        // The empty name leaves no key behind.
        assertEquals("ivo brennan|", keys(trie));
    }
}
