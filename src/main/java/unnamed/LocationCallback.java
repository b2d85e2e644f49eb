/*
 * Receives LocationFinder's result: the attempt value as accuracy, the address, the link and a
 * failure flag.
 */
package unnamed;

public interface LocationCallback {

    void onLocation(int accuracy, String address, String link, boolean failed);
}
