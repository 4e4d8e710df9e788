/*
 * Each test opens the default page before it runs and then drives the live game. Events go
 * straight from the test thread to the handlers while the game thread moves the balls, so results
 * of motion are awaited with waitFor, which fails after 15 seconds. Calling setTimer(0,slot) ends
 * a timer at once instead of waiting its full length.
 */
package bravonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

// Play through the running game: the host's events call the handlers, and the game's
// own loop moves the balls.
public class PlayTest extends Host
{
	@Before
	public void open() throws Exception
	{
		start(page);
	}

	// A brick of the given type straight above the bat, and one in the corner so that the level
	// stays.
	Vector above(int type,boolean special)
	{
		// Bricks are Ball objects. This one sits at the bat's x and y 150, so a ball launched
		// straight up meets it.
		Ball brick = new Ball(game.bat.anchorX,150,type,game);
		brick.special = special;
		Vector bricks = new Vector();
		bricks.addElement(brick);
		bricks.addElement(new Ball(560,40,0,game));
		return bricks;
	}

	// Milliseconds until the game's timer in the given slot runs out.
	long timeLeft(int slot)
	{
		// timerEnds holds the end time of each slot in milliseconds since the epoch.
		return ((long[])get(game,"timerEnds"))[slot]-System.currentTimeMillis();
	}

	@Test
	public void theLevelTitleAlternatesWithTheHiscoresEvery8Seconds()
	{
		assertTrue(game.showTitle);
		assertEquals(4,get(game,"appPhase"));
		// Ending timer 4 switches the phase to 3, which starts a fresh timer of at most 8 seconds.
		// That is why the check accepts more than 7000 ms and at most 8000 ms left.
		game.setTimer(0,4);
		waitFor(() -> get(game,"appPhase").equals(3) && timeLeft(4) > 7000);
		assertTrue(timeLeft(4) <= 8000);
		game.setTimer(0,4);
		waitFor(() -> get(game,"appPhase").equals(4));
	}

	@Test
	public void thePaddleFollowsTheMouseClampedAndMirroredAndCarriesTheBall()
	{
		// The anchor lands 15 left of the mouse x and the stuck ball follows it. The anchor is
		// clamped to 24 through 574.
		game.mouseMove(null,300,200);
		assertEquals(285,game.bat.anchorX);
		assertEquals(285,ball().x);
		game.mouseMove(null,1000,200);
		assertEquals(574,game.bat.anchorX);
		game.mouseMove(null,0,200);
		assertEquals(24,game.bat.anchorX);
		// Mode 8 mirrors the paddle: x 100 gives 515, and deltaX is measured from the left limit,
		// 24.
		game.bat.mode = 8;
		game.mouseMove(null,100,200);
		assertEquals(515,game.bat.anchorX);
		assertEquals(515-24,game.bat.deltaX);
	}

	@Test
	public void aClickLaunchesTheBallAndLaterClicksSpeedItUp()
	{
		Ball ball = ball();
		// Holding the ball's lock keeps the game thread from moving it between the clicks. The
		// velocities read are therefore the ones the clicks set: -12 on launch, then -13 and 0.2
		// after the next click.
		synchronized (ball)
		{
			game.mouseDown(null,300,200);
			assertFalse(ball.stuck);
			assertFalse(game.showTitle);
			assertEquals(-12f,ball.velY,0.01f);
			game.mouseDown(null,300,200);
			assertEquals(-13f,ball.velY,0.01f);
			assertEquals(0.2f,ball.velX,0.01f);
		}
		waitFor(() -> ball.y < 200);
	}

	@Test
	public void aSameColourHitScoresAndRemovesTheBrick()
	{
		Vector bricks = above(ball().type,false);
		// A hit scores five times one more than the type, so a type-2 ball scores 15.
		int points = (ball().type+1)*5;
		game.balls = bricks;
		game.mouseDown(null,300,200);
		// The game removes the hit brick from this very vector, leaving only the corner brick.
		waitFor(() -> bricks.size() == 1);
		assertEquals(points,game.score);
	}

