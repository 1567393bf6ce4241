/*
 * Drives GameLogic directly, with no emulator, by setting its fields and calling update, launch
 * and reset, then checking the phase, goal and ball counts that result. Positions are held in
 * sixteenths of a pixel, so flyTo shifts pixel coordinates left by four. The landing tests put a
 * ball at a chosen pixel and advance one frame to the first frame where the landing is judged.
 * finishFlight then runs update until the ball leaves the flight phases 3 and 33.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** The kick rules of GameLogic: meters, landing zones, the phases they lead to, balls and goals. */
public class GameLogicTest
{
	/** A ball in flight that reaches frame 16, where landing is first tested, at pixel (px, py). */
	private static GameLogic flyTo(GameLogic logic, int px, int py)
	{
		// Phase 3 is the ball in flight; zeroed velocities mean no speed carries over from an
		// earlier flight when the same object is reused.
		logic.phase = 3;
		logic.x = px << 4;
		logic.y = py << 4;
		logic.velocityX = 0;
		logic.velocityY = 0;
		// Frame 15 plus the one update makes frame 16, the first frame where the landing is
		// judged.
		logic.frame = 15;
		logic.update();
		return logic;
	}

	/** Runs the flight until it ends in the phase that the landing chose. */
	private static void finishFlight(GameLogic logic)
	{
		// The 200-update cap ends the loop even if the flight never leaves phases 3 and 33, so a
		// stuck flight fails the next phase assert instead of hanging.
		for (int i = 0; i < 200 && (logic.phase == 3 || logic.phase == 33); i++)
			logic.update();
	}

	@Test
	public void landingZonesLeadToGoalPostOrMiss()
	{
		// Pixel (90, 40) is a goal: the goal is counted at the landing test, the ball is kept, and
		// the flight goes on before it ends in phase 7.
		GameLogic goal = flyTo(new GameLogic(), 90, 40);
		assertEquals("a goal flies on in phase 3", 3, goal.phase);
		assertEquals(1, goal.goals);
		assertEquals("a goal keeps the ball", 3, goal.ballsLeft);
		assertTrue(goal.passedPosts);
		finishFlight(goal);
		assertEquals(7, goal.phase);

		// Each of these points strikes a post: phase 33, one ball lost at once, no goal,
		// passedPosts still false, and the flight ends in phase 6.
		int[][] posts = { { 55, 40 }, { 120, 40 }, { 90, 60 } };
		for (int i = 0; i < posts.length; i++)
		{
			GameLogic post = flyTo(new GameLogic(), posts[i][0], posts[i][1]);
			assertEquals(33, post.phase);
			assertEquals(2, post.ballsLeft);
			assertEquals(0, post.goals);
			assertFalse(post.passedPosts);
			finishFlight(post);
			assertEquals("bad luck", 6, post.phase);
		}

		// These land wide or short: a ball is lost, passedPosts is set, and the flight ends in
		// phase 8.
		int[][] misses = { { 20, 40 }, { 140, 40 }, { 90, 100 } };
		for (int i = 0; i < misses.length; i++)
		{
			GameLogic miss = flyTo(new GameLogic(), misses[i][0], misses[i][1]);
			assertEquals(2, miss.ballsLeft);
			assertTrue(miss.passedPosts);
			finishFlight(miss);
			assertEquals("missed", 8, miss.phase);
		}
	}

	@Test
	public void flightEndsWhenTheBallComesDownOrPassesASide()
	{
		GameLogic goal = flyTo(new GameLogic(), 90, 40);
		while (goal.frame < 30)
			goal.update();
		assertEquals("still high in the air", 3, goal.phase);
		finishFlight(goal);
		assertEquals(7, goal.phase);
		// 2320 in sixteenths is pixel 145, so the goal flight ends only after the ball has come
		// down at least that far.
		assertTrue(goal.y >= 2320);

		// At pixel x 270 the ball is past a side limit, so the flight ends in phase 8 by frame 25
		// without coming down.
		GameLogic wide = flyTo(new GameLogic(), 270, 40);
		while (wide.frame < 25)
			wide.update();
		assertEquals("past the side limit", 8, wide.phase);
	}

