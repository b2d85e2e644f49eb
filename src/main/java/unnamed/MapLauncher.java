package unnamed;

public final class MapLauncher {
	
	/**
	 * A true result from platformRequest means the MIDlet must exit first. A failure is shown.
	 */
	public static void openUrl(LocationCanvas controller, String url) {
		try
		{
			// Request to open the URL.
			if (controller.getMidlet().platformRequest(url))
			{
				// Exit notice.
				controller.pushMessageScreen(Globals.instance.translate("You need to exit or minimize the application if you want to open the map."));
			}
		}
		catch (Exception e2) {
			controller.pushMessageScreen(Globals.instance.translate("The map cannot be opened."));
		}
	}
}
