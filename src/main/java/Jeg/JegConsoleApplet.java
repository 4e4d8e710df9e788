package Jeg;

import java.applet.Applet;

// Base class of the games: an applet that runs on its own thread, with the connection that reads
// the page, writes the console, checks the licence and makes the hiscore table.
public abstract class JegConsoleApplet extends Applet implements Runnable
{
	protected JegConnection			hiscoreClient			= new JegConnection();
	protected JegConnection			serverConnection		= null;
}
