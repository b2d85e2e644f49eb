/* Stand-in for the phone's GPS (JSR-179 Location API): only the members the app calls.
   The fix comes from the stubs.gps.fix setting ("latitude,longitude" in decimal degrees,
   e.g. 51.7520,-1.2577), read at each request. Without a usable setting a request fails
   after about a second, as on a device with no fix. */
package javax.microedition.location;

public abstract class LocationProvider {
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new SettingsProvider();
    }

    public abstract Location getLocation(int timeout) throws LocationException, InterruptedException;
}

class SettingsProvider extends LocationProvider {
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        if (timeout == 0 || timeout < -1) {
            throw new IllegalArgumentException("timeout " + timeout);
        }
        String fix = System.getProperty("stubs.gps.fix");
        int comma = fix == null ? -1 : fix.indexOf(',');
        if (comma >= 0) {
            try {
                double lat = Double.parseDouble(fix.substring(0, comma).trim());
                double lon = Double.parseDouble(fix.substring(comma + 1).trim());
                if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
                    return new Location(new QualifiedCoordinates(lat, lon));
                }
            } catch (NumberFormatException e) {
                // falls through to the no-fix case
            }
        }
        Thread.sleep(1000);
        throw new LocationException("timeout");
    }
}
