/*
 * Holds one shared Localizer, built from the loaded locale when this class first initializes.
 */
package unnamed;

public final class Globals {
	
	public static final Localizer instance = new Localizer(LocaleLoader.load());
}
