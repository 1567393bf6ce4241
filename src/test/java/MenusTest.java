/*
 * Runs against one headless MIDlet started once for the class, and shows the main list again
 * before each test, so the entry indexes passed to choose count from its first entry. Keys go in
 * as key codes through GameHarness. Besides the arrow and fire codes, digit keys act too: the
 * asserts show '2' moving up, '8' moving down and '5' firing. Some tests paint into an off-screen
 * image between presses, read a pixel from it, or record the calls made on audio players.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J2 and J4-J8: the main menu and what it opens, pause and the in-game menu. */
public class MenusTest
{
	private static GameCanvas canvas;

	@BeforeClass
	public static void startGame()
	{
		GameHarness.startToIntro();
		canvas = GameHarness.canvas;
	}

	@Before
	public void mainMenu()
	{
		GameHarness.toMainMenu();
	}

	@Test
	public void mainMenuCursorWrapsAndFireActsOnTheEntry()
	{
		MenuState menu = canvas.menu;
		// Seven entries, indexes 0 to 6, and the cursor wraps at both ends.
		assertEquals(7, menu.items.length);
		GameHarness.press(GameHarness.UP);
		assertEquals("up from the first entry wraps to the last", 6, menu.selected);
		GameHarness.press('8');
		assertEquals("down from the last entry wraps to the first", 0, menu.selected);
		GameHarness.press(GameHarness.DOWN);
		// From entry 0, DOWN and then '8' land on entry 2; '2' moves back to entry 1, which opens
		// the instructions topic in state 7.
		GameHarness.press('8');
		assertEquals(2, menu.selected);
		GameHarness.press('2');
		assertEquals(1, menu.selected);
		GameHarness.paint();
		GameHarness.press('5');
		assertEquals(7, canvas.state);
		assertEquals("INSTRUCTIONS", canvas.navigator.topic);
	}

	@Test
	public void pauseStopsTheLoopAndResumes() throws Exception
	{
		// Entry 0 is START GAME; the loop's tick count must move once before the pause, or a
		// stopped loop could not be told from one that never started.
		GameHarness.choose(0);
		MessageState loop = canvas.messageState;
		GameHarness.waitFor("the loop to tick", () -> loop.tick > 0);
		GameHarness.press(GameHarness.POUND);
		assertTrue(canvas.paused);
		Image image = GameHarness.paint();
		int[] pixel = new int[1];
		// Reads the pixel at (10, 150); the 0xffffff mask drops alpha, so only a black RGB value
		// there passes.
		image.getRGB(pixel, 0, 1, 10, 150, 1, 1);
		assertEquals("the PAUSE bar", 0, pixel[0] & 0xffffff);
		// Past the tick that may already be running, no tick comes while paused.
		Thread.sleep(400);
		int ticks = loop.tick;
		Thread.sleep(400);
		assertEquals(ticks, loop.tick);

		// SOFT_RIGHT ends the pause, and the tick count must then grow past the paused reading.
		GameHarness.press(GameHarness.SOFT_RIGHT);
		assertFalse(canvas.paused);
		GameHarness.waitFor("the loop to tick again", () -> loop.tick > ticks);
	}

	@Test
	public void inGameMenuContinuesRestartsAndLeaves()
	{
		GameHarness.choose(0);
		GameLogic g = canvas.gameLogic;
		// FIRE takes the kick to phase 1; ballsLeft is then set to 2 so CONTINUE, which keeps it,
		// can be told from a restart, which resets it to 3.
		GameHarness.press(GameHarness.FIRE);
		g.ballsLeft = 2;
		// STAR opens the in-game menu: the same state 3 as the main menu, but with mainList false
		// and CONTINUE as entry 0.
		GameHarness.press(GameHarness.STAR);
		assertEquals(3, canvas.state);
		// The countdown image load that the loop may have under way when the key comes.
		canvas.loadMessage(1);
		assertFalse(canvas.menu.mainList);
		assertEquals("CONTINUE", canvas.menu.items[0]);
		GameHarness.paint();
		GameHarness.choose(0);
		assertEquals(4, canvas.state);
		assertEquals("the same kick", 1, g.phase);
		assertEquals(2, g.ballsLeft);

		// SOFT_LEFT opens the same menu; its entry 1 restarts the game, entry 2 returns to the
		// main list and entry 3 is EXIT.
		GameHarness.press(GameHarness.SOFT_LEFT);
		GameHarness.choose(1);
		assertEquals(4, canvas.state);
		assertEquals("a new game", 0, g.phase);
		assertEquals(3, g.ballsLeft);

		GameHarness.press(GameHarness.STAR);
		GameHarness.choose(2);
		assertEquals(3, canvas.state);
		assertTrue("the main list", canvas.menu.mainList);

		// From the main list a new game is started, so that the in-game EXIT entry can be reached.
		GameHarness.choose(0);
		GameHarness.press(GameHarness.STAR);
		GameHarness.choose(3);
		assertEquals("EXIT goes to the quit screen", 12, canvas.state);
	}

