/*
 * Orders contacts in a chain of nodes linked by next and previous and headed by root, so a walk
 * from root visits them in the order compareKey gives. Two hash tables sit beside the chain: one
 * maps each node key to its node for direct lookup by getContact, the other maps a lowercase
 * initial to a node with that initial. add and find use that initial as a starting point instead
 * of walking from root. add must keep both tables and the links consistent for find and toString
 * to work.
 */
package unnamed;

import java.util.Hashtable;

public final class ContactTrie {
    
    private String          name = "";

    /**
     * Head of the chain; null until the first named contact is added.
     */
    private ContactNode     root = null;

    // Hash table: key = lowercase initial, value = reference to the node in the trie.
    private Hashtable       firstLetterIndex = null;
    
    // Hash table: key = node key, value = reference to the node in the trie.
    private Hashtable       entriesByKey = null;
    
    public ContactTrie(final String category) { 

        this.name = category; 

        this.root = null;

        this.firstLetterIndex = new Hashtable();

        this.entriesByKey = new Hashtable();

    }

    public final String getName() { 

        return this.name; 

    }

    /**
     * Contacts whose name is null or empty are dropped before any table is touched.
     */
    public final void add(ContactEntry contact) { 

        if (!contact.hasName(1)) {
            return;
        }

        final ContactNode node;
        node = new ContactNode(contact.getName(), contact);
        // The key table is filled before placement, so a later contact with the same key replaces
        // the earlier entry here while both nodes stay linked in the chain.
        this.entriesByKey.put(node.getKey(),node);

        // Insert the first node in the trie. 
        if (this.root == null) {

            this.root = node;

            // The first node is also the first indexed entry for its initial.
            this.firstLetterIndex.put(this.root.prefix(1), this.root);

            return;
        }

        // Insert the current node.
        int i = 1;
        boolean inserted = false;
        boolean checkParent = false;
        // Compares root against ever longer prefixes of the new key. A negative result makes the
        // node the new head, zero lengthens the prefix, and a positive result leaves the head in
        // place and hands over to the walk below. The loop also ends when either key runs out of
        // characters without a decision.
        while (i <= this.root.getKey().length() 
                && i <= node.getKey().length() 
                && !inserted 
                && !checkParent) {

            if (this.root.compareKey(node.prefix(i),i) < 0) {    
                node.setNext(this.root);
                this.root.setPrevious(node);
                this.root = node;

                // The new head comes first of its initial too.
                this.firstLetterIndex.put(node.prefix(1), node);

                inserted = true;
            } else if (this.root.compareKey(node.prefix(i),i) == 0) {
                i++;
            } else if (this.root.compareKey(node.prefix(i),i) > 0) {

                checkParent = true;
            }

        }

        // If insertion failed then the root wasn't involved. We need to exhaust 
        // all the children to insert this new one. If this fails also we end up 
        // at the end of the insertion.
        if (!inserted) {

            ContactNode probe = null;
            ContactNode parent = null;

            // Starts from the indexed node for the contact's initial and its predecessor when one
            // exists, otherwise from the node after root with root as parent.
            if (this.firstLetterIndex.get(contact.getInitial(1)) != null) {
                probe = (ContactNode)this.firstLetterIndex.get(
                        contact.getInitial(1));
                parent = probe.getPrevious();
            } else {
                probe = this.root.getNext();
                parent = this.root;
            }

            int x = 1;
            boolean done = false;

            // Uses the same three-way comparison as for root. x is not reset when the probe
            // advances, so later probes are compared from the prefix length reached so far.
            while (probe != null && !done) {

                if (probe.compareKey(node.prefix(x),x) < 0) {    
                    node.setNext(probe);
                    probe.setPrevious(node);
                    // Without a parent the probe is the root, and the node takes its place.
                    if (parent == null) {
                        this.root = node;
                    } else {
                        parent.setNext(node);
                    }
                    node.setPrevious(parent);

                    // When the initial already has an indexed node, the new node takes its place
                    // only if that node compares below it over the longer of the two name lengths.
                    // An initial without an entry always gets this node.
                    ContactNode tmp;
                    if ((tmp = (ContactNode)this.firstLetterIndex.get(
                            node.prefix(1))) != null) {
                        int length = tmp.getOwner().nameLength() 
                            > node.getOwner().nameLength() 
                            ? tmp.getOwner().nameLength() 
                                    : node.getOwner().nameLength() ;

                        if (tmp.compareKey(node.getKey(),length) < 0) {
                            this.firstLetterIndex.put(node.prefix(1), node);
                        }
                    } else {
                        this.firstLetterIndex.put(node.prefix(1), node); 
                    }

                    done = true;

                } else if (probe.compareKey(node.prefix(x),x) == 0) {

                    // On equal prefixes the node goes ahead of the probe only once both prefixes
                    // are whole keys, so an equal key lands before the older node; otherwise the
                    // prefix grows by one.
                    if (node.prefix(x).equals(node.getKey()) 
                            && probe.prefix(x).equals(probe.getKey())) {

                        node.setNext(probe);
                        probe.setPrevious(node);
                        if (parent == null) {
                            this.root = node;
                        } else {
                            parent.setNext(node);
                        }
                        node.setPrevious(parent);

                        ContactNode tmp;
                        if ((tmp = (ContactNode)this.firstLetterIndex.get(
                                node.prefix(1))) != null) {
                            int length = tmp.getOwner().nameLength() 
                                > node.getOwner().nameLength() 
                                ? tmp.getOwner().nameLength() 
                                        : node.getOwner().nameLength() ;

                            if (tmp.compareKey(node.getKey(),length) < 0) {
                                this.firstLetterIndex.put(node.prefix(1), node);
                            }
                        } else {
                            this.firstLetterIndex.put(node.prefix(1), node); 
                        }

                        done = true;
                    } else {
                        x++;
                    }
                } else if (probe.compareKey(node.prefix(x),x) > 0) {
                    // A positive result walks on, keeping parent one step behind probe.
                    parent = probe;
                    probe = probe.getNext();
                }
            }

            // Reaching the end of the chain appends the node after the last probe; the index gains
            // it only if its initial had no entry yet.
            if (probe == null && parent != null && !done) {
                
                parent.setNext(node);
                node.setPrevious(parent);

                if (this.firstLetterIndex.get(node.prefix(1)) == null) {
                    this.firstLetterIndex.put(node.prefix(1), node); 
                }
            }
        }

    } // End of add()

