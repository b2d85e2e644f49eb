/*
 * Holds one static ScreenLayout, which LocationCanvas sizes to the screen.
 */
package unnamed;

public final class AppState {

	public static ScreenLayout state = new DefaultScreenLayout();
	
}
