/* Stand-in for the phone's GPS (JSR-179 Location API): only the members the app calls.
   The requested accuracy is kept but not used: the stand-in's fix comes from a setting. */
package javax.microedition.location;

public class Criteria {
    private int horizontalAccuracy;

    public void setHorizontalAccuracy(int accuracy) {
        horizontalAccuracy = accuracy;
    }
}
