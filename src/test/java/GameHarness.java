import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless mode, once per test JVM (each test class runs in a
 * JVM of its own), and drives it the way the emulator does: key codes into the canvas, and a paint
 * into an off-screen image where a job finishes in paint.
 */
final class GameHarness
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, STAR = 42, POUND = 35;

	static RugbyChallenge_M3 midlet;
	static GameCanvas canvas;
	static AppContext context;

	/** Starts the MIDlet (Headless adds --rms memory) and returns as soon as startApp is done. */
	static void start()
	{
		Headless.main(new String[] { "--appclassloader", "system", "RugbyChallenge_M3" });
		midlet = (RugbyChallenge_M3) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.gameState;
		context = midlet.context;
	}

	/** Starts the MIDlet and waits for the intro screen. */
	static void startToIntro()
	{
		start();
		waitFor("the intro screen", () -> canvas.state == 2);
	}

	/** Back to the main list, the way the game itself returns there. */
	static void toMainMenu()
	{
		context.showMenu(true);
	}

	static void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	/** Moves the menu cursor down to the entry and picks it with fire. */
	static void choose(int entry)
	{
		for (int i = 0; i < entry; i++)
			press(DOWN);
		press(FIRE);
	}

	static Image paint()
	{
		Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		return image;
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting for " + what);
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** A player that only records the names of the methods called on it. */
	static Player recordingPlayer(final Vector calls)
	{
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
				new Class[] { Player.class }, (proxy, method, args) -> {
					calls.addElement(method.getName());
					return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
				});
	}
}
