/*
 * Stand-in for the entry class of the ad SDK that was woven into the MIDlet. Ads are a service and
 * are not rebuilt: this one shows no ad, only runs the MIDlet's start methods in their required
 * order and ends the MIDlet when asked.
 */
public class VSERV_BCI_CLASS_000
{
	private final RugbyChallenge_M3 midlet;

	public VSERV_BCI_CLASS_000(RugbyChallenge_M3 midlet)
	{
		this.midlet = midlet;
	}

	public void showAtStart()
	{
		midlet.VSERV_BCI_orgApp_Start_000();
		midlet.VSERV_BCI_orgApp_Start_001();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
