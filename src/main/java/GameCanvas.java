/*
 * Draws each screen of a rugby kicking game on a full-screen canvas and plays its three MIDI
 * sounds. A thread started by startThread calls repaint every 80 ms, and paint picks a drawing
 * method from the state field. Several drawing paths also advance animation counters, start sounds
 * or load images on demand, so each of those steps happens once per frame. setState moves between
 * screens by releasing the images of the screen being left and loading those of the next one. Key
 * codes are translated by mapKeyCode and handed to the AppContext set through setController.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Canvas holding the game scene drawings, the menu screens and the sounds.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Screen selector read by paint; setState sets it to 0 while images are swapped, and paint
	 * then draws nothing.
	 */
	int state;
	/**
	 * Fill level of the loading bar, where 20 or more units fill its 120 px width.
	 */
	int loadProgress;

	MenuState menu;

	/**
	 * One-based page of the help text on show; drawPagedText clamps it into 1..pageCount and
	 * writes the clamped value back, so the clamp persists.
	 */
	int page;
	int pageCount;
	/**
	 * Set to 1 after the whistle starts; drawGameField tests it so the whistle does not restart on
	 * every frame of phase 0.
	 */
	int whistlePlayed;
	/**
	 * Rebuilt on every paint of a help screen from the topic chosen in drawHelpText.
	 */
	String[] textLines;
	Thread thread;
	/**
	 * Keeps the repaint loop in run going for as long as it is true.
	 */
	boolean running = true;

	Image imgIntro;

	Image imgMenuBackground, imgGameBackground, imgCrowd0, imgCrowd1,
			imgTitle, imgDoor, imgPowerBg, imgPowerArrow, imgDotted, imgScoreBg,
			imgbadluck, imggoal, imgmissed, imgEndBanner, imgEnding,
			imgEndingTitle, imgSelected, imgBtnNormal, imgPressBtn,
			imgLoading;
	/**
	 * Game-screen image sets, indexed by animation frame, message number, aim direction, wind
	 * sign, flag frame and decimal digit.
	 */
	Image[] imgBall, imgMessages, imgAimArrows, imgWindIndicator, imgFlags,
			imgScoreNumbers;
	Image imgLargeFontLit, imgLargeFont, imgFont;

	Player mpIntro, mpKick, mpWhistle;

	AppContext controller;
	MenuOverlay menuOverlay;

	Navigator navigator;
	boolean paused = false;

	FontLabel textRenderer;
	MessageState messageState;
	GameLogic gameLogic;

	int crowdFrame;
	int flagFrame;

	/**
	 * Only the loading image and the three fonts are loaded here; every other image comes from
	 * setState or on demand. A failed load is ignored and leaves that image null.
	 */
	GameCanvas() {
		menu = new MenuState();
		textRenderer = new FontLabel();
		messageState = new MessageState();
		gameLogic = new GameLogic();

		navigator = new Navigator(textRenderer);
		state = 1;
		loadProgress = 0;
		try {
			imgLoading = Image.createImage("/loading.png");
			imgLargeFont = Image.createImage("/text/Menu1.png");
			imgLargeFontLit = Image.createImage("/text/Menu2.png");
			imgFont = Image.createImage("/text/Help2.png");

		} catch (IOException _ex) {
		}

		// Runs after the font loads so the navigator receives them, or null if a load failed.
		navigator.setImages(imgFont, imgLargeFont);

		try {

			mpIntro = Manager.createPlayer(getClass().getResourceAsStream(
					"/score/intro.mid"), "audio/midi");
			// prefetch already moves each Player through the realized state, so the realize call
			// after it has no further work to do.
			mpIntro.prefetch();
			mpIntro.realize();
			mpKick = Manager.createPlayer(getClass().getResourceAsStream(
					"/score/kick.mid"), "audio/midi");
			mpKick.prefetch();
			mpKick.realize();
			mpWhistle = Manager.createPlayer(getClass().getResourceAsStream(
					"/score/whistle.mid"), "audio/midi");
			mpWhistle.prefetch();
			mpWhistle.realize();


		} catch (IOException ioexception) {
			ioexception.printStackTrace();


		} catch (MediaException mediaexception) {
			mediaexception.printStackTrace();

		}

	}

	/**
	 * Runs on each paint of most menu screens. A Player that is already started returns from start
	 * at once, so the music is not restarted every frame. Failures are ignored.
	 */
	private void playIntro() {

		try {
			if (menu.soundOn) {
				mpIntro.start();
			}
		} catch (Exception u) {
		}
	}

	final void playKick() {

		try {
			if (menu.soundOn) {
				mpKick.start();
			}
		} catch (Exception u) {
		}
	}

	/**
	 * Does nothing while sound is off.
	 */
	final void stopIntro() {
		try {
			if (menu.soundOn) {
				mpIntro.stop();
			}
		} catch (Exception u) {
		}
	}

	/**
	 * Must be called before any key event or any paint that uses controller, since keyPressed,
	 * keyReleased and several draw methods dereference it.
	 */
	final void setController(AppContext context) {
		controller = context;
		controller.gameState = this;
		menu.controller = controller;
		messageState.controller = controller;
		gameLogic.setController(controller);
		menuOverlay = new MenuOverlay(imgLargeFont, imgLargeFontLit, controller);
	}

	/**
	 * Each case draws one screen. The menu-style cases also call playIntro, while case 4 leaves
	 * the sound to drawGameField.
	 */
	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			return;
		case 1:
			drawLoading(g);
			return;
		case 2:
			drawIntro(g);
			playIntro();
			return;
		case 3:
			if (menu.mainList) {
				drawMenuListWide(g);
			} else {
				drawMenuListNarrow(g);
			}
			playIntro();
			return;
		case 4:
			drawGameField(g);
			return;
		case 5:
			drawOverlay(g);
			playIntro();
			return;
		case 6:
			drawMenuListNarrow(g);
			playIntro();
			return;
		case 7:
			drawHelpText(g);
			playIntro();
			return;
		case 8:
			// Fills with the current colour, not an explicit black, before drawing the menu
			// backdrop.
			g.fillRect(0, 0, 240, 320);
			g.drawImage(imgMenuBackground, 0, 0, 20);
			navigator.paint(g, 110, 12);
			// Anchor 36 is BOTTOM|LEFT, so the title image sits on the bottom edge of the 320 px
			// screen.
			g.drawImage(imgTitle, 0, 322, 36);
			textRenderer.setImage(imgFont, 2);
			// The soft-key labels match mapKeyCode, which turns the star key into 17 and the pound
			// key into 18 for the controller.
			textRenderer.drawLabel(g, "Yes(*)", 40, 305);
			textRenderer.drawLabel(g, "No(#)", 210, 305);

			return;
		case 9:
			drawHelpText(g);
			textRenderer.setImage(imgFont, 2);
			textRenderer.drawLabel(g, "Continue(*)", 50, 305);
			textRenderer.drawLabel(g, "Back(#)", 200, 305);
			playIntro();
			return;
		case 10:
			drawTopScores(g);
			playIntro();
			return;
		case 11:
			drawGlobalScores(g);
			playIntro();
			return;
		case 12:
			drawExit(g);
			drawExit(g);
			break;
		default:
			break;
		}
	}

	/**
	 * The 80 ms sleep gives about 12 frames per second. Every counter that advances per paint,
	 * such as the crowd and flag frames, runs at this rate.
	 */
	public final void run() {

		while (running) {

			repaint();
			try {
				Thread.sleep(80L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		}

	}

	/**
	 * Draws one page of pageSize lines, each lineSpace px below the last, and works out pageCount
	 * as the ceiling of text.length / pageSize. For the 23 instruction lines at 12 per page, 23 %
	 * 12 is 11, so pageCount is 2. Page 2 starts at index 12, and index 22 is the last line, so
	 * the loop ends there.
	 */
	private void drawPagedText(Graphics g, String[] text, int y, int pageSize,
			int lineSpace, Image font) {

		if ((text.length % pageSize) == 0) {

			pageCount = text.length / pageSize;

		} else
			pageCount = (text.length / pageSize) + 1;

		if (page < 1)
			page = 1;
		if (page > pageCount) {
			page = pageCount;
		}

		// Runs over indexes (page-1)*pageSize up to page*pageSize-1. The y offset subtracts the
		// page start, so the first line of every page lands at y.
		for (int i = (page * pageSize - pageSize); i < page * pageSize; i++) {

			textRenderer.setImage(font, 2);
			textRenderer.drawLabel(g, text[i], 120, y
					+ (i - page * pageSize + pageSize) * lineSpace);

			// stop after the last line of a partial page
			if (i == text.length - 1)
				i = 100;

		}

		// Page 1 of several shows only "}", the last page shows only "{", and any middle page
		// shows both glyphs.
		if ((page == 1) && (pageCount != 1)) {

			textRenderer.setImage(font, 2);
			textRenderer.drawLabel(g, "}", 210, 190);

		}

		else if ((page == pageCount) && (pageCount != 1)) {

			textRenderer.setImage(font, 2);
			textRenderer.drawLabel(g, "{", 210, 187);

		} else if (pageCount > 1) {

			textRenderer.setImage(font, 2);
			textRenderer.drawLabel(g, "}", 210, 190);
			textRenderer.drawLabel(g, "{", 210, 187);

		}
	}

	public final void keyPressed(int i) {

		controller.onKeyPressed(mapKeyCode(i));

	}

	public final void keyReleased(int i) {

		controller.onKeyReleased(mapKeyCode(i));

	}

	/**
	 * While paused, only the black banner strip is painted, and the method returns before the
	 * screen is cleared.
	 */
	private void drawGameField(Graphics g) {
		if (paused) {
			g.setColor(0, 0, 0);
			g.fillRect(5, 140, 230, 20);
			g.setColor(255, 255, 255);
			g.drawString("- PAUSE -", 120, 142, 17);
			return;
		}
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(imgGameBackground, 120, 0, 17);
		// The crowd image is drawn at two heights to cover both stands.
		g.drawImage(imgCrowd0, 120, -3, 17);
		g.drawImage(imgCrowd0, 120, 96, 17);

		// Phases 9, 10, 99 and 100 hide the aim arrow, wind, power meter and score; the same test
		// is repeated below for the HUD.
		if (gameLogic.phase != 9 && gameLogic.phase != 10 && gameLogic.phase != 100
				&& gameLogic.phase != 99)
			drawAimArrow(g);

		drawSprites(g);

		if (gameLogic.phase != 9 && gameLogic.phase != 10 && gameLogic.phase != 100
				&& gameLogic.phase != 99) {

			g.drawImage(imgWindIndicator[2], 199, 0, 20);

			// A positive curve picks wind image 1, while zero or negative picks image 0. The red
			// bar is 3 px per unit, so a curve of -4 draws 12 px.
			if (gameLogic.curve > 0) {

				g.drawImage(imgWindIndicator[1], 212, 24, 20);

			} else
				g.drawImage(imgWindIndicator[0], 212, 24, 20);

			g.setColor(255, 0, 0);
			g.fillRect(205, 59, Math.abs(gameLogic.curve) * 3, 4);

			drawPowerMeter(g);
			g.drawImage(imgScoreBg, 0, 0, 20);
			// The goal count is right-aligned with its last digit ending at x 53.
			drawScoreNumber(g, gameLogic.goals, 53, 3);
		}

		drawMessage(g);
		// One ball icon per remaining ball, 12 px apart from x 7; three balls land at 7, 19 and
		// 31.
		for (int z = 0; z < gameLogic.ballsLeft; z++)
			g.drawImage(imgBall[2], 7 + z * 12, 280, 20);

		// The whistle plays once per game, when whistlePlayed is still 0, and the intro music is
		// stopped first so the two do not overlap.
		if (gameLogic.phase == 0) {
			if (menu.soundOn && whistlePlayed == 0) {
				stopIntro();
				try {
					mpWhistle.start();
				} catch (Exception e) {
				}
				whistlePlayed = 1;
			}
			// Anchor 33 is BOTTOM|HCENTER, centring the prompt on x 120.
			g.drawImage(imgPressBtn, 120, 300, 33);
		}
	}

	/**
	 * Draws the digits right to left with anchor 24 (TOP|RIGHT), moving 8 px left per digit. For
	 * 27, digit 7 goes at x and digit 2 at x-8. The do-while makes 0 still draw one digit.
	 */
	private void drawScoreNumber(Graphics g, int num, int x, int y) {
		int xoff = 0;
		do {
			g.drawImage(imgScoreNumbers[num % 10], x - xoff, y, 24);
			num /= 10;
			xoff += 8;
		} while (num != 0);
	}

	private void drawLoading(Graphics g) {
		clearScreen(g);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(imgLoading, 120, 160, 3);
		g.setColor(255, 255, 255);
		g.fillRect(60, 285, 120, 10);
		g.setColor(255, 0, 0);
		// Width is loadProgress * 120 / 20; a value of 10 gives 60 px.
		g.fillRect(60, 285, loadProgress * 120 / 20, 10);
		g.setColor(0, 0, 0);
		g.drawRect(60, 285, 120, 10);
	}

	/**
	 * Clears the screen and then asks the controller to exit the application.
	 */
	private void drawExit(Graphics g) {
		clearScreen(g);
		controller.exitApp();
	}

	private void drawIntro(Graphics g) {
		clearScreen(g);
		// Anchor 3 is HCENTER|VCENTER, which centres the image on the 240x320 screen.
		if (imgIntro != null)
			g.drawImage(imgIntro, 120, 160, 3);
	}

	private static void clearScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * Rows are 26 px apart from y 51, and labels sit 4 px lower. The narrow variant below uses 25
	 * px rows from y 60.
	 */
	private void drawMenuListWide(Graphics g) {
		g.fillRect(0, 0, 240, 320);
		g.drawImage(imgMenuBackground, 0, 0, 20);

		for (int i = 0; i < menu.items.length; i++) {
			if (i == menu.selected)
				g.drawImage(imgSelected, 120, 51 + i * 26, 17);
			else
				g.drawImage(imgBtnNormal, 120, 51 + i * 26, 17);

			textRenderer.setImage(imgFont, 2);

			textRenderer.drawLabel(g, menu.items[i], 120, 55 + i * 26);

		}

		g.drawImage(imgTitle, 0, 322, 36);

	}

	private void drawMenuListNarrow(Graphics g) {
		g.fillRect(0, 0, 240, 320);
		g.drawImage(imgMenuBackground, 0, 0, 20);

		for (int i = 0; i < menu.items.length; i++) {
			if (i == menu.selected)
				g.drawImage(imgSelected, 120, 60 + i * 25, 17);
			else
				g.drawImage(imgBtnNormal, 120, 60 + i * 25, 17);

			textRenderer.setImage(imgFont, 2);
			textRenderer.drawLabel(g, menu.items[i], 120, 64 + i * 25);

		}

		g.drawImage(imgTitle, 0, 322, 36);
	}

	private void drawHelpText(Graphics g) {
		g.fillRect(0, 0, 240, 320);
		g.drawImage(imgMenuBackground, 0, 0, 20);

		// The topic string chosen in the navigator selects the heading and the text. Each help
		// list is passed with its own start y and page size.
		if (navigator.topic.equals("INSTRUCTIONS")) {
			textRenderer.setImage(imgFont, 2);
			g.drawImage(imgSelected, 120, 40, 17);
			textRenderer.drawLabel(g, "INSTRUCTIONS", 120, 44);

			textLines = new String[] { "Rugby Nation puts", "you at center stage",
					"in the world's greatest", "tournament. Take a kick",
					 "at the goal and score",
					"points for your team.", "", "Use the Fire / 5 key",
					"to choose the direction.",
					"Press 5 to start the", "power meter. When you",
					"have reached the desired", "power, press 5 again.",
					"Keep your eye on the", "power meter and press",
					"5 again as close to the", "orange line for the",
					"greatest accuracy.", "Watch for the wind",
					"direction as that", "can have a big impact",
					"on the direction of", "the ball." };

			drawPagedText(g, textLines, 60, 12, 10, imgFont);

		} else if (navigator.topic.equals("ABOUT FUGUMOBILE")) {

			textRenderer.setImage(imgFont, 2);
			g.drawImage(imgSelected, 120, 40, 17);
			textRenderer.drawLabel(g, "ABOUT ACMEGAMES", 120, 44);

			textLines = new String[] { "Did you know that Acme",
					"is a fatal delicacy?",
					"Now experience the","same heart pounding",
					"but yet deliciously","prepared menu of games",
					"@www.acmegames.example.", "What are you waiting for?", "Get Hooked!" };

			drawPagedText(g, textLines, 70, 9, 10, imgFont);

		} else if (navigator.topic.equals("GLOBAL SCORECARD")) {

			textRenderer.setImage(imgFont, 2);
			g.drawImage(imgSelected, 120, 40, 17);
			textRenderer.drawLabel(g, "GLOBAL SCORECARD", 120, 44);

			textLines = new String[] { "Retrieval of", "Global Scorecard",
					"will depend on", "carrier networks", "and handset",
					"compatibility" };

			drawPagedText(g, textLines, 80, 8, 10, imgFont);

		} else if (navigator.topic.equals("leaderboard")) {
			// This topic draws only its heading, in the lit large font, with no paged text.
			textRenderer.setImage(imgLargeFontLit, 1);
			textRenderer.drawLabel(g, "leaderboard", 120, 30);

		}

		g.drawImage(imgTitle, 0, 322, 36);

	}

	private void drawOverlay(Graphics g) {
		menuOverlay.paint(g, textRenderer);
	}

	/**
	 * messageState.count picks one of six message images and its position. Nothing is drawn if
	 * that slot has not been filled by loadMessage, or if the count is outside 0..5.
	 */
	private void drawMessage(Graphics g) {
		switch (messageState.count) {
		case 0:
			if (imgMessages[0] != null)

				g.drawImage(imgMessages[0], -120, 132, 20);
			else
				return;
			break;

		case 1:
			if (imgMessages[1] != null)

				g.drawImage(imgMessages[1], -13, 135, 20);
			else
				return;
			break;

		case 2:
			if (imgMessages[2] != null)

				g.drawImage(imgMessages[2], 3, 136, 20);
			else
				return;
			break;

		case 3:
			if (imgMessages[3] != null)

				g.drawImage(imgMessages[3], 50, 141, 20);
			else
				return;
			break;

		case 4:
			if (imgMessages[4] != null)

				g.drawImage(imgMessages[4], 38, 157, 20);
			else
				return;
			break;

		case 5:
			if (imgMessages[5] != null)

				g.drawImage(imgMessages[5], 75, 149, 20);
			else
				return;
			break;
		default:
			return;
		}

	}

	final void loadMessage(int num) {
		switch (num) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Only one message image is held at a time: loading a new one clears all six slots and
			// collects first, so drawMessage draws nothing for the others until they are loaded
			// again. A key that leaves the game drops the array from under this loop thread, so
			// the load works on the array it started with.
			Image[] messages = imgMessages;
			if (messages != null && messages[num] == null) {
				for (int i = 0; i < 6; i++)
					messages[i] = null;

				System.gc();

				try {
					messages[num] = Image.createImage("/ms" + num + ".png");
				} catch (IOException _ex) {
				}
			}
			break;

		default:
			return;
		}
	}

	/**
	 * Draws the ball, goal posts and result banners for the current gameLogic phase. Missing
	 * result images are loaded here, so they first appear on the next frame.
	 */
	private void drawSprites(Graphics g) {

		switch (gameLogic.phase) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 33:
			// The draw order sets the layering: before passedPosts the ball is painted over
			// imgDoor, and afterwards imgDoor is painted over the ball.
			if (!gameLogic.passedPosts) {
				g.drawImage(imgDoor, 88, 80, 20);
				// Ball coordinates use 4 fractional bits, so >> 4 divides by 16; an x of 320 lands
				// 20 px right of the base x of 32.
				g.drawImage(imgBall[gameLogic.animationFrame()], 32 + (gameLogic.x >> 4),
						75 + (gameLogic.y >> 4), 3);
			} else {
				g.drawImage(imgBall[gameLogic.animationFrame()], 32 + (gameLogic.x >> 4),
						75 + (gameLogic.y >> 4), 3);
				g.drawImage(imgDoor, 88, 80, 20);
			}
			return;
		case 6:
			g.drawImage(imgDoor, 88, 80, 20);
			// loadEnding clears every result image before loading one, so only the image of the
			// current phase is ever held.
			if (imgbadluck != null)
				g.drawImage(imgbadluck, 120, 160, 3);
			else
				loadEnding(0);
			return;
		case 7:
			g.drawImage(imgDoor, 88, 80, 20);
			if (imggoal != null)
				g.drawImage(imggoal, 120, 160, 3);
			else
				loadEnding(1);
			return;
		case 8:
			// Wraps at 10000 so the counter never grows without bound. Only its parity is used.
			crowdFrame = (crowdFrame >= 10000) ? 0 : crowdFrame + 1;
			// alternate the crowd images to animate the stands
			if (crowdFrame % 2 == 0) {
				g.drawImage(imgCrowd1, 120, -3, 17);
				g.drawImage(imgCrowd1, 120, 96, 17);
			} else {
				g.drawImage(imgCrowd0, 120, -3, 17);
				g.drawImage(imgCrowd0, 120, 96, 17);
			}
			// Each of the seven flag frames draws the same five flags with small per-frame offsets
			// so that they appear to wave.
			switch (flagFrame) {
			case 0:
				g.drawImage(imgFlags[0], 30, 115, 20);
				g.drawImage(imgFlags[0], 110, 95, 20);
				g.drawImage(imgFlags[0], 190, 115, 20);
				g.drawImage(imgFlags[0], 60, 20, 20);
				g.drawImage(imgFlags[0], 155, 20, 20);
				break;
			case 1:
				g.drawImage(imgFlags[1], 32, 114, 20);
				g.drawImage(imgFlags[1], 112, 94, 20);
				g.drawImage(imgFlags[1], 192, 114, 20);
				g.drawImage(imgFlags[1], 62, 19, 20);
				g.drawImage(imgFlags[1], 157, 19, 20);
				break;
			case 2:
				g.drawImage(imgFlags[2], 44, 118, 20);
				g.drawImage(imgFlags[2], 124, 98, 20);
				g.drawImage(imgFlags[2], 204, 118, 20);
				g.drawImage(imgFlags[2], 74, 23, 20);
				g.drawImage(imgFlags[2], 169, 23, 20);
				break;
			case 3:
				g.drawImage(imgFlags[3], 54, 118, 20);
				g.drawImage(imgFlags[3], 134, 98, 20);
				g.drawImage(imgFlags[3], 214, 118, 20);
				g.drawImage(imgFlags[3], 84, 23, 20);
				g.drawImage(imgFlags[3], 179, 23, 20);
				break;
			case 4:
				g.drawImage(imgFlags[4], 48, 115, 20);
				g.drawImage(imgFlags[4], 128, 95, 20);
				g.drawImage(imgFlags[4], 208, 115, 20);
				g.drawImage(imgFlags[4], 78, 20, 20);
				g.drawImage(imgFlags[4], 173, 20, 20);
				break;
			case 5:
				g.drawImage(imgFlags[5], 41, 117, 20);
				g.drawImage(imgFlags[5], 121, 97, 20);
				g.drawImage(imgFlags[5], 201, 117, 20);
				g.drawImage(imgFlags[5], 71, 22, 20);
				g.drawImage(imgFlags[5], 166, 22, 20);
				break;
			case 6:
				g.drawImage(imgFlags[6], 29, 123, 20);
				g.drawImage(imgFlags[6], 109, 103, 20);
				g.drawImage(imgFlags[6], 189, 123, 20);
				g.drawImage(imgFlags[6], 59, 28, 20);
				g.drawImage(imgFlags[6], 154, 28, 20);
				break;
			}
			// Moves the flag frame on by one per paint, wrapping from 6 back to 0.
			flagFrame = (flagFrame < 6) ? flagFrame + 1 : 0;
			g.drawImage(imgDoor, 88, 80, 20);
			if (imgmissed != null)
				g.drawImage(imgmissed, 120, 160, 3);
			else
				loadEnding(2);
			return;
		// Phase 10 anchors the large image to the right edge and the title to the top-left. Phase
		// 100 mirrors this and loads the other image set.
		case 10:
			if (imgEndBanner != null && imgEnding != null
					&& imgEndingTitle != null) {
				g.drawImage(imgDoor, 88, 80, 20);
				g.drawImage(imgEnding, 240, 150, 10);
				g.drawImage(imgEndingTitle, 0, 0, 20);
				g.drawImage(imgEndBanner, 0, 300, 36);
			} else
				loadEnding(3);
			return;
		case 100:
			if (imgEndBanner != null && imgEnding != null
					&& imgEndingTitle != null) {
				g.drawImage(imgDoor, 88, 80, 20);
				g.drawImage(imgEnding, 0, 150, 6);
				g.drawImage(imgEndingTitle, 240, 0, 24);
				g.drawImage(imgEndBanner, 240, 300, 40);
			} else
				loadEnding(4);

			return;
		default:
			return;
		}
	}

	/**
	 * The power arrow rises from y 272 as power grows, and the second arrow drops below y 272 by
	 * swing. Both use anchor 10 (VCENTER|RIGHT) at the screen edge.
	 */
	private void drawPowerMeter(Graphics g) {
		g.drawImage(imgPowerBg, 240, 300, 40);
		g.drawImage(imgPowerArrow, 240, 272 - gameLogic.power, 10);
		g.drawImage(imgPowerArrow, 240, 272 + gameLogic.swing, 10);
	}

	private void drawAimArrow(Graphics g) {
		g.drawImage(imgDotted, 120, 265, 3);

		// Directions 0..6 choose an arrow image and its x position. Any other value draws only the
		// dotted guide.
		switch (gameLogic.direction) {
		case 0:
			if (imgAimArrows[0] != null)
				g.drawImage(imgAimArrows[0], 60, 248, 20);
			else
				return;
			break;

		case 1:
			if (imgAimArrows[1] != null)
				g.drawImage(imgAimArrows[1], 82, 248, 20);

			else
				return;
			break;

		case 2:
			if (imgAimArrows[2] != null)
				g.drawImage(imgAimArrows[2], 96, 248, 20);

			else
				return;
			break;

		case 3:
			if (imgAimArrows[3] != null)
				g.drawImage(imgAimArrows[3], 113, 248, 20);

			else
				return;
			break;

		case 4:
			if (imgAimArrows[4] != null)
				g.drawImage(imgAimArrows[4], 119, 248, 20);
			else
				return;
			break;

		case 5:
			if (imgAimArrows[5] != null)
				g.drawImage(imgAimArrows[5], 119, 248, 20);

			else
				return;
			break;

		case 6:
			if (imgAimArrows[6] != null)
				g.drawImage(imgAimArrows[6], 119, 251, 20);

			else
				return;
			break;
		default:
			return;
		}
	}

	/**
	 * Reads five team names and scores from the controller's score screen, so both arrays need at
	 * least five entries. Rows are 15 px apart, and each line is drawn 4 px above its row text.
	 */
	private void drawTopScores(Graphics g) {
		drawBackdrop(g);

		textRenderer.setImage(imgLargeFontLit, 1);
		g.drawImage(imgSelected, 120, 40, 17);
		textRenderer.drawLabel(g, "TOP SCORE", 120, 44);

		textRenderer.setImage(imgFont, 2);
		textRenderer.drawLabel(g, "No", 30, 70);
		textRenderer.drawLabel(g, "Name", 85, 70);
		textRenderer.drawLabel(g, "Score", 155, 70);
		for (int i = 0; i < 5; i++) {
			g.setColor(255, 255, 255);
			g.drawLine(20, 90 + (15 * i) - 2, 220, 90 + (15 * i) - 2);

			textRenderer.drawLabel(g, (i + 1) + "", 30, 90 + (15 * i) + 2);
			textRenderer.drawLabel(g, controller.midlet.scoreScreen.teamNames[i] + "", 85, 90
					+ (15 * i) + 2);
			textRenderer.drawLabel(g, controller.midlet.scoreScreen.teamScores[i] + "", 155, 90
					+ (15 * i) + 2);

		}

		g.drawImage(imgTitle, 0, 322, 36);

	}

	/**
	 * Draws up to ten rows 11 px apart from y 101, with the score at x 132 and the name at x 52.
	 * Rows whose name is empty or the string "null" are skipped.
	 */
	private void drawGlobalScores(Graphics g) {
		drawBackdrop(g);
		int space = 11;
		int i;

		textRenderer.setImage(imgFont, 2);

		for (i = 0; i < 10; i++) {

			if (controller.midlet.scoreScreen.scores[i][0].length() != 0
					&& !controller.midlet.scoreScreen.scores[i][0].equals("null")) {

				textRenderer.drawLabel(g, controller.midlet.scoreScreen.scores[i][1] + "", 132,
						81 + (space * i) + 20);
				textRenderer.drawLabel(g, controller.midlet.scoreScreen.scores[i][0], 52, 81
						+ (space * i) + 20);

			}
		}

	}

	private void drawBackdrop(Graphics g) {
		g.fillRect(0, 0, 240, 320);
		g.drawImage(imgMenuBackground, 0, 0, 20);

	}

	/**
	 * Starts the 80 ms repaint loop on a new thread each time it is called.
	 */
	final void startThread() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Maps device key codes to the controller's codes. Digits become 0..9 through key - KEY_NUM0,
	 * star becomes 17 and pound becomes 18. Codes -1 and 1 share 11, -5 becomes 10, -2, -3 and -4
	 * become 12..14, and -6 and -7 become 15 and 16. Every other key gives -1.
	 */
	private static int mapKeyCode(int key) {
		switch (key) {
		case -1:
		case 1:
			return 11;
		case -2:
			return 12;
		case -3:
			return 13;
		case -4:
			return 14;
		case -6:
			return 15;
		case -7:
			return 16;
		case -5:
			return 10;
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
			return key - KEY_NUM0;
		case KEY_STAR:
			return 17;
		case KEY_POUND:
			return 18;
		}
		return -1;
	}

	/**
	 * Screen switch in three steps: blank the display, release the images of fromScreen, then load
	 * those of toScreen. For example, going from 3 to 7 drops the four menu images and loads them
	 * again. Leaving any screen other than 1..4 frees nothing.
	 */
	final void setState(int fromScreen, int toScreen) {

		// State 0 makes paint return early, so a frame drawn during the swap does not use images
		// that are being set to null.
		state = 0;
		repaint();

		switch (fromScreen) {
		case 1:
			imgLoading = null;
			break;
		case 2:
			imgIntro = null;
			break;

		case 3:
			imgMenuBackground = null;
			imgSelected = null;
			imgBtnNormal = null;
			imgTitle = null;
			break;

		case 4:
			imgGameBackground = null;

			imgDoor = null;
			imgFlags = null;
			imgCrowd0 = null;
			imgCrowd1 = null;

			imgBall = null;
			imgMessages = null;
			imgPowerBg = null;
			imgPowerArrow = null;
			imgPressBtn = null;
			imgAimArrows = null;
			imgWindIndicator = null;
			imgDotted = null;
			imgScoreBg = null;
			imgbadluck = null;
			imggoal = null;
			imgmissed = null;
			imgEndingTitle = null;
			imgEnding = null;
			imgScoreNumbers = null;
			imgEndBanner = null;

			break;

		}

		// Collecting after the release frees memory before the next screen's images are allocated.
		System.gc();

		try {
			switch (toScreen) {
			case 1:
				break;
			case 2:
				imgIntro = Image.createImage("/intro.png");
				break;
			case 7:
			case 9:
			case 3:
				imgMenuBackground = Image.createImage("/menu.png");
				imgSelected = Image.createImage("/buttons/btn0.png");
				imgBtnNormal = Image.createImage("/buttons/btn1.png");
				imgTitle = Image.createImage("/img_title.png");
				break;
			case 4:
				imgGameBackground = Image.createImage("/gamebg.png");
				imgDoor = Image.createImage("/door.png");
				imgFlags = new Image[7];
				for (int i = 0; i < 7; i++) {
					imgFlags[i] = Image.createImage("/flag/f" + i + ".png");
				}
				imgCrowd0 = Image.createImage("/crowd0.png");
				imgCrowd1 = Image.createImage("/crowd1.png");
				imgBall = new Image[6];
				for (int i = 0; i < 6; i++) {
					imgBall[i] = Image.createImage("/ball" + i + ".png");
				}

				// The message slots start empty and are filled one at a time by loadMessage.
				imgMessages = new Image[6];
				imgPowerBg = Image.createImage("/power/bg.png");
				imgPowerArrow = Image.createImage("/power/arrow.png");
				imgPressBtn = Image.createImage("/buttons/p.png");
				imgAimArrows = new Image[7];
				for (int i = 0; i < 7; i++) {
					imgAimArrows[i] = Image.createImage("/ar/ar" + i + ".png");
				}

				imgWindIndicator = new Image[3];
				for (int i = 0; i < 3; i++) {
					imgWindIndicator[i] = Image.createImage("/wind/wind_" + i
							+ ".png");
				}

				imgDotted = Image.createImage("/dotted.png");
				imgScoreBg = Image.createImage("/score/bg.png");
				imgScoreNumbers = new Image[10];
				for (int i = 0; i < 10; i++) {
					imgScoreNumbers[i] = Image.createImage("/score/" + i
							+ ".png");
				}

				// Logs the free heap once the game images are in place.
				System.out.println("***"
						+ Runtime.getRuntime().freeMemory());
				break;
			case 8:
				imgMenuBackground = Image.createImage("/menu.png");
				imgSelected = Image.createImage("/buttons/btn0.png");
				imgBtnNormal = Image.createImage("/buttons/btn1.png");
				imgTitle = Image.createImage("/img_title.png");
				break;
			case 10:
				imgMenuBackground = Image.createImage("/menu.png");
				imgSelected = Image.createImage("/buttons/btn0.png");
				imgBtnNormal = Image.createImage("/buttons/btn1.png");
				imgTitle = Image.createImage("/img_title.png");
				break;
			case 12:
				imgLoading = Image.createImage("/loading.png");
				break;
			}
		} catch (IOException _ex) {
			// After a failed load the state still changes, and any image not loaded stays null.
			System.out.println("::" + toScreen);
		}
		// Set last, so paint draws the new screen only after its images are loaded.
		state = toScreen;
	}

	/**
	 * Releases all six result images and then loads only the set chosen by the argument: 0, 1 and
	 * 2 load one banner each, while 3 and 4 load three images each. Any other value leaves them
	 * all null.
	 */
	private void loadEnding(int toScreen) {
		try {

			imgbadluck = null;
			imggoal = null;
			imgmissed = null;
			imgEndingTitle = null;
			imgEnding = null;
			imgEndBanner = null;

			switch (toScreen) {
			case 0:
				imgbadluck = Image.createImage("/title/bad_luck.png");
				break;
			case 1:
				imggoal = Image.createImage("/title/goal.png");
				break;
			case 2:
				imgmissed = Image.createImage("/title/missed.png");
				break;
			case 3:
				imgEndingTitle = Image.createImage("/title/mo.png");
				imgEnding = Image.createImage("/lose.png");
				imgEndBanner = Image.createImage("/title/lose.png");
				break;
			case 4:
				imgEndingTitle = Image.createImage("/title/mo.png");
				imgEnding = Image.createImage("/win.png");
				imgEndBanner = Image.createImage("/title/win.png");
				break;
			default:
				return;
			}
		} catch (IOException _ex) {
		}
	}

}
