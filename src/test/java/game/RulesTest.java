/*
 * Checks single rules on one game started into its main menu and shared as gs: Image2 frame
 * placement, Ball travel, bounces, goals and keeper targets, and GameScreen's cpu distances,
 * defender runs and tournament table. Goal flags and scores live on gs, so the goal test resets
 * them.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run on the parts of a started game that sits in its main menu.
 */
public class RulesTest
{
	static GameScreen gs;

	@BeforeClass
	public static void Start() throws Exception
	{
		gs = Play.Main_Menu(Play.Record());
	}

	/**
	 * Anchor 32|2 puts the 24 x 24 frame's bottom centre at (50, 40), so it covers x 38 to 61 and
	 * y 16 to 39.
	 */
	static int[] Draw_Frame(int frame)
	{
		// 4 frames of 24 x 24 in one flat colour
		Image2 arrow = new Image2("/gfx/arrow.png", 4, 1);
		Image screen = Image.createImage(100, 60);
		Graphics g = screen.getGraphics();
		arrow.drawFrame(g, 50, 40, frame, 32|2);
		assertEquals(100, g.getClipWidth());
		int[] rgb = new int[100*60];
		screen.getRGB(rgb, 0, 100, 0, 0, 100, 60);
		return rgb;
	}

	@Test
	public void pictures_anchored_bottom_centre_or_centre_cover_their_own_pixels_and_no_others()
	{
		int[] rgb = Draw_Frame(2);
		for(int y = 0; y < 60; y++)
		{
			for(int x = 0; x < 100; x++)
			{
				boolean inside = x >= 38 && x < 62 && y >= 16 && y < 40;
				assertEquals("pixel " + x + "," + y, inside, (rgb[y*100+x] & 0xffffff) != 0xffffff);
			}
		}
		// past the last frame, the numbers count on from the first
		assertArrayEquals(rgb, Draw_Frame(6));
		// a whole picture: 2|1 centres it both ways on the point
		Image screen = Image.createImage(100, 60);
		new Image2("/gfx/arrow.png", 4, 1).draw(screen.getGraphics(), 50, 30, 2|1);
		screen.getRGB(rgb, 0, 100, 0, 0, 100, 60);
		// The whole strip is 96 x 24, so centring on (50, 30) covers x 2 to 97 and y 18 to 41.
		for(int x = 0; x < 100; x++) assertEquals("pixel " + x, x >= 2 && x < 98, (rgb[30*100+x] & 0xffffff) != 0xffffff);
		assertTrue((rgb[18*100+50] & 0xffffff) != 0xffffff);
		assertEquals(0xffffff, rgb[17*100+50] & 0xffffff);
	}

	/**
	 * Sets _state before Begin_Move and ticks until it drops to 0, at most 200 times, failing a
	 * move that never ends.
	 */
	static Ball Kick(int x, int y, int state, int power, int angle)
	{
		Ball ball = new Ball(gs);
		ball._realX = x;
		ball._realY = y;
		ball._state = state;
		ball.Begin_Move(power, angle);
		for(int i = 0; i < 200 && ball._state == state; i++) ball.Update();
		assertEquals(0, ball._state);
		return ball;
	}

	@Test
	public void a_pass_of_power_30_runs_about_180_px_and_a_long_one_rises_on_the_way()
	{
		Ball pass = Kick(300, 225, 2, 30, 0);
		assertTrue(Math.abs(pass._realX - 480) <= 6);
		assertEquals(225, pass._realY);
		Ball ball = new Ball(gs);
		ball._realX = 300;
		ball._realY = 225;
		ball._state = 3;
		ball.Begin_Move(45, 0);
		for(int i = 0; i < 5; i++) ball.Update();
		// Power 45 gives _dist 270 and state 3 a _height of 54; after five ticks _run is 138 and
		// _realZ is 4*54*138/270*132/270 = 53, above the 20 that allows interception.
		assertTrue(ball._realZ > 20);
		assertFalse(ball._interceptable);
	}

