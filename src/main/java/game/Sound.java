/*
 * Keeps one media Player per tune slot: Load builds and prefetches one from a resource,
 * Start_Music plays a slot only while the screen's setting is MUSIC_ON, and Stop_Music stops every
 * slot, skipping any that fail.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's tunes, one Player a slot. Media errors leave the game silent.
 */
class Sound
{
	GameScreen _gs;
	Player _players[] = new Player[1];

	Sound(GameScreen gs)
	{
		_gs = gs;
	}

	void Load(String file, boolean midi, boolean loop, int id)
	{
		try
		{
			String type = "audio/x-wav";
			if(midi) type = "audio/midi";
			_players[id] = Manager.createPlayer(getClass().getResourceAsStream(file), type);
			// A loop count of -1 repeats the tune until it is stopped.
			if(loop) _players[id].setLoopCount(-1);
			_players[id].prefetch();
		}
		catch(Exception e)
		{
		}
	}//void

	void Start_Music(int id)
	{
		if(_gs._isMusic != GameScreen.MUSIC_ON) return;
		try
		{
			_players[id].start();
		}
		catch(Exception e)
		{
		}
	}//void

	void Stop_Music()
	{
		for(byte i = 0; i < _players.length; i++)
		{
			try
			{
				_players[i].stop();
			}
			catch(Exception e)
			{
			}
		}
	}//void
}//class
