/* Stand-in for the phone's GPS (JSR-179 Location API): the exception a failed fix throws. */
package javax.microedition.location;

public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