	@Test
	public void a_ball_sent_at_a_line_comes_back_inside()
	{
		// the top line, y 4
		Ball up = Kick(450, 30, 2, 30, 90);
		// From y 30 the ball runs 26 px to the line at y 4, is mirrored there and runs the other
		// 154 px down to about y 158, its angle turned to 360-90 = 270.
		assertTrue(up._realY > 100 && up._realY < 446);
		assertEquals(270, up._angle);
		// the slanted left end line, away from the posts
		Ball left = Kick(100, 100, 2, 30, 180);
		// At y 100 the end line is at x 30*346/442 = 23; the ball runs 77 px to it and 103 back,
		// near x 126, its angle (540-180)%360 = 0.
		assertTrue(left._realX > 100 && left._realX < 150);
		assertEquals(0, left._angle);
	}

	@Test
	public void a_shot_scores_between_the_posts_only_and_once()
	{
		gs._teamScore = gs._cpuScore = 0;
		gs._teamGoal = gs._cpuGoal = false;
		Kick(800, 120, 4, 35, 0);
		Kick(100, 400, 4, 35, 180);
		assertFalse(gs._teamGoal || gs._cpuGoal);
		assertEquals(0, gs._teamScore + gs._cpuScore);
		// y 237 is between the posts; the end line there is at x 870+30*233/442 = 885, so a team
		// goal is counted and the net stops the ball at 885+10 = 895.
		Ball in = Kick(800, 237, 4, 35, 0);
		assertTrue(gs._teamGoal);
		assertEquals(1, gs._teamScore);
		assertTrue(in._realX > 880 && in._realX <= 900);
		gs._teamGoal = false;
		Kick(100, 237, 4, 35, 180);
		assertTrue(gs._cpuGoal);
		assertEquals(1, gs._cpuScore);
		gs._teamGoal = gs._cpuGoal = false;
	}

	@Test
	public void a_shot_at_a_goal_sets_the_keepers_target_where_it_crosses_his_line()
	{
		Ball ball = new Ball(gs);
		ball._realX = 700;
		ball._realY = 200;
		ball._state = 4;
		ball.Begin_Move(35, 350);
		// 160 px on, 160 * tan(10) = 28 px lower
		assertTrue(Math.abs(gs._targetY - 228) <= 3);
		ball._realX = 200;
		ball._realY = 300;
		// Heading left the keeper line is x 40: Sin(190) = -17 and Cos(190) = -98 give 300 -
		// (-17)*(40-200)/(-98) = 327.
		ball.Begin_Move(35, 190);
		assertTrue(Math.abs(gs._targetY - 328) <= 3);
	}

	@Test
	public void var_ai_gives_each_cpu_player_his_distance_to_the_nearest_human_field_player()
	{
		for(byte i = 1; i < 6; i++)
		{
			gs._team[i]._posX = 100*i;
			gs._team[i]._posY = 100;
			// cpu i stands 10 * i + 20 px below human 6 - i
			gs._cpu[i]._posX = 100*(6-i);
			gs._cpu[i]._posY = 100+10*i+20;
		}
		gs.Var_AI();
		for(byte i = 1; i < 6; i++) assertEquals("cpu " + i, 10*i+20, gs._cpu[i]._distToFoe);
	}

	@Test
	public void a_human_defender_covering_a_free_ball_he_does_not_chase_heads_for_his_own_spot()
	{
		cPlayer defender = gs._team[1];
		defender._state = cPlayer.DEFEND;
		defender._zoneBall = true;
		defender._closestToBall = false;
		defender._posX = 400;
		defender._posY = 300;
		gs._ball._free = true;
		defender.AI();
		// his spot in POS_DEF is (170, 154), up and to the left
		assertTrue(defender._run);
		assertEquals(cPlayer.ULEFT, defender._dir);
	}

	@Test
	public void after_the_five_group_rounds_every_entry_has_four_results()
	{
		gs._teamH = GameScreen.FOOT;
		gs.Init_Tournoi();
		for(int round = 1; round <= 5; round++)
		{
			// as the tournament table sets the opponent; round 4 is the bye
			gs._opp = (byte)(gs._nbMatch+1);
			if(gs._nbMatch == 4) gs._opp = 4;
			gs._teamWin = round == 1;
			gs._draw = round == 2;
			gs.Update_Tournoi();
		}
		for(int i = 0; i < 5; i++) assertEquals("entry " + i, 4, gs._stats[i][1]+gs._stats[i][2]+gs._stats[i][3]);
	}
}