    /**
     * Returns null for a null or empty key. It also returns null when the walk meets a node
     * comparing below the key before one that matches over the key's full length.
     */
    public final ContactNode find(final String key) { 

        ContactNode result = null;
        ContactNode probe = this.root;
        boolean done = false;

        // There must be at least 1 character to compare.
        if (key == null || key.length() <= 0) { 
            return result; 
        }

        int keylen = key.toLowerCase().length();

        // Starts at the indexed node for the key's initial, or at root when that initial has no
        // entry.
        if (this.firstLetterIndex.get(key.toLowerCase().substring(0,1)) != null) {
            probe = (ContactNode)this.firstLetterIndex.get(key.toLowerCase().substring(0,1));
        }

        while (probe != null && !done) {
            // A negative result ends the search with no match, relying on the chain order; a
            // positive one moves on to the next node.
            if (probe.compareKey(key.toLowerCase(), keylen) < 0) {
                result = null; 
                done = true;
            } else if (probe.compareKey(key.toLowerCase(), keylen) == 0) {
                result = probe; 
                done = true;
            } else if (probe.compareKey(key.toLowerCase(), keylen) > 0) {
                probe = probe.getNext();
            }
        }

        return result;
    }

    /**
     * Looks the key up lowercased in the key table, so it returns the last contact added under
     * that key; a null key throws from toLowerCase.
     */
    public final ContactEntry getContact(final String key) { 

        ContactEntry result = null; 

        ContactNode tmp;
        if ((tmp = (ContactNode)this.entriesByKey.get(key.toLowerCase())) != null) {
            result = tmp.getOwner();
        }

        return result;
    }

    /**
     * Concatenates each node's text from root to the end of the chain; the result is empty when
     * nothing was added.
     */
    public final String toString() {

        String result = "";
        ContactNode current = this.root;

        while (current != null) {
            result += current.toString();
            current = current.getNext();
        }

        return result;
    }

}
