/*
 * A doubly linked node holding a lower-cased key and the ContactEntry it belongs to. prefix and
 * compareKey cut the key to at most prefixMax characters before use, and fall back to "" or 1 if
 * anything throws.
 */
package unnamed;

public final class ContactNode {

  private String key = "";
  
  private ContactNode next = null;
  private ContactNode previous = null;

  private ContactEntry owner = null;

  public ContactNode(String key, ContactEntry owner) {

    // The key is lower-cased here, but compareKey does not lower-case the value it compares
    // against.
    this.key = key.toLowerCase();
    this.owner = owner;
  }

  public final String getKey() {

    return key;
  }

  public final String prefix(int prefixMax) {

    String ret = "";

    try {

      int length = this.key.length();

      // A prefixMax of zero or less, or longer than the key, keeps the whole key.
      if (prefixMax > 0 && prefixMax <= this.key.length()) {

        length = prefixMax;
      }

      ret = this.key.substring(0, length);
    }
    catch (Exception e) {
    }

    return ret;
  }

  public final int compareKey(String value, int prefixMax) {

    int ret = 1;

    try {

      int length = this.key.length();

      if (prefixMax > 0 && prefixMax <= this.key.length()) {

        length = prefixMax;
      }

      // The comparison is negated, so a positive result means value sorts after the key prefix.
      // For example, key "anna", prefixMax 2, value "b" gives -("an".compareTo("b")) = 1. A null
      // value throws and leaves 1.
      ret = -this.key.substring(0, length).compareTo(value);
    }
    catch (Exception e) {
    }
    
    return ret;
  }

  public final ContactNode getNext() {
    return next;
  }

  public final void setNext(ContactNode value) {
    next = value;
  }

  public final ContactNode getPrevious() {
    return previous;
  }

  public final void setPrevious(ContactNode value) {
    previous = value;
  }

  public final ContactEntry getOwner() {
    return owner;
  }

  public final String toString() {

    String ret = "";

    ret += "ContactNode.key: " + key + "\n";

    if (owner != null) {
      ret += owner.toString();
    }

    return ret;
  }

}
