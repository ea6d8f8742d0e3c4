package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PenaltyTest
{
	@Test
	public void a_shootout_alternates_kicks_marks_the_board_goes_to_sudden_death_on_a_tie_and_ends() throws Exception
	{
		GameScreen gs = Play.Main_Menu(Play.Record());
		// Play > Penalties > teams
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.OK);
		Play.Wait_For("the penalties", () -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_PENO);
		Play.Frames(gs, 2);
		while(gs._penoState != GameScreen.P_RESULT)
		{
			int kick = gs._nbShoot;
			byte shooter = gs._shooter;
			assertEquals(kick%2, shooter);
			if(shooter == GameScreen.HUMAN)
			{
				// aim at the bottom right cell and shoot; the keeper dives at random
				Play.Press(gs, Play.RIGHT);
				assertEquals(5, gs._target);
				Play.Press(gs, Play.NUM5);
			}
			else
			{
				// the arrows move the keeper's dive; the cpu shoots on its own, here without its
				// three seconds' wait
				Play.Press(gs, Play.LEFT);
				assertEquals(3, gs._goalDir);
				// a key held for some frames moves the dive one cell, not one a frame
				gs.keyPressed(Play.RIGHT);
				Play.Frames(gs, 4);
				gs.keyReleased(Play.RIGHT);
				assertEquals(4, gs._goalDir);
				gs._shootCpu = 0;
			}
			Play.Wait_For("the kick", () -> gs._nbShoot == kick+1);
			// a save marks 2, a goal 1
			int mark = gs._results[shooter][kick < 10 ? kick/2 : 0];
			assertEquals(gs._target == gs._goalDir ? 2 : 1, mark);
			Play.Wait_For("the next kick", () -> gs._penoState == GameScreen.P_TARGET || gs._penoState == GameScreen.P_RESULT);
			// from five kicks each, every pair ends the shootout unless it is tied
			if(kick+1 >= 10 && (kick+1)%2 == 0)
			{
				assertEquals(gs._teamScore == gs._cpuScore, gs._penoState == GameScreen.P_TARGET);
				if(gs._penoState == GameScreen.P_TARGET) for(int i = 0; i < 5; i++) assertEquals(0, gs._results[0][i]+gs._results[1][i]);
			}
			else assertEquals(GameScreen.P_TARGET, gs._penoState);
		}
		Play.Press(gs, Play.OK);
		Play.Wait_For("the main menu", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
	}
}
