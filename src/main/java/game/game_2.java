package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it shows the one GameScreen, which runs the whole game on its own thread.
 */
public class game_2 extends MIDlet
{
	GameScreen _screen;
	boolean _destroyed;

	public void startApp()
	{
		if(_screen == null) _screen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(_screen);
	}//void

	public void pauseApp()
	{
	}//void

	public void destroyApp(boolean unconditional)
	{
		// The emulator calls destroyApp again while it handles notifyDestroyed.
		if(_destroyed) return;
		_destroyed = true;
		notifyDestroyed();
	}//void
}//class
