/*
 * Opens pages generated with some parameters changed from 0, then checks the lives, the console
 * output and the title and image prefix that the language parameter leaves.
 */
package bravonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

// The page's DEVMODE, CHEATMODE and LANGUAGE parameters.
public class PageParametersTest extends Host
{
	@Test
	public void devModeGivesOneLifeAndConsoleLinesAndOnlyEnglishIsOffered() throws Exception
	{
		// System.out is swapped before start so that lines printed during loading are captured. It
		// is restored in the finally block even when start fails.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console,true));
		try
		{
			start(page("DEVMODE","1","LANGUAGE","3"));
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals(0,game.lives);
		assertTrue(console.toString().contains("DEVMODE=true"));
		assertTrue(console.toString().contains("LEGAL_DOCUMENT_BASES=192.168.0.163,"));
		// With LANGUAGE at 3, the title and the empty image prefix stay as they were.
		assertEquals("Bravonia",game.gameTitle);
		assertEquals("",get(game,"imagePrefix"));
	}

	@Test
	public void cheatModeGives101Lives() throws Exception
	{
		start(page("CHEATMODE","1"));
		assertEquals(100,game.lives);
	}
}
