/*
 * Holds the shared translator; it is declared first so that didYouMeanLength, measured at class
 * load, can use it.
 */
package unnamed;

public final class Messages
{
	public static final LocalizedStrings translator = new LocalizedStrings(LocalizedStrings.getResourcePath());

	public static final int didYouMeanLength = Messages.translator.translate("Did you mean: ").length();
}
