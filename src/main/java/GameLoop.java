/**
 * This class determines the rate at which the game events are executed.
 */
 
public final class GameLoop extends Thread
{
	GameCanvas game;
	boolean running = true;
	
	public final void run()
	{
		// With no canvas set the thread exits at once; game must be assigned before start().
		if (game!= null)
		{
			while (running)
			{
				if (!game.paused)
				{ 
					switch(game.state)
					{
						case 1:
						{
							// counts 20 ticks, then moves from state 1 to state 2
							game.loadProgress++;
							if (game.loadProgress == 20)
							{
								game.loadProgress = 0;
								dispatch(1,2);
							}
						}break;    
						case 4:
						{
							game.gameLogic.update();
							game.messageState.update();
							
						}break;
						default:
						break;
					}
				}
				try 
				{	
					// Each pass waits 80 ms, so state 1's 20 ticks last about 1.6 seconds even
					// while paused ticks are skipped.
					sleep(80);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Change to a new application state.
     */
    private void dispatch(int from, int to)
    {
      game.setState(from,to);
    }  
}
