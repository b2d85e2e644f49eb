/*
 * Holds the shared ScreenMetrics, a DefaultSettings, read for layout values and paths.
 */
package unnamed;

public final class App {

    public static ScreenMetrics settings = new DefaultSettings();
}
