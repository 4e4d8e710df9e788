/*
 * Starts the local hiscore server on a free port over the copied site and opens the page through
 * it. It then ends a game with a qualifying score, types a name and clicks a button. The table is
 * checked in the game, in the saved file and through a fresh table loaded from the site.
 */
package bravonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Jeg.HiscoreTable;
import Jeg.JegConnection;
import java.awt.Rectangle;
import java.net.ServerSocket;
import java.nio.file.Files;
import org.junit.Test;
import stubs.HiscoreServer;

// A qualifying score's name is typed, saved through the site's script, and loaded back.
public class HiscoreTest extends Host
{
	@Test
	public void theNameTypedAtGameOverIsSavedThroughTheSite() throws Exception
	{
		// Port 0 asks the system for a free port, and the socket is closed again so that the
		// server can bind that port.
		ServerSocket socket = new ServerSocket(0);
		String port = ""+socket.getLocalPort();
		socket.close();
		HiscoreServer.main(new String[] { port,site.toString() });
		start("http://localhost:"+port+"/smiliegames/bravonia/bravonia.html");

		game.score = 950;
		game.lives = 0;
		dropBall();
		waitFor(() -> get(game,"appPhase").equals(1));
		for (char key : "Samx\b|ParkerWoods".toCharArray())
		{
			game.keyDown(null,key);
			game.keyUp(null,key);
		}
		// The expected name shows the typed x removed by the backspace and the '|' left out. It
		// also shows typing stopping at ten characters.
		assertEquals("SamParkerW",get(game,"enteredName"));
		// The 'm' and 's' typed as part of the name did not toggle the mutes.
		assertFalse((Boolean)get(game,"musicMuted"));
		assertFalse((Boolean)get(game,"sfxMuted"));

		Rectangle button = ((Rectangle[])get(game,"buttonRects"))[1];
		game.mouseDown(null,button.x+5,button.y+5);
		game.mouseUp(null,button.x+5,button.y+5);
		assertEquals(0,get(game,"appPhase"));
		HiscoreTable table = (HiscoreTable)get(game,"hiscores");
		// 950 beats 900 but not 1000, so it takes position 1.
		assertEquals(950,table.getScore(1));
		assertEquals("SamParkerW",table.getName(1));
		assertTrue(Files.readString(folder.resolve("bravonia.hi")).startsWith("1000|AAA|950|SamParkerW|900|BBB|"));

		// The defaults fill only entry 0, and the load overwrites all ten entries. The last entry
		// is 200 because 100 dropped out when 950 went in.
		HiscoreTable fresh = ((JegConnection)get(game,"serverConnection")).createHiscoreTable(10,true,16,"0|");
		assertTrue(fresh.load("bravonia.hi"));
		assertEquals("SamParkerW",fresh.getName(1));
		assertEquals(200,fresh.getScore(9));
	}
}
