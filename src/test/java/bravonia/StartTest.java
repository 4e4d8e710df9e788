package bravonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The page opens in the host, loads to 100%, is refused its licence, and level 1 is set.
public class StartTest extends Host
{
	@Test
	public void thePageLoadsIsRefusedItsLicenceAndSetsLevelOne() throws Exception
	{
		start(page);
		assertEquals(100,game.loadPercent);
		assertTrue((Boolean)get(game,"assetsLoaded"));
		assertFalse((Boolean)get(game,"licensed"));
		assertEquals(1,game.levelDisplay);
		assertEquals(24,game.balls.size());
		assertTrue(onBat());
	}
}
