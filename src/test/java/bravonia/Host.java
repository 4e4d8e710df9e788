package bravonia;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.After;
import stubs.AppletViewer;

// Runs the game on its page through the stand-in applet host, as the browser would, and reads the
// game's private state. The site is copied to a temporary folder, so that pages with other
// parameters and saved tables stay out of the work tree.
class Host
{
	static final Path site = copySite();
	static final Path folder = site.resolve("htdocs/smiliegames/bravonia");
	static final String page = folder.resolve("bravonia.html").toUri().toString();

	conkersmain game;

	private static Path copySite()
	{
		try
		{
			Path to = Files.createTempDirectory("bravonia");
			Path from = new File("htdocs").toPath();
			for (Path p : (Iterable<Path>)Files.walk(from)::iterator)
			{
				// a table saved by a played game stays behind
				if (!p.endsWith("bravonia.hi"))
					Files.copy(p,to.resolve("htdocs").resolve(from.relativize(p).toString()));
			}
			return to;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	// The page with each named parameter set to its value, as a file: URL.
	static String page(String... nameValues) throws IOException
	{
		String html = Files.readString(folder.resolve("bravonia.html"));
		String name = "";
		for (int i=0; i<nameValues.length; i+=2)
		{
			html = html.replace("name=\""+nameValues[i]+"\" value=\"0\"","name=\""+nameValues[i]+"\" value=\""+nameValues[i+1]+"\"");
			name += nameValues[i]+nameValues[i+1];
		}
		Path file = Files.writeString(folder.resolve(name+".html"),html);
		return file.toUri().toString();
	}

	// Opens the page in the host and waits until the first ball sits on the bat.
	conkersmain start(String url) throws Exception
	{
		AppletViewer.main(new String[] { url });
		Frame[] frames = Frame.getFrames();
		game = (conkersmain)frames[frames.length-1].getComponent(0);
		waitFor(() -> (game.attachedBalls != null) && onBat());
		return game;
	}

	// True when the one attached ball sits on the bat.
	boolean onBat()
	{
		Vector balls = game.attachedBalls;
		synchronized (balls)
		{
			return (balls.size() == 1) && ((Ball)balls.get(0)).stuck && (((Ball)balls.get(0)).x == game.bat.anchorX);
		}
	}

	@After
	public void close()
	{
		if (game != null)
		{
			Frame frame = (Frame)game.getParent();
			frame.dispatchEvent(new WindowEvent(frame,WindowEvent.WINDOW_CLOSING));
		}
	}

	Ball ball()
	{
		return (Ball)game.attachedBalls.get(0);
	}

	// Puts the ball on the status bar past the right edge, so the next frame loses it.
	void dropBall()
	{
		Ball ball = ball();
		synchronized (ball)
		{
			ball.stuck = false;
			ball.exactX = ball.x = 590;
			ball.exactY = ball.y = 340;
		}
	}

	static Object get(Object o,String name)
	{
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (ReflectiveOperationException e)
			{
			}
		}
		throw new RuntimeException("no field "+name);
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis()+15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
		assertTrue("waited 15 s",condition.getAsBoolean());
	}
}
