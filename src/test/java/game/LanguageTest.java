/*
 * Picks language 1 at first start and checks its texts load, returns to English through Options >
 * Language, then checks that each of the six language files gives more than 76 texts.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTest
{
	@Test
	public void the_language_chosen_at_first_start_gives_its_texts_and_the_options_switch_back() throws Exception
	{
		GameScreen gs = Play.Start_With(null);
		Play.Wait_For("the language menu", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		assertEquals(1, gs._lang);
		assertEquals("Jouer", gs._text._texts[0]);
		// OK at the music question keeps the first choice and opens the main menu.
		Play.Press(gs, Play.OK);
		// Options > Language, up to English
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_CHOOSE_LANG, gs._menuState);
		// UP moves from language 1 back to 0.
		Play.Press(gs, Play.UP);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_OPTIONS, gs._menuState);
		assertEquals(0, gs._lang);
		assertEquals("Play", gs._text._texts[0]);
		// every language has a text for every id the game prints
		for(int lang = 0; lang < 6; lang++) assertTrue(new MultiOutPut(176, 208, -4, lang)._texts.length > 76);
	}
}
