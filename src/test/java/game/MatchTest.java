/*
 * Plays real matches in the emulator: one where the human side scores from the kick-off and then
 * the clock is run out, and one that works the pause menu's resume, music switch and quit. Both
 * end back at the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import org.junit.Test;

public class MatchTest
{
	@Test
	public void a_match_kicks_off_with_a_pass_scores_and_ends_on_the_clock() throws Exception
	{
		GameScreen gs = Play.Main_Menu(Play.Record());
		Play.Kick_Off(gs);
		// At kick-off the human player 4 holds the ball; Play.Goal passes from him.
		assertTrue(gs._team[4]._ball);
		// the kick-off pass reaches a team-mate, who scores with a charged shot
		Play.Goal(gs);
		assertEquals(1, gs._teamScore);
		assertEquals(0, gs._cpuScore);
		Play.Wait_For("the kick-off", () -> gs._gameState == GameScreen.G_MAIN);
		// After the human goal, the cpu side has the ball for the restart.
		assertTrue(gs._cpuBall);
		// the clock runs out: the end screen, then OK back to the main menu
		gs._time = 1;
		Play.Wait_For("the end", () -> gs._gameState == GameScreen.G_END);
		Play.Press(gs, Play.OK);
		Play.Wait_For("the main menu", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
	}

	@Test
	public void pause_resumes_turns_the_music_off_and_on_and_ends_the_match() throws Exception
	{
		GameScreen gs = Play.Main_Menu(Play.Record());
		Play.Kick_Off(gs);
		Play.Press(gs, Play.SOFT1);
		assertEquals(GameScreen.G_PAUSE, gs._gameState);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.G_MAIN, gs._gameState);
		Play.Press(gs, Play.SOFT1);
		// The second pause line switches the music; OK on it again switches it back.
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.MUSIC_OFF, gs._isMusic);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.MUSIC_ON, gs._isMusic);
		assertEquals(Player.STARTED, gs._snd._players[GameScreen.SND_MENU].getState());
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		Play.Wait_For("the main menu", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
	}
}
