import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** J9-J12: top five, local and online submission and the global scorecard, on the stand-in server. */
public class ScoresTest
{
	private static GameCanvas canvas;
	private static ScoreScreen scores;
	private ScoreServer server;

	@BeforeClass
	public static void startGame()
	{
		GameHarness.startToIntro();
		canvas = GameHarness.canvas;
		scores = GameHarness.midlet.scoreScreen;
	}

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which getPort then reads back.
		server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		System.arraycopy(new String[] { "A", "B", "C", "D", "E" }, 0, scores.teamNames, 0, 5);
		Arrays.fill(scores.teamScores, 0);
		GameHarness.toMainMenu();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Ends a game with this many goals the way the last lost ball does, then fire: the Submit screen. */
	private static void finishGame(int goals)
	{
		GameHarness.choose(0);
		// Phase 10 with no balls left is a lost game's ending; the goals set here become the score
		// that is submitted.
		canvas.gameLogic.goals = goals;
		canvas.gameLogic.ballsLeft = 0;
		canvas.gameLogic.phase = 10;
		GameHarness.press(GameHarness.FIRE);
		assertEquals(8, canvas.state);
	}

	private static void waitForForm()
	{
		// The form is up once the display shows the ScoreScreen itself.
		GameHarness.waitFor("the form", () -> GameHarness.midlet.display.getCurrent() == scores);
	}

	private static void submit(String name, String email)
	{
		scores.nameField.setString(name);
		scores.emailField.setString(email);
		// Calls the form's command handler the way pressing its submit command would.
		scores.commandAction(scores.submitCommand, scores);
	}