	@Test
	public void instructionsPageWithinBoundsAndFireReturns()
	{
		GameHarness.choose(1);
		assertEquals(7, canvas.state);
		GameHarness.paint();
		// pageCount is read only after a paint; pages count from 1, and both ends hold instead of
		// wrapping.
		assertEquals(2, canvas.pageCount);
		assertEquals(1, canvas.page);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.paint();
		assertEquals(2, canvas.page);
		GameHarness.press('8');
		GameHarness.paint();
		assertEquals("held on the last page", 2, canvas.page);
		GameHarness.press(GameHarness.UP);
		GameHarness.press('2');
		GameHarness.paint();
		assertEquals("held on the first page", 1, canvas.page);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(3, canvas.state);
	}

	@Test
	public void largeFontDrawsQuestionAndExclamationMarks()
	{
		// There are no asserts: the test passes as long as drawing '?' and '!' in the large font
		// throws nothing.
		Image image = Image.createImage(240, 320);
		canvas.textRenderer.setImage(canvas.imgLargeFont, 1);
		canvas.textRenderer.drawLabel(image.getGraphics(), "READY? GO!", 120, 30);
	}

	@Test
	public void aboutShowsItsTextAndFireReturns()
	{
		GameHarness.choose(5);
		assertEquals(7, canvas.state);
		assertEquals("ABOUT FUGUMOBILE", canvas.navigator.topic);
		GameHarness.paint();
		// The topic fits on one page; '5' acts as fire and returns to the menu.
		assertEquals(1, canvas.pageCount);
		GameHarness.press('5');
		assertEquals(3, canvas.state);
	}

	@Test
	public void soundEntryTogglesAndPlaysIntroWhistleAndKick()
	{
		// Each recording player collects the names of the methods called on it, so starts and
		// stops are checked without any audio.
		Vector intro = new Vector(), whistle = new Vector(), kick = new Vector();
		canvas.mpIntro = GameHarness.recordingPlayer(intro);
		canvas.mpWhistle = GameHarness.recordingPlayer(whistle);
		canvas.mpKick = GameHarness.recordingPlayer(kick);
		// Picking entry 2 turns sound on, so the entry then offers SOUND OFF and the intro starts;
		// FIRE on the same entry turns sound off and stops it.
		GameHarness.choose(2);
		assertEquals("SOUND OFF", canvas.menu.items[2]);
		assertTrue(intro.contains("start"));
		GameHarness.press(GameHarness.FIRE);
		assertEquals("SOUND ON", canvas.menu.items[2]);
		assertTrue(intro.contains("stop"));
		// Cleared so that the paint can be shown to start nothing while sound is off.
		intro.removeAllElements();
		GameHarness.paint();
		assertTrue("no intro with sound off", intro.isEmpty());

		// Sound is on again, so the paint starts the intro; starting a game stops it, and the
		// game's first paint starts the whistle.
		GameHarness.press(GameHarness.FIRE);
		GameHarness.paint();
		assertEquals("start", intro.lastElement());
		GameHarness.toMainMenu();
		GameHarness.choose(0);
		assertEquals("stop", intro.lastElement());
		GameHarness.paint();
		assertTrue(whistle.contains("start"));
		// Four FIREs take a kick from phase 0 through the direction, power and swing meters to
		// launch; the kick sound starts on the loop thread, so the test waits for it.
		for (int i = 0; i < 4; i++)
			GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor("the kick sound", () -> kick.contains("start"));
	}
}
