/*
 * Builds a ten-entry table that ranks higher scores first and keeps names of up to sixteen
 * characters, from ten descending pairs and a file: code base with nothing behind it. The first
 * test checks ranking, truncation and insertion; the second checks load and save where nothing
 * answers.
 */
package Jeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import org.junit.Test;

// The table's ranking, and its load and save where no site answers.
public class HiscoreTableTest
{
	HiscoreTable table() throws Exception
	{
		return new HiscoreTable(10,true,16,"1000|AAA|900|BBB|800|CCC|700|DDD|600|EEE|500|FFF|400|GGG|300|HHH|200|III|100|JJJ",new URL("file:/nowhere/"));
	}

	@Test
	public void scoresRankHighestFirstAndAFullTableDropsItsLast() throws Exception
	{
		HiscoreTable table = table();
		assertEquals(1000,table.getScore(0));
		assertEquals("JJJ",table.getName(9));
		// isHiscore compares with the last entry, 100, using a strict comparison, so 101 qualifies
		// and an equal 100 does not.
		assertTrue(table.isHiscore(101));
		assertFalse(table.isHiscore(100));
		// 550 fails to beat 1000 through 600, then beats 500 at position 5, so 500 moves to 6 and
		// 100 drops off the end.
		assertEquals(5,table.addScore(550,"a name longer than sixteen"));
		assertEquals("a name longer th",table.getName(5));
		assertEquals(500,table.getScore(6));
		assertEquals(200,table.getScore(9));
		// An equal 550 does not beat the first one, so it goes in below it.
		assertEquals(6,table.addScore(550,"SECOND"));
		// The table now ends at 300, which no 300 beats, so the insert fails and the table keeps
		// 300 last.
		assertEquals(-1,table.addScore(300,"LOW"));
		assertEquals(300,table.getScore(9));
	}

	@Test
	public void withoutASiteLoadAndSaveAnswerFalseAndTheTableStays() throws Exception
	{
		HiscoreTable table = table();
		assertFalse(table.load("bravonia.hi"));
		assertFalse(table.save(0,null,"/cgi-bin/jeghitable.pl","../htdocs/smiliegames/bravonia/bravonia.hi"));
		// Both failures were caught before read() ran, so the entries are unchanged.
		assertEquals("AAA",table.getName(0));
	}
}
