/*
 * Opens main-menu entries and checks how each leaves: Help turns two pages on OK, Scores draws
 * each cup by its record byte and closes on SOFT2, Credits closes on OK or SOFT2.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.device.impl.DeviceImpl;

public class MenusTest
{
	/**
	 * Reaches the main menu on the given record, then presses DOWN item times and OK, so item is
	 * the line's index: 1 Help, 3 Scores, 4 Credits.
	 */
	static GameScreen Open(byte[] record, int item) throws Exception
	{
		GameScreen gs = Play.Main_Menu(record);
		for(int i = 0; i < item; i++) Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		return gs;
	}

	@Test
	public void help_has_two_pages_then_returns_to_the_main_menu() throws Exception
	{
		GameScreen gs = Open(Play.Record(), 1);
		assertEquals(GameScreen.M_HELP, gs._menuState);
		assertEquals(0, gs._help);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_HELP, gs._menuState);
		assertEquals(1, gs._help);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
	}

	@Test
	public void scores_draw_a_won_cup_from_cups1_and_a_missing_one_from_cups2() throws Exception
	{
		byte[] record = Play.Record();
		// the EXPERT cup, slot 0, is won
		record[2] = 0;
		GameScreen gs = Open(record, 3);
		assertEquals(GameScreen.M_SCORES, gs._menuState);
		// Waits for the scores screen to be painted before its pixels are read.
		Play.Frames(gs, 3);
		int[] pixel = new int[1];
		int[] colours = new int[3];
		for(int i = 0; i < 3; i++)
		{
			// the middle of cup i, whose frame is 40 x 50 with its bottom centre on TROPHY
			DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage().getRGB(pixel, 0, 1, GameScreen.TROPHY[2*i], GameScreen.TROPHY[2*i+1]-25, 1, 1);
			// The alpha byte is masked off so only the colour is compared.
			colours[i] = pixel[0] & 0xffffff;
		}
		// cups1.png is gold, cups2.png grey
		assertEquals(0xffc000, colours[0]);
		assertEquals(0x808080, colours[1]);
		assertEquals(0x808080, colours[2]);
		Play.Press(gs, Play.SOFT2);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
	}

	@Test
	public void credits_return_with_ok_or_back() throws Exception
	{
		GameScreen gs = Open(Play.Record(), 4);
		assertEquals(GameScreen.M_CREDITS, gs._menuState);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
		// Four DOWNs reach Credits again, so the main menu must reopen on its first line.
		for(int i = 0; i < 4; i++) Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		assertEquals(GameScreen.M_CREDITS, gs._menuState);
		Play.Press(gs, Play.SOFT2);
		assertEquals(GameScreen.M_MAIN, gs._menuState);
	}
}
