/*
 * Starts on an empty store and checks that _lang begins at -1 and that the menus follow in order,
 * language, music question, main menu, whose cursor moves on DOWN.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void first_start_goes_from_the_intro_through_language_and_music_to_the_main_menu() throws Exception
	{
		GameScreen gs = Play.Start_With(null);
		assertEquals(-1, gs._lang);
		Play.Wait_For("the menus", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		assertEquals(GameScreen.M_CHOOSE_LANG, gs._menuState);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_SOUND_START, gs._menuState);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
		// the main menu draws and takes keys
		Play.Press(gs, Play.DOWN);
		assertEquals(1, gs._curs);
	}
}
