/* Stand-in for the phone's SMS (JSR-120 Wireless Messaging API): only the members the app calls. */
package javax.wireless.messaging;

public interface Message {
    String getAddress();

    void setAddress(String address);
}
