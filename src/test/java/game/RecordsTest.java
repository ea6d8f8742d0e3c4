/*
 * Writes a full record, starts the game on it, turns the music off and exits, then restarts and
 * checks that every setting loads back as written, the music byte now off.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RecordsTest
{
	@Test
	public void what_one_run_saves_the_next_run_reads() throws Exception
	{
		byte[] record = Play.Record();
		// German, music on, the PRO and AMATEUR cups, three rounds of a PRO tournament of 4 minutes
		record[1] = 2;
		record[3] = record[4] = 0;
		// Bytes 5 to 24 hold five rows of four stats, row i starting at 5+4*i.
		for(int i = 0; i < 20; i++) record[5+i] = (byte)(i%4);
		// Byte 25 loads as _nbMatch, 28 as _opp, 29 to 33 as the teams, 34 and 35 as the length
		// and difficulty.
		record[25] = 3;
		record[28] = 3;
		byte[] teams = {2, 1, 0, 3, 4};
		System.arraycopy(teams, 0, record, 29, 5);
		record[34] = 4;
		record[35] = 1;
		GameScreen gs = Play.Start_With(record);
		Play.Wait_For("the music question", () -> gs._mainState == GameScreen.S_MENU);
		Play.Frames(gs, 2);
		assertEquals(GameScreen.M_SOUND_START, gs._menuState);
		// the music off, then exit
		Play.Press(gs, Play.DOWN);
		Play.Press(gs, Play.OK);
		Play.Press(gs, Play.UP);
		Play.Press(gs, Play.OK);
		Play.Wait_For("the end of the first run", () -> !(MIDletBridge.getCurrentMIDlet() instanceof game_2));

		// Restart is given the old screen so that its wait accepts only the new GameScreen.
		GameScreen next = Play.Restart(gs);
		assertEquals(GameScreen.MUSIC_OFF, next._isMusic);
		assertEquals(2, next._lang);
		assertArrayEquals(new byte[] {1, 0, 0}, next._trophy);
		for(int i = 0; i < 5; i++) for(int j = 0; j < 4; j++) assertEquals(record[5+4*i+j], next._stats[i][j]);
		assertEquals(3, next._nbMatch);
		assertEquals(3, next._opp);
		assertArrayEquals(teams, next._teams);
		assertEquals(4, next._tLength);
		assertEquals(1, next._tDiff);
	}
}
