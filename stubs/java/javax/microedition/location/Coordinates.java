/* Stand-in for the phone's GPS (JSR-179 Location API): only the members the app calls.
   A point in decimal degrees. */
package javax.microedition.location;

public class Coordinates {
    private final double latitude;
    private final double longitude;

    Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String toString() {
        return latitude + "," + longitude;
    }
}