	@Test
	public void aBonusBallSetsThePaddleModeFor20SecondsThenFlashesAndEnds()
	{
		// A special type-5 brick sets paddle mode 5 and widens the paddle to 124. It also scores
		// 50 and runs timer slot 1 for 20 seconds.
		game.balls = above(5,true);
		game.mouseDown(null,300,200);
		waitFor(() -> (Integer)get(game,"bonusState") == 1);
		assertEquals(5,game.bat.mode);
		assertEquals(124,game.bat.paddleWidth);
		assertEquals(50,game.score);
		assertTrue(timeLeft(1) > 19000 && timeLeft(1) <= 20000);

		// With the attached balls emptied, ending timer 1 moves the bonus to its flashing state,
		// 2. The mode ends at least 29 flashes of 150 ms later, and the width returns to 64.
		game.attachedBalls = new Vector();
		game.setTimer(0,1);
		waitFor(() -> (Integer)get(game,"bonusState") == 2);
		long flashing = System.currentTimeMillis();
		waitFor(() -> game.bat.mode == -1);
		assertTrue(System.currentTimeMillis()-flashing >= 29*150);
		assertEquals(64,game.bat.paddleWidth);
	}

	@Test
	public void inBulletModeAClickFiresAtMostTwoAndAHitRemovesTheBall()
	{
		// In mode 4 with no ball attached, three clicks leave only two bullets. With
		// brickCounts[2] at 2, one bullet hit leaves a count of 1.
		game.attachedBalls = new Vector();
		game.bat.mode = 4;
		Vector bricks = above(2,false);
		game.brickCounts[2] = 2;
		game.balls = bricks;
		game.mouseDown(null,300,200);
		game.mouseDown(null,300,200);
		game.mouseDown(null,300,200);
		assertEquals(2,game.bullets.size());
		waitFor(() -> bricks.size() == 1);
		assertEquals(1,game.brickCounts[2]);
	}

	@Test
	public void aClearedLevelSetsTheNextLayout()
	{
		// An empty brick vector counts as a cleared level. The next layout, index 1 (shown as
		// level 2), has 12 bricks and spins.
		game.balls = new Vector();
		waitFor(() -> game.levelDisplay == 2);
		assertEquals(1,game.level);
		assertEquals(12,game.balls.size());
		assertTrue(game.spinning);
		assertTrue(game.showTitle);
	}

	@Test
	public void aLostBallCostsALifeAndPastNoneTheGameIsOver()
	{
		int lives = game.lives;
		dropBall();
		waitFor(() -> onBat());
		assertEquals(lives-1,game.lives);
		// With lives at 0, losing the ball takes lives to -1, ends the game and leaves no ball
		// attached.
		game.lives = 0;
		dropBall();
		waitFor(() -> game.gameOver);
		assertEquals(-1,game.lives);
		assertTrue(game.attachedBalls.isEmpty());
	}

	@Test
	public void theGameOverTextAlternatesWithTheHiscoresAndAClickStartsANewGame()
	{
		game.level = 2;
		game.score = 50;
		game.lives = 0;
		dropBall();
		waitFor(() -> game.gameOver && get(game,"appPhase").equals(0));
		// Ending timer 4 switches from the game-over text, phase 0, to the hiscores, phase 3. A
		// click there resets level, score and display, and lives are 8 once the new ball sits on
		// the bat.
		game.setTimer(0,4);
		waitFor(() -> get(game,"appPhase").equals(3));
		game.mouseDown(null,300,200);
		assertFalse(game.gameOver);
		assertEquals(0,game.level);
		assertEquals(0,game.score);
		assertEquals(1,game.levelDisplay);
		waitFor(() -> onBat());
		assertEquals(8,game.lives);
	}

	@Test
	public void theMAndSKeysMuteMusicAndEffects()
	{
		// keyUp treats both cases alike: 'm' and 'M' each toggle the music, and 's' and 'S' each
		// toggle the effects.
		assertTrue((Boolean)get(game,"musicPlaying"));
		game.keyUp(null,'m');
		assertTrue((Boolean)get(game,"musicMuted"));
		assertFalse((Boolean)get(game,"musicPlaying"));
		game.keyUp(null,'M');
		assertTrue((Boolean)get(game,"musicPlaying"));
		game.keyUp(null,'S');
		assertTrue((Boolean)get(game,"sfxMuted"));
		game.keyUp(null,'s');
		assertFalse((Boolean)get(game,"sfxMuted"));
	}

	@Test
	public void closingTheHostStopsTheGameAndDisconnects() throws Exception
	{
		// The thread is read before closing. The close event makes the host call stop and destroy
		// and then dispose the frame, so afterwards the thread has ended, the music is off and the
		// connection holds no applet.
		Thread thread = (Thread)get(game,"gameThread");
		close();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse((Boolean)get(game,"musicPlaying"));
		assertNull(get(get(game,"hiscoreClient"),"applet"));
		assertFalse(game.getParent().isDisplayable());
		// Clearing game keeps the close method that runs after each test from sending a second
		// closing event to the disposed frame.
		game = null;
	}
}
