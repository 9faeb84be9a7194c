/*
 * Starts the game by creating a GameLevel canvas and making it current on first start; later
 * starts, pauses and destruction are passed on to that same canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class D3_COMMANDO_FORCEMIDlet extends MIDlet
{
	private BaseScreen canvas;
	public void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameLevel(this);
			Display.getDisplay(this).setCurrent(canvas);
		}
		else
		{
			// game resumed
			canvas.showNotify();
		}
	}
	
	public void destroyApp(boolean d)
	{
	  canvas.changeState(3);
	}
	
	public void pauseApp()
	{
		canvas.hideNotify();
	}
}
