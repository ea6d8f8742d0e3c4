package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest
{
	/** Main menu > Play > Tournament. */
	static void Open(GameScreen gs)
	{
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
	}

	/** OK on the table starts the next match; its clock is run out after the kick-off pass. */
	static void Play_Round(GameScreen gs, boolean score)
	{
		Play.Press(gs, Play.OK);
		Play.Wait_For("the field", () -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_MAIN);
		Play.Frames(gs, 2);
		if(score)
		{
			Play.Goal(gs);
			Play.Wait_For("the kick-off", () -> gs._gameState == GameScreen.G_MAIN);
		}
		else Play.Press(gs, Play.NUM5);
		gs._time = 1;
		Play.Wait_For("the end", () -> gs._gameState == GameScreen.G_END);
		Play.Press(gs, Play.OK);
	}

	static void Table(GameScreen gs)
	{
		Play.Wait_For("the table", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		assertEquals(GameScreen.M_TOURNOI, gs._menuState);
	}

	/** From a stored tournament: Play > Tournament > continue, to the table. */
	static GameScreen Continue(byte[] record) throws Exception
	{
		GameScreen gs = Play.Main_Menu(record);
		Open(gs);
		Play.Press(gs, Play.OK);
		Table(gs);
		return gs;
	}

	/** A record of a tournament of FOOT after the given rounds, with the player on the given points. */
	static byte[] Record(int rounds, int points, int others, int cups)
	{
		byte[] record = Play.Record();
		for(int i = 0; i < 3; i++) record[2+i] = (byte)(i < 3-cups ? 1 : 0);
		for(int i = 0; i < 5; i++) record[5+4*i] = (byte)(i == 0 ? points : others);
		record[25] = (byte)rounds;
		for(byte i = 0; i < 5; i++) record[29+i] = i;
		record[34] = 2;
		record[35] = (byte)cups;
		return record;
	}

	@Test
	public void round_one_gives_points_by_its_result_and_a_tournament_with_points_can_be_continued() throws Exception
	{
		GameScreen gs = Play.Main_Menu(Play.Record());
		Open(gs);
		assertEquals(GameScreen.M_SETTINGS, gs._menuState);
		// no cup yet: AMATEUR only, and FOOT, MONK or PUNK
		Play.Press(gs, Play.RIGHT);
		assertEquals(GameScreen.AMATEUR, gs._diff);
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.LEFT);
		assertEquals(GameScreen.PUNK, gs._teamH);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_TOURNOI, gs._menuState);
		Play_Round(gs, false);
		int points = gs._teamScore > gs._cpuScore ? 3 : gs._teamScore == gs._cpuScore ? 1 : 0;
		Table(gs);
		assertEquals(1, gs._nbMatch);
		assertEquals(points, gs._stats[0][0]);
		// back, and Tournament again offers to continue or start anew
		Play.Press(gs, Play.SOFT2);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_RESTART, gs._menuState);
	}

	@Test
	public void the_bye_round_then_round_five_then_a_won_final_takes_the_cup_and_unlocks_expert_and_old() throws Exception
	{
		// three rounds played, the player far ahead, the AMATEUR cup won: this tournament is PRO
		GameScreen gs = Continue(Record(3, 9, 0, 1));
		// the bye: OK plays the round of the cpu teams alone
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.S_MENU, gs._mainState);
		assertEquals(4, gs._nbMatch);
		Play_Round(gs, false);
		Table(gs);
		assertEquals(5, gs._nbMatch);
		// the two best reach the final
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.FINALE, gs._phase);
		assertTrue(gs._fin1 == 0 || gs._fin2 == 0);
		Play_Round(gs, true);
		Table(gs);
		Play.Wait_For("the cup", () -> gs._trophy[1] == 0);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
		// EXPERT in the settings, OLD but not VAMP in the team choice
		Open(gs);
		Play.Press(gs, Play.RIGHT);
		Play.Press(gs, Play.RIGHT);
		assertEquals(GameScreen.EXPERT, gs._diff);
		Play.Press(gs, Play.OK);
		for(int i = 0; i < 3; i++) Play.Press(gs, Play.RIGHT);
		assertEquals(GameScreen.OLD, gs._teamH);
		Play.Press(gs, Play.RIGHT);
		assertEquals(GameScreen.FOOT, gs._teamH);
	}

	@Test
	public void a_player_outside_the_best_two_gets_a_fresh_tournament() throws Exception
	{
		GameScreen gs = Continue(Record(5, 0, 6, 0));
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
		assertEquals(0, gs._nbMatch);
		for(int i = 0; i < 5; i++) assertEquals(0, gs._stats[i][0]);
	}

	@Test
	public void a_drawn_final_goes_to_penalties() throws Exception
	{
		GameScreen gs = Continue(Record(5, 9, 0, 0));
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.FINALE, gs._phase);
		Play_Round(gs, false);
		assertEquals(0, gs._teamScore - gs._cpuScore);
		Play.Wait_For("the penalties", () -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_PENO);
		assertEquals(GameScreen.S_GAME, gs._fromState);
	}
}
