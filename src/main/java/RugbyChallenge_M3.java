import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RugbyChallenge_M3 extends MIDlet
{
	Display display;
	GameCanvas gameState;
	GameLoop loop;
	AppContext context;
	ScoreScreen scoreScreen;
	/**
	 * Creates the shared context and the score screen, shows the canvas
	 * and starts the game threads.
	 */
	public void VSERV_BCI_orgApp_Start_001()
	{
		// The loop and canvas come from VSERV_BCI_orgApp_Start_000, which must run first or the
		// lines below dereference null.
		context=new AppContext(this);

		scoreScreen= new ScoreScreen(context);
		
		context.loop=loop;
		loop.game=gameState;
        gameState.setController(context);
         
		// Looks up the display and shows the canvas only once.
		if (display==null)
		{
			display = Display.getDisplay(this);
			display.setCurrent(gameState);
		}
		gameState.startThread();
		loop.start();
	}

	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}
	
	public void VSERV_BCI_orgApp_Start_000()
	{
		display = null;
		gameState=new GameCanvas();
		loop=new GameLoop();
	}

	/**
	 * Starts the MIDlet.
	 */
	protected void startApp()
	{
		new VSERV_BCI_CLASS_000(this).showAtStart(); 
	}
}
