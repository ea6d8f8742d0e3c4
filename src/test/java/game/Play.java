package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's Headless launcher and plays it with keys.
 */
class Play
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, SOFT1 = -6, SOFT2 = -7;
	static final int NUM0 = 48, NUM5 = 53, NUM9 = 57;

	static boolean _started;

	/** The first start in this JVM, on an empty record store. */
	static GameScreen Start()
	{
		_started = true;
		new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.game_2"})).start();
		return Screen(null);
	}

	/**
	 * Quits the game that runs, stores the 36-byte record that Load_Records reads (or, for null,
	 * empties the store) and starts the MIDlet again on that store.
	 */
	static GameScreen Start_With(byte[] record) throws Exception
	{
		if(!_started && record == null) return Start();
		if(!_started) Start();
		GameScreen old = null;
		Object midlet = MIDletBridge.getCurrentMIDlet();
		if(midlet instanceof game_2)
		{
			GameScreen running = old = ((game_2)midlet)._screen;
			Wait_For("a menu or the field", () -> running._mainState == GameScreen.S_MENU || running._mainState == GameScreen.S_GAME);
			running._mainState = GameScreen.S_EXIT;
			Wait_For("the end of the game", () -> !(MIDletBridge.getCurrentMIDlet() instanceof game_2));
		}
		if(record == null) RecordStore.deleteRecordStore("CF06Record");
		else
		{
			RecordStore store = RecordStore.openRecordStore("CF06Record", false);
			store.setRecord(1, record, 0, record.length);
			store.closeRecordStore();
		}
		return Restart(old);
	}

	/** Starts the MIDlet again in the same emulator, as its launcher does, on the same record store. */
	static GameScreen Restart(GameScreen old)
	{
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return Screen(old);
	}

	/** A record for English, music on, no cups and no tournament. */
	static byte[] Record()
	{
		byte[] record = new byte[GameScreen.RECORD_SIZE];
		// a cup holds 1 until it is won
		record[2] = record[3] = record[4] = 1;
		return record;
	}

	/** From a start on the given record to the main menu, with the music left as it was. */
	static GameScreen Main_Menu(byte[] record) throws Exception
	{
		GameScreen gs = Start_With(record);
		Wait_For("the music question", () -> gs._mainState == GameScreen.S_MENU);
		Frames(gs, 2);
		if(record[0] == GameScreen.MUSIC_OFF) Press(gs, DOWN);
		Press(gs, OK);
		Wait_For("the main menu", () -> gs._menuState == GameScreen.M_MAIN);
		return gs;
	}

	/**
	 * Waits for the new game screen's first paint, before which the MIDlet's Display may not
	 * exist yet, then takes the canvas from the Display.
	 */
	static GameScreen Screen(GameScreen old)
	{
		Wait_For("the game screen", () -> {
			Object midlet = MIDletBridge.getCurrentMIDlet();
			return midlet instanceof game_2 && ((game_2)midlet)._screen != null && ((game_2)midlet)._screen != old
				&& ((game_2)midlet)._screen._img[GameScreen.BALL] != null;
		});
		return (GameScreen)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static void Wait_For(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 60000;
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Sleep(5);
		}
	}

	static void Frames(GameScreen gs, int n)
	{
		int start = gs._cptMain;
		Wait_For(n + " frames", () -> gs._cptMain - start >= n || gs._mainState == GameScreen.S_EXIT);
	}

	static void Press(GameScreen gs, int key)
	{
		gs.keyPressed(key);
		Frames(gs, 2);
		gs.keyReleased(key);
		Frames(gs, 3);
	}

	/** Main menu > Play > Match > settings > teams, to the kick-off. */
	static void Kick_Off(GameScreen gs)
	{
		for(int i = 0; i < 4; i++) Press(gs, OK);
		Wait_For("the field", () -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_MAIN);
		Frames(gs, 2);
	}

	/**
	 * The human side scores: the kick-off pass (5) to a team-mate, who is put near the right-hand
	 * goal with the cpu field players far behind, faces down and to the right (9) and shoots at
	 * full charge (hold 0, release), away from the keeper.
	 */
	static void Goal(GameScreen gs)
	{
		Press(gs, NUM5);
		Wait_For("the pass", () -> gs._humanID != 4 && gs._team[gs._humanID]._ball);
		cPlayer shooter = gs._team[gs._humanID];
		for(byte i = 1; i < 6; i++) gs._cpu[i]._posX = 100;
		shooter._posX = 790;
		shooter._posY = 180;
		Press(gs, NUM9);
		gs.keyPressed(NUM0);
		Wait_For("a full charge", () -> gs._shootPower == GameScreen.SHOOT_POWER_MAX && gs._shootAngle == 315);
		gs.keyReleased(NUM0);
		Wait_For("the goal", () -> gs._gameState == GameScreen.G_GOAL);
	}

	static void Sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
		}
	}
}
