/*
 * Plays one whole game in the headless MIDlet by pressing FIRE through each kick's phases and
 * waiting on the game loop between presses. Each pass of the loop checks one kick: every meter
 * must move before the press that stops it, and once the kick is over the goals or the balls
 * change by exactly one. The game ends in phase 10 or 100, and FIRE then opens the Submit screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** J3: a whole game played with the fire key, from START GAME to the Submit screen. */
public class PlayTest
{
	private static boolean kickOver(GameLogic g)
	{
		// The phases in which a kick is over: 6 post, 7 goal, 8 miss, 10 lost and 100 won.
		return g.phase == 6 || g.phase == 7 || g.phase == 8 || g.phase == 10 || g.phase == 100;
	}

	@Test
	public void kicksUntilTheThirdLostBallThenTheSubmitScreen()
	{
		GameHarness.startToIntro();
		GameCanvas canvas = GameHarness.canvas;
		GameLogic g = canvas.gameLogic;
		// FIRE on the intro opens the main list, and its entry 0 starts the game in state 4 with
		// three balls.
		GameHarness.press(GameHarness.FIRE);
		GameHarness.choose(0);
		assertEquals(4, canvas.state);
		assertEquals(3, g.ballsLeft);

		for (int kick = 0; !(g.phase == 10 || g.phase == 100); kick++)
		{
			// A goal keeps its ball, so three kicks need not end the game; the cap of 40 turns an
			// endless game into a failure.
			assertTrue("the game ends", kick < 40);
			int balls = g.ballsLeft, goals = g.goals;
			assertEquals("press the button", 0, g.phase);
			GameHarness.paint();
			GameHarness.press(GameHarness.FIRE);
			assertEquals("direction meter", 1, g.phase);
			// Each wait makes sure the meter has moved at least once before the next FIRE stops
			// it.
			GameHarness.waitFor("the direction meter", () -> g.direction > 0);
			GameHarness.press(GameHarness.FIRE);
			assertEquals("power meter", 2, g.phase);
			GameHarness.waitFor("the power meter", () -> g.power > 0);
			GameHarness.press(GameHarness.FIRE);
			assertEquals("swing meter", 4, g.phase);
			GameHarness.waitFor("the swing meter", () -> g.swing > 0);
			GameHarness.press(GameHarness.FIRE);
			// After the last FIRE the countdown sets a nonzero count before the ball flies.
			GameHarness.waitFor("the countdown", () -> canvas.messageState.count != 0);
			GameHarness.paint();
			GameHarness.waitFor("the kick to land", () -> kickOver(g));
			GameHarness.paint();
			GameHarness.paint();
			// Phase 7 is a goal: one more goal and the same balls; any other ending loses a ball
			// and adds no goal.
			if (g.phase == 7)
			{
				assertEquals(goals + 1, g.goals);
				assertEquals(balls, g.ballsLeft);
			}
			else
			{
				assertEquals(goals, g.goals);
				assertEquals(balls - 1, g.ballsLeft);
			}
			if (!(g.phase == 10 || g.phase == 100))
			{
				// Unless the game is over, FIRE clears the count and brings the next kick back to
				// phase 0, which the loop's first assert checks.
				GameHarness.press(GameHarness.FIRE);
				assertEquals(0, canvas.messageState.count);
			}
		}
		assertEquals(0, g.ballsLeft);
		assertEquals(g.goals >= 3 ? 100 : 10, g.phase);
		// The ending image is loaded on the loop; once it is there, FIRE opens the Submit screen
		// in state 8.
		GameHarness.waitFor("the ending screen", () -> canvas.imgEnding != null);

		GameHarness.press(GameHarness.FIRE);
		assertEquals(8, canvas.state);
		assertEquals("Submit", canvas.navigator.topic);
		GameHarness.paint();
	}
}
