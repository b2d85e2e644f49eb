/*
 * Opens the app's site URL through MapLauncher when started, forces an immediate repaint when
 * stopped, and paints nothing itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RefreshScreen extends BaseScreen
{
	public RefreshScreen(LocationCanvas app)
	{
		super(app);
	}

	protected final void onStart()
	{
		super.onStart();

		MapLauncher.openUrl(app, app.getSiteUrl());
	}

	protected final void onStop()
	{
		super.onStop();
		app.repaint();
		app.serviceRepaints();
	}

	protected final void paintContent(Graphics g)
	{
	}

	public final void run()
	{
	}
}
