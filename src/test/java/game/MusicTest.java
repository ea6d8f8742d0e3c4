package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;
import org.junit.Test;

public class MusicTest
{
	@Test
	public void the_start_question_and_the_options_turn_the_menu_tune_on_and_off() throws Exception
	{
		// "on" at the start question
		GameScreen gs = Play.Main_Menu(Play.Record());
		Player tune = gs._snd._players[GameScreen.SND_MENU];
		assertEquals(Player.STARTED, tune.getState());
		// Options > Music, off and on again
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.MUSIC_OFF, gs._isMusic);
		assertNotEquals(Player.STARTED, tune.getState());
		Play.Press(gs, Play.OK);
		assertEquals(Player.STARTED, tune.getState());

		// "off" at the start question; the menus that ask for music after a match leave it off
		byte[] record = Play.Record();
		record[0] = GameScreen.MUSIC_OFF;
		GameScreen next = Play.Main_Menu(record);
		Play.Kick_Off(next);
		Play.Press(next, Play.SOFT1);
		Play.Press(next, Play.DOWN);
		Play.Press(next, Play.DOWN);
		Play.Press(next, Play.OK);
		Play.Wait_For("the main menu", () -> next._mainState == GameScreen.S_MENU);
		Play.Frames(next, 2);
		assertNotEquals(Player.STARTED, next._snd._players[GameScreen.SND_MENU].getState());
	}
}