	@Test
	public void landingIsNotTestedBeforeFrameSixteen()
	{
		GameLogic logic = new GameLogic();
		logic.phase = 3;
		logic.x = 90 << 4;
		logic.y = 40 << 4;
		// Frame 10 plus one update is frame 11, before landing is judged, so even the goal spot at
		// (90, 40) changes nothing.
		logic.frame = 10;
		logic.update();
		assertEquals(0, logic.goals);
		assertEquals(3, logic.ballsLeft);
		assertFalse(logic.passedPosts);
	}

	@Test
	public void thirdLostBallEndsTheGameWonWithThreeGoals()
	{
		GameLogic logic = new GameLogic();
		for (int goals = 0; goals < 3; goals++)
		{
			flyTo(logic, 90, 40);
			finishFlight(logic);
			// Cleared so that the next flyTo on this same object starts with passedPosts false, as
			// a new GameLogic does.
			logic.passedPosts = false;
		}
		// Count: after three goals there are still 3 balls; the first miss makes 2 and the second,
		// flown without finishing, makes 1, so that flight ends as a plain miss in phase 8.
		flyTo(logic, 20, 40);
		logic.passedPosts = false;
		flyTo(logic, 20, 40);
		assertEquals(3, logic.goals);
		assertEquals(1, logic.ballsLeft);
		finishFlight(logic);
		assertEquals("two balls lost, the game goes on", 8, logic.phase);
		logic.passedPosts = false;
		// The third lost ball leaves 0 balls: with three goals the game ends won in phase 100,
		// while the game below with one goal ends lost in phase 10.
		flyTo(logic, 20, 40);
		finishFlight(logic);
		assertEquals(0, logic.ballsLeft);
		assertEquals("won", 100, logic.phase);

		GameLogic lost = new GameLogic();
		flyTo(lost, 90, 40);
		for (int balls = 0; balls < 3; balls++)
		{
			lost.passedPosts = false;
			flyTo(lost, 20, 40);
		}
		finishFlight(lost);
		assertEquals(1, lost.goals);
		assertEquals("lost", 10, lost.phase);
	}

	@Test
	public void metersSwingWithinTheirBoundsAndTheKickFollowsThem()
	{
		GameLogic logic = new GameLogic();
		logic.phase = 1;
		// top and low start at opposite ends, so the asserts show the direction meter reaching
		// both 0 and 6 within 30 updates.
		int top = 0, low = 6;
		for (int i = 0; i < 30; i++)
		{
			logic.update();
			top = Math.max(top, logic.direction);
			low = Math.min(low, logic.direction);
		}
		assertEquals(6, top);
		assertEquals(0, low);

		// Power must stay within 0 to 76 on every update and reach 76 within 60 updates.
		logic.phase = 2;
		int most = 0;
		for (int i = 0; i < 60; i++)
		{
			logic.update();
			assertTrue(logic.power >= 0 && logic.power <= 76);
			most = Math.max(most, logic.power);
		}
		assertEquals(76, most);

		// Phase 4 runs the swing meter, which must stay within 0 to 12.
		logic.phase = 4;
		for (int i = 0; i < 40; i++)
		{
			logic.update();
			assertTrue(logic.swing >= 0 && logic.swing <= 12);
		}

		// Direction 3 and swing 6 are the middles of their ranges, so the kick goes straight
		// ahead; power 40 gives a vertical speed of -192, upward since y shrinks as the ball
		// rises.
		logic.phase = 5;
		logic.direction = 3;
		logic.swing = 6;
		logic.power = 40;
		logic.launch();
		assertEquals(3, logic.phase);
		assertEquals(-192, logic.velocityY);
		assertEquals("straight ahead", 0, logic.velocityX);
	}

	@Test
	public void windIsNeverZero()
	{
		// A seeded Random on the context given to setController makes the 500 resets draw the same
		// winds on every run; each curve must be 3 to 12 away from zero on either side.
		AppContext context = new AppContext(null);
		context.random = new Random(7);
		GameLogic logic = new GameLogic();
		logic.setController(context);
		for (int i = 0; i < 500; i++)
		{
			logic.reset();
			assertTrue(Math.abs(logic.curve) >= 3 && Math.abs(logic.curve) <= 12);
		}
	}
}
