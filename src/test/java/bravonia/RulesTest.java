package bravonia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

// The rules of play, on a game loaded through the host whose own thread the host has
// stopped, so that each frame is the test's.
public class RulesTest extends Host
{
	@Before
	public void open() throws Exception
	{
		start(page);
		game.stop();
	}

	// Bricks of the given types: the first at (300,185), the others far off at the top.
	Vector bricks(int... types)
	{
		Vector bricks = new Vector();
		for (int i=0; i<types.length; i++)
			bricks.addElement(new Ball((i == 0) ? 300 : 100*i,(i == 0) ? 185 : 40,types[i],game));
		return bricks;
	}

	// One frame of a ball of the given type rising from (300,200) into the bricks.
	Ball hit(int type,Vector bricks)
	{
		Ball ball = new Ball(300,200,type,game);
		ball.velY = -5;
		ball.update(game.bat,bricks,game.sounds);
		return ball;
	}

	@Test
	public void theFiveLayoutsAndTheirColourCounts()
	{
		int[] sizes = { 24,12,30,12,24 };
		for (int level=0; level<5; level++)
		{
			game.level = level;
			game.resetLevel();
			assertEquals(sizes[level],game.balls.size());
			int[] counts = new int[4];
			for (Object o : game.balls)
			{
				Ball ball = (Ball)o;
				if (!ball.special) counts[ball.type]++;
			}
			assertArrayEquals(counts,game.brickCounts);
			assertEquals(level == 2,game.wobbling);
			assertEquals(level == 1 || level > 2,game.spinning);
			if (game.spinning) assertEquals(Math.sin((level == 1) ? 0.01 : 0.1),game.spinSin,1e-9);
		}
	}

	@Test
	public void aSameColourHitScoresDoubledInABonusModeAndAColourRunOutIsReplaced()
	{
		game.brickCounts = new int[] { 0,2,0,5 };
		Vector bricks = bricks(1,1);
		assertEquals(1,hit(1,bricks).type);
		assertEquals(10,game.score);
		assertEquals(1,bricks.size());
		game.bat.mode = 0;
		assertEquals(3,hit(1,bricks(1,3)).type);
		assertEquals(30,game.score);
		assertArrayEquals(new int[] { 0,0,0,5 },game.brickCounts);
		game.brickCounts = new int[4];
		Ball ball = new Ball(300,200,1,game);
		assertEquals(3,ball.pickType(ball));
	}

	@Test
	public void anOtherColourSwapsOnlyAfterItsCooldownAndWithFewBricksTheBallChanges()
	{
		game.brickCounts = new int[] { 1,3,0,0 };
		Vector bricks = bricks(1,1,1);
		Ball brick = (Ball)bricks.get(0);
		assertEquals(1,hit(0,bricks).type);
		assertEquals(0,brick.type);
		assertEquals(2,brick.cooldown);
		assertArrayEquals(new int[] { 2,2,0,0 },game.brickCounts);
		assertEquals(1,hit(1,bricks).type);
		assertEquals(0,brick.type);
		assertEquals(3,bricks.size());
		game.brickCounts = new int[] { 1,1,1,0 };
		assertEquals(2,hit(0,bricks(2,1)).type);
		assertArrayEquals(new int[] { 1,1,1,0 },game.brickCounts);
	}

	@Test
	public void wallsAndThePaddleTurnTheBallAndACatchingPaddleHoldsIt()
	{
		Ball ball = new Ball(10,200,0,game);
		ball.velX = -3;
		ball.update(game.bat,new Vector(),game.sounds);
		assertEquals(3f,ball.velX,0.01f);
		ball = new Ball(300,10,0,game);
		ball.velY = -5;
		ball.update(game.bat,new Vector(),game.sounds);
		assertTrue(ball.velY > 0);
		ball = new Ball(game.bat.anchorX,290,0,game);
		ball.velY = 5;
		ball.update(game.bat,new Vector(),game.sounds);
		assertTrue(ball.velY < 0);
		game.bat.mode = 1;
		ball.velY = 5;
		ball.exactX = ball.x = game.bat.anchorX+20;
		ball.exactY = ball.y = 290;
		ball.update(game.bat,new Vector(),game.sounds);
		assertTrue(ball.stuck);
		// the caught ball is then drawn over the bat's centre
		ball.update(game.bat,new Vector(),game.sounds);
		assertEquals(game.bat.anchorX,ball.x);
	}

	@Test(timeout = 15000)
	public void theBonusModes()
	{
		// 0: a click steps the ball to the next colour with bricks left
		game.bat.mode = 0;
		game.brickCounts = new int[] { 1,0,1,0 };
		ball().type = 0;
		game.mouseDown(null,300,200);
		assertEquals(2,ball().type);
		// with no colour left, as when only bonus balls remain, the ball keeps its colour
		game.brickCounts = new int[4];
		game.mouseDown(null,300,200);
		assertEquals(2,ball().type);
		// 2: no bounce off a ball
		game.bat.mode = 2;
		game.brickCounts = new int[] { 1,1,1,1 };
		assertEquals(-4.6f,hit(0,bricks(1,1,1)).velY,0.01f);
		// 6: the smasher removes other colours too
		game.bat.mode = 6;
		Vector bricks = bricks(1,1);
		hit(0,bricks);
		assertEquals(1,bricks.size());
		// 3: a bonus ball makes the paddle small
		bricks = bricks(3,0);
		((Ball)bricks.get(0)).special = true;
		hit(0,bricks);
		assertEquals(3,game.bat.mode);
		assertEquals(54,game.bat.paddleWidth);
		assertTrue(game.bonusPending);
		// 7: the conker joins the attached balls, and the mode stays
		bricks = bricks(7,0);
		((Ball)bricks.get(0)).special = true;
		hit(2,bricks);
		assertEquals(2,game.attachedBalls.size());
		assertFalse(((Ball)game.attachedBalls.get(1)).special);
		assertEquals(3,game.bat.mode);
	}

	@Test
	public void onlyTheLastBallLostCostsALife()
	{
		int lives = game.lives;
		game.bat.mode = 5;
		game.attachedBalls.addElement(new Ball(300,200,0,game));
		dropBall();
		ball().update(game.bat,game.balls,game.sounds);
		assertEquals(1,game.attachedBalls.size());
		assertEquals(lives,game.lives);
		assertEquals(5,game.bat.mode);
	}
}
