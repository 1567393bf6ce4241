/*
 * Checks the start and the exit of one MIDlet in a single JVM, so the two tests must run in name
 * order: j01 starts the game and j13 ends the one it left running.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** J1 and J13: the start of the game and its exit, in this order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartExitTest
{
	@Test
	public void j01_startShowsLoadingThenIntroAndAnyKeyOpensTheMainMenu()
	{
		GameHarness.start();
		GameCanvas canvas = GameHarness.canvas;
		GameHarness.waitFor("the canvas shown", () -> GameHarness.midlet.display.getCurrent() == canvas);
		// The loading screen is state 1; waiting for loadProgress 10 or the intro also covers a
		// load that ends before the bar is seen.
		assertEquals("loading screen first", 1, canvas.state);
		assertNotNull(canvas.imgLoading);
		GameHarness.waitFor("the bar to fill", () -> canvas.loadProgress >= 10 || canvas.state == 2);
		GameHarness.waitFor("the intro screen", () -> canvas.state == 2);
		assertNotNull(canvas.imgIntro);
		GameHarness.paint();

		// Any key on the intro, here '7', opens the main list with START GAME selected.
		GameHarness.press('7');
		assertEquals(3, canvas.state);
		assertTrue(canvas.menu.mainList);
		assertEquals("START GAME", canvas.menu.items[canvas.menu.selected]);
	}

	@Test
	public void j13_exitStopsBothLoopsAndEndsTheMidlet() throws Exception
	{
		GameCanvas canvas = GameHarness.canvas;
		GameHarness.toMainMenu();
		// Entry 6 is EXIT: it sets state 12, and the paint that follows carries out the quit.
		GameHarness.choose(6);
		assertEquals("EXIT clears the screen and quits in paint", 12, canvas.state);
		GameHarness.paint();

		// Both loops' running flags must be false; each thread gets up to 30 s to end, and then
		// both must be dead and the MIDlet no longer current.
		assertFalse(canvas.running);
		assertFalse(GameHarness.context.loop.running);
		canvas.thread.join(30000);
		GameHarness.context.loop.join(30000);
		assertFalse(canvas.thread.isAlive());
		assertFalse(GameHarness.context.loop.isAlive());
		assertNotSame(GameHarness.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
