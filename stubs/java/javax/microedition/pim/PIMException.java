/* Stand-in for the phone's address book (JSR-75 PIM): the exception a failed list
   operation throws, with a reason code. */
package javax.microedition.pim;

public class PIMException extends Exception {
    static final int GENERAL_ERROR = 1;
    static final int LIST_CLOSED = 2;

    private final int reason;

    public PIMException(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