	/** Waits for the form's network threads (anonymous ScoreScreen threads) to end. */
	private static void waitForScoreThreads()
	{
		// Done once no live thread has a class name starting with ScoreScreen$, the prefix of
		// ScoreScreen's anonymous and inner classes.
		GameHarness.waitFor("the form's thread to end", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.isAlive() && t.getClass().getName().startsWith("ScoreScreen$"))
					return false;
			return true;
		});
	}

	private void send(String name, int score) throws Exception
	{
		// Opening the stream sends the GET; the reply is closed unread, since only the entry the
		// server records matters.
		InputStream in = new URL("http://127.0.0.1:" + server.getPort()
				+ "/backend/scoresubmission.asp?game=RugbyNation&name=" + name + "&score=" + score
				+ "&series=N240_320&email=x@example.org&country=Otago").openStream();
		in.close();
	}

	@Test
	public void topScoreShowsTheLocalTopFive()
	{
		// Entry 3 opens the local top five in state 10, and FIRE leaves it.
		GameHarness.choose(3);
		assertEquals(10, canvas.state);
		GameHarness.paint();
		assertEquals(5, scores.teamNames.length);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(3, canvas.state);
	}

	@Test
	public void submitLocallyAsksForBothFieldsSavesAndPrefills()
	{
		finishGame(2);
		GameHarness.paint();
		// POUND on the Submit screen opens the form for a local submit.
		GameHarness.press(GameHarness.POUND);
		waitForForm();
		// An empty name is refused with an alert asking for the fields marked with '*'.
		submit("", "ann@example.org");
		GameHarness.waitFor("the alert", () -> GameHarness.midlet.display.getCurrent() instanceof Alert);
		assertEquals("Please fill the fields marked with '*'",
				((Alert) GameHarness.midlet.display.getCurrent()).getString());

		submit("Ann", "ann@example.org");
		// With all five scores at 0, a score of 2 goes first.
		assertEquals("Ann", scores.teamNames[0]);
		assertEquals(2, scores.teamScores[0]);
		assertEquals(3, canvas.state);
		GameHarness.waitFor("the canvas", () -> GameHarness.midlet.display.getCurrent() == canvas);
		// A ScoreScreen built anew reads the saved list, which shows the entry was stored and not
		// only held in memory.
		ScoreScreen reloaded = new ScoreScreen(GameHarness.context);
		assertEquals("Ann", reloaded.teamNames[0]);
		assertEquals(2, reloaded.teamScores[0]);

		finishGame(1);
		// SOFT_RIGHT also opens the form, with the name and email from the last submit already
		// filled in.
		GameHarness.press(GameHarness.SOFT_RIGHT);
		waitForForm();
		assertEquals("prefilled", "Ann", scores.nameField.getString());
		assertEquals("ann@example.org", scores.emailField.getString());
		scores.commandAction(scores.cancelCommand, scores);
		assertEquals(3, canvas.state);
		assertEquals("cancel saves nothing", 0, scores.teamScores[2]);
	}

	@Test
	public void topFiveTakesOnlyHigherScoresAndPutsTiesBelow()
	{
		// Worked case: the 5 ties with C's 5 and goes below it, at index 3; D and its 3 shift to
		// index 4 and E's 1 drops off.
		String[] names = { "A", "B", "C", "D", "E" };
		int[] values = { 9, 7, 5, 3, 1 };
		System.arraycopy(names, 0, scores.teamNames, 0, 5);
		System.arraycopy(values, 0, scores.teamScores, 0, 5);
		scores.pname = "Tie";
		canvas.gameLogic.goals = 5;
		scores.submitScore();
		assertArrayEquals(new int[] { 9, 7, 5, 5, 3 }, scores.teamScores);
		assertEquals("Tie", scores.teamNames[3]);
		assertEquals("C", scores.teamNames[2]);

		// The 3 ties the last kept score, and a tie goes below it, so it is not placed, D stays
		// last, and a reloaded list agrees.
		scores.pname = "Low";
		canvas.gameLogic.goals = 3;
		scores.submitScore();
		assertArrayEquals(new int[] { 9, 7, 5, 5, 3 }, scores.teamScores);
		assertEquals("D", scores.teamNames[4]);
		assertEquals("a low score is not saved", 3, new ScoreScreen(GameHarness.context).teamScores[4]);
	}

	@Test
	public void submitOnlineSendsTheEntryAfterTheRegionPickerAndSavesLocally()
	{
		finishGame(4);
		// STAR opens the form for an online submit; submitting it opens the region picker in state
		// 5 before anything is sent.
		GameHarness.press(GameHarness.STAR);
		waitForForm();
		submit("Lee Ho", "lee@example.org");
		assertEquals("the region picker", 5, canvas.state);
		GameHarness.waitFor("the canvas", () -> GameHarness.midlet.display.getCurrent() == canvas);
		// From letter index 0, seven RIGHTs reach index 7 and DOWN picks that letter's second
		// region; FIRE then sends the entry.
		canvas.menuOverlay.provinceIndex = 0;
		for (int i = 0; i < 7; i++)
			GameHarness.press(GameHarness.RIGHT);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.paint();
		GameHarness.press(GameHarness.FIRE);
		waitForScoreThreads();

		assertEquals(1, server.entries.size());
		Hashtable entry = (Hashtable) server.entries.elementAt(0);
		assertEquals("RugbyNation", entry.get("game"));
		// Spaces in the name and the region are sent as underscores, while the saved copy keeps
		// the spaces.
		assertEquals("Lee_Ho", entry.get("name"));
		assertEquals("4", entry.get("score"));
		assertEquals("N240_320", entry.get("series"));
		assertEquals("lee@example.org", entry.get("email"));
		assertEquals("Horowhenua_Kapiti", entry.get("country"));
		assertEquals(3, canvas.state);
		ScoreScreen reloaded = new ScoreScreen(GameHarness.context);
		assertEquals("Lee Ho", reloaded.teamNames[0]);
		assertEquals("Horowhenua Kapiti", reloaded.country);
	}

	@Test
	public void regionPickerWrapsLettersAndRegions()
	{
		GameHarness.context.showGame();
		MenuOverlay picker = canvas.menuOverlay;
		picker.provinceIndex = 0;
		picker.regionIndex = 0;
		GameHarness.press(GameHarness.LEFT);
		// Letters wrap over 26 indexes, 0 to 25; the first letter has two regions, so UP from
		// region 0 wraps to 1.
		assertEquals("a wraps to z", 25, picker.provinceIndex);
		GameHarness.paint();
		GameHarness.press('6');
		assertEquals("z wraps to a", 0, picker.provinceIndex);
		GameHarness.press(GameHarness.UP);
		assertEquals("the first region wraps to the last", 1, picker.regionIndex);
		GameHarness.press('8');
		assertEquals(0, picker.regionIndex);
		// '6' acts as RIGHT, and moving to a new letter resets the region to 0.
		GameHarness.press('6');
		assertEquals("a new letter starts on its first region", 0, picker.regionIndex);
	}

	@Test
	public void failedSendSaysSoAndStillSavesLocally()
	{
		// With the server stopped the send fails; the form's first item then says so, and the
		// score is still saved first.
		server.stop();
		finishGame(6);
		GameHarness.press(GameHarness.STAR);
		waitForForm();
		submit("Max", "max@example.org");
		// FIRE on the region picker sends at once, using the region it opens on.
		GameHarness.press(GameHarness.FIRE);
		waitForScoreThreads();
		assertEquals("Connection Failed\n", ((StringItem) scores.get(0)).getText());
		assertEquals(6, scores.teamScores[0]);
		assertEquals(3, canvas.state);
	}

	@Test
	public void globalScorecardFetchesTheTopTenAndBackReturns() throws Exception
	{
		// Two entries sent straight to the server, which keeps them best first, so Bo's 9 comes
		// before Kim's 7.
		send("Kim,NZ", 7);
		send("Bo", 9);
		// Entry 4 opens the scorecard prompt in state 9; POUND backs out to the menu, and FIRE on
		// the same entry opens the prompt again.
		GameHarness.choose(4);
		assertEquals(9, canvas.state);
		GameHarness.paint();
		GameHarness.press(GameHarness.POUND);
		assertEquals(3, canvas.state);

		GameHarness.press(GameHarness.FIRE);
		// STAR fetches the top ten into state 11; rows beyond the reply hold empty strings.
		GameHarness.press(GameHarness.STAR);
		waitForScoreThreads();
		assertEquals(11, canvas.state);
		assertEquals("Bo", scores.scores[0][0]);
		assertEquals("9", scores.scores[0][1]);
		assertEquals("a name is cut at its first comma", "Kim", scores.scores[1][0]);
		assertEquals("", scores.scores[9][0]);
		GameHarness.paint();
		GameHarness.press(GameHarness.FIRE);
		assertEquals(3, canvas.state);
	}

	@Test
	public void globalScorecardReadsAReplyOfKnownLengthThatComesInPieces() throws Exception
	{
		// Port 0 gives a free port; pointing http.proxyPort at it sends the game's fetch here
		// instead of to the ScoreServer.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// The reply states its length, and its first 6 bytes, the first row, are written
			// alone; the second row comes only after the pause.
			byte[] body = "Ann~~5~~Bo~~4".getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, 6);
			out.flush();
			try
			{
				// The server's own pace, so that the reply's tail comes in a later piece.
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
			}
			out.write(body, 6, body.length - 6);
			out.close();
		});
		slow.start();
		System.setProperty("http.proxyPort", Integer.toString(slow.getAddress().getPort()));
		try
		{
			GameHarness.choose(4);
			GameHarness.press(GameHarness.STAR);
			waitForScoreThreads();
			// Row 1 is right only if the game reads past the first piece up to the stated length.
			assertEquals(11, canvas.state);
			assertEquals("Bo", scores.scores[1][0]);
			assertEquals("4", scores.scores[1][1]);
		}
		finally
		{
			// Stopped in finally so that a failed assert does not leave the server bound; the next
			// test's setup sets http.proxyPort again.
			slow.stop(0);
		}
	}

	@Test
	public void failedFetchReturnsToTheMenu()
	{
		// A failed fetch returns to the menu in state 3 and leaves row 0 unfilled.
		server.stop();
		GameHarness.choose(4);
		GameHarness.press(GameHarness.STAR);
		waitForScoreThreads();
		assertEquals(3, canvas.state);
		assertEquals(null, scores.scores[0][0]);
	}
}
