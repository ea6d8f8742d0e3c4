/*
 * Starts on an empty store, picks language 3 and music off, then leaves by the main menu's last
 * line and checks that the MIDlet ends with both choices saved as the first two bytes of record 1
 * in CF06Record.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exit_saves_the_records_and_ends_the_midlet() throws Exception
	{
		GameScreen gs = Play.Start_With(null);
		Play.Wait_For("the language menu", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		for(int i = 0; i < 3; i++) Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		// DOWN at the music question picks off.
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		// the last line of the main menu
		Play.Press(gs, Play.UP);
		Play.Press(gs, Play.OK);
		Play.Wait_For("the end of the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof game_2));
		RecordStore store = RecordStore.openRecordStore("CF06Record", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(GameScreen.MUSIC_OFF, record[0]);
		assertEquals(3, record[1]);
	}
}
