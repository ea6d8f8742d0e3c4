/*
 * Runs one footballer per instance, for either side, and is driven once per tick by Update, which
 * sends a controlled outfield player to Human, a keeper to Goal and every other player to AI. It
 * then clamps the position, refreshes _distToBall, moves and animates the sprite, drags the camera
 * along when carrying the ball, and pins the ball to the carrier's feet. The shared GameScreen
 * holds the ball, the camera scroll, the key map, the two six-player arrays and the possession
 * flags, which these methods read and write directly. Catch_Ball is the one place where possession
 * changes hands. Many state constants share values (STATIC, GOAL and G_NORMAL are all 0), so what
 * _state means depends on whether AI or Goal reads it.
 */
package game;

public class cPlayer 
{
	// states
	static final byte RUN_LEFT = 3, DEFEND = 2, ATTACK = 1;
	static final byte RUN_RIGHT = 7, TEAM = 0;
	static final byte RUN_UP = 5, TOWARD_GOAL = 3;
	static final byte RUN_DOWN = 1, CPU = 1;
	static final byte RUN_ULEFT = 4, PRESSING = 7, STATIC = 0;
	static final byte RUN_URIGHT = 6, TRY_SHOOT = 6;
	static final byte RUN_DLEFT = 2, SUPPORT = 4;
	static final byte RUN_DRIGHT = 8, TACKLE = 9;

	// etats occasionnels
	static final byte DRIBBLE = 10, SHOOT = 10;
	/**
	 * Some values below repeat those of the states above: SHOOT and DRIBBLE are both 10, SLIDE is
	 * 8 and WAIT is 9.
	 */
	static final byte WAIT = 9, SLIDE = 8;
	static final byte BALL = 5, STOP = 0;
	static final byte ATTACKER = 3;
	static final byte DEFENDER = 1;
	static final byte GOAL = 0;

	// goalkeeper states
	static final byte G_NORMAL = 0, G_CENTER = 1, G_DIVE = 2;
	static final byte G_BALL = 3, G_PASS = 4, G_SHOOT = 5;
	static final byte G_STRESS = 1;

	// goalkeeper dive directions
	static final byte G_UP = 0, G_DOWN = 2;
	
	// attack zone
	static final int[] POS_ATT = 
		{
			40, 225, 308, 148,
			560, 220, 307, 290,
			643, 113, 860, 337
		};

	// defensive zone
	static final int[] POS_DEF = 
		{
			40, 225, 170, 154,
			250, 330, 155, 320,
			310, 155, 310, 290
		};

	// engage positions
	static final int[] POS_ENG = 
		{
			40, 225, 130, 93,
			188, 225, 118, 370,
			450, 190, 450, 260
		};

	// physique
	static final short GR_W = 900, GR_H = 450;
	/**
	 * The pitch is 900 by 450. The x limits are not used here, because Update clamps x along a
	 * slanted line instead.
	 */
	static final int X_MIN = 10, X_MAX = GR_W - 10;
	static final int Y_MIN = 15 , Y_MAX = GR_H - 5;
	static final byte[] JUMP_LENGTH = { 10, 8, 6 };
	
	// directions selon les angles
	static final byte ULEFT = 3, URIGHT = 5;
	/**
	 * Values of _dir, counting clockwise from facing down (FRONT = 0) to DRIGHT = 7. _dir / 2
	 * gives a 0 to 3 sprite row.
	 */
	static final byte LEFT = 2, RIGHT = 6;
	static final byte DLEFT = 1, DRIGHT = 7;
	static final byte UP = 4, FRONT = 0, BACK = 1, MIDDLE = 2;
	static final byte DOWN = 0;
	/**
	 * _poste is set from the shirt number in the constructor. _dir is one of the direction
	 * constants. _anim and _cptAnim pick the sprite strip and count the frames of a pass, shot or
	 * tackle.
	 */
	byte _num, _poste, _dir, _anim, _cptAnim;
	int _team;
	boolean _run;
	byte _dive;
	byte _state, _nextState;

	/**
	 * Frame counters. _cptCatch times the keeper's catch animation, _cptFall times a knocked-down
	 * player, and _cptEngage counts how long a CPU kick-off taker has held the ball.
	 */
	byte _cptCatch, _cptFall;
	byte _cptEngage;
	/**
	 * _wait and _cptWait set the reaction delay of the WAIT state. _cptDive bounds a keeper dive.
	 * _cptPress counts the frames spent close to the ball while pressing.
	 */
	byte _wait, _cptWait, _cptDive, _cptPress;
	
	/**
	 * These flags are read by AI and cleared by Reset, but they are set elsewhere.
	 */
	boolean _closestToBall;
	boolean _frontTeamate;
	boolean _zoneBall;

	/**
	 * _distToBall is recomputed in Update after AI, Human or Goal has run, so those methods decide
	 * with the previous tick's value.
	 */
	int _posX, _posY, _posZ, _distToBall, _distToFoe;
	int _frame;
	
	GameScreen _gs;
	/**
	 * Edge arrow for a player who is off the screen, set by On_Screen: 0 left, 1 top, 2 right, 3
	 * bottom, with its screen coordinates.
	 */
	int _arrow, _arrowX, _arrowY;
	
	// boutons specials
	boolean _pass, _shoot;
	boolean _tackle;
	byte _angleVar;
	boolean _varUp, _fall, _ball, _human;
	byte _cptShoot, _cptPass, _cptDribble;
	boolean _onScreen;
	/**
	 * Time of the keeper's last catch in milliseconds, used by G_BALL to force a release.
	 */
	long _catchTime;
	
	/**
	 * coachID is compared with TEAM (0) and CPU (1) throughout.
	 */
	public cPlayer(GameScreen app, byte num, int coachID)
	{
		_gs = app;
		_team = coachID;
		_num = num;
		// Shirt number sets the role: 0 keeper, 1 and 3 defenders, 2 midfielder, 4 and 5
		// attackers. Any other number leaves _poste at 0, the keeper value.
		switch(num)
		{
			case 0:
				_poste = GOAL;
				break;
				
			case 1:
			case 3:
				_poste = DEFENDER;
				break;
				
			case 2:
				_poste = MIDDLE;
				break;
				
			case 4:
			case 5:
				_poste = ATTACKER;
				break;
		}
	}

	/**
	 * Decision step for a computer-driven outfield player, called once per tick by Update outside
	 * a kick-off. Most branches either switch _state for the next tick or call Go_XY, which only
	 * sets _dir and _run; Update does the actual movement. A CPU player's position comes from the
	 * same tables as the human side, mirrored as GR_W - x; for example, player 2 defending uses
	 * POS_DEF entries 4 and 5, so the CPU player goes to (650, 330).
	 */
	void AI()
	{
		// a keeper holds the ball: take up formation
		if ((_gs._team[0]._ball) || (_gs._team[0]._cptCatch > 0))
		{
			// These two checks come before the state machine, so while either keeper holds the
			// ball every outfield player ignores _state and just walks to formation.
			if (_team == CPU)
				Go_XY(GR_W - POS_DEF[(_num * 2)], POS_DEF[(_num * 2) + 1]);
			else
				Go_XY(POS_ATT[(_num * 2)], POS_ATT[(_num * 2) + 1]);
			return;
		}
		if ((_gs._cpu[0]._ball) || (_gs._cpu[0]._cptCatch > 0))
		{
			if (_team == CPU)
				Go_XY(GR_W - POS_ATT[(_num * 2)], POS_ATT[(_num * 2) + 1]);
			else
				Go_XY(POS_DEF[(_num * 2)], POS_DEF[(_num * 2) + 1]);
			return;
		}

		switch (_state)
		{
			case STATIC:
				_run = false;
				// The side in possession attacks. For the CPU that means _cpuBall is true, for the
				// human side it means _cpuBall is false.
				if ((_gs._cpuBall) && (_team == CPU) || (!_gs._cpuBall)
						&& (_team == TEAM))
					_state = ATTACK;
				else
					_state = DEFEND;
				break;
				
			// CPU players chase a loose ball only when closest. Otherwise attackers and the
			// midfielder hand over to TOWARD_GOAL and SUPPORT, and defenders hold attack
			// positions.
			case ATTACK:
				if (_team == CPU)
				{
					if (_gs._ball._free)
					{
						if (_closestToBall)
							Go_XY(_gs._ball._realX, _gs._ball._realY);
						else
							Go_XY(GR_W - POS_ATT[(_num * 2)],
									POS_ATT[(_num * 2) + 1]);
					} else
					{
						if (_ball)
							_state = BALL;
						else
						{
							if (_poste == ATTACKER)
								_state = TOWARD_GOAL;
							
							else if (_poste == MIDDLE)
								_state = SUPPORT;
							
							else
								// pour defensive players autour du penalty
								Go_XY(GR_W - POS_ATT[(_num * 2)],
										POS_ATT[(_num * 2) + 1]);
						}
					}
				} else
				{
					// At EXPERT difficulty the human side's helpers never chase the ball here.
					if ((_closestToBall) && (_gs._diff < GameScreen.EXPERT))
					{
						if (_closestToBall)
							Go_XY(_gs._ball._realX, _gs._ball._realY);
						else
							Go_XY(GR_W - POS_ATT[(_num * 2)],
									POS_ATT[(_num * 2) + 1]);
					} else
					{
						if (_poste == ATTACKER)
							_state = TOWARD_GOAL;
						
						else if (_poste == MIDDLE)
							_state = SUPPORT;
						
						else
							Go_XY(POS_ATT[(_num * 2)], POS_ATT[(_num * 2) + 1]);
					}
				}
				break;
				
			case DEFEND:
				// _zoneBall gates any reaction. Outside it the player just returns to the
				// defensive spot.
				if (_zoneBall)
				{
					if (_team == CPU)
					{
						if (_gs._ball._free)
						{
							if (_closestToBall)
								Go_XY(_gs._ball._realX, _gs._ball._realY);
							else
								Go_XY(GR_W - POS_DEF[(_num * 2)],
										POS_DEF[(_num * 2) + 1]);
						} else
						{
							// under pressure
							_state = WAIT;
							_nextState = PRESSING;
						}
					} else
					{
						if (_gs._ball._free)
						{
							// Human-side helpers skip the WAIT delay and press at once when the
							// ball is held.
							if ((_closestToBall) && (_gs._diff < GameScreen.EXPERT))
								Go_XY(_gs._ball._realX, _gs._ball._realY);
							else
								Go_XY(POS_DEF[(_num * 2)], POS_DEF[(_num * 2) + 1]);
						} else
							_state = PRESSING;
					}
				} else
				{
					if (_team == CPU)
						Go_XY(GR_W - POS_DEF[(_num * 2)],
								POS_DEF[(_num * 2) + 1]);
					else
						Go_XY(POS_DEF[(_num * 2)], POS_DEF[(_num * 2) + 1]);
				}
				break;
				
			case TOWARD_GOAL:
				if (_team == CPU)
				{
					if (_ball)
						_state = BALL;
					else
						Toward_Goal();
				} else
					Toward_Goal();
				break;
				
			case SUPPORT:
				if ((_team == CPU) && (_gs._ball._free) && (_closestToBall))
					Go_XY(_gs._ball._realX, _gs._ball._realY);
				else
				{
					if (_team == CPU)
					{
						if (_ball)
							_state = BALL;
						else
							Support();
					} else if ((_gs._ball._free) && (_closestToBall)
							&& (_gs._diff < GameScreen.EXPERT))
						Go_XY(_gs._ball._realX, _gs._ball._realY);
					else
						Support();
				}
				break;
				
			case PRESSING:
				// A loose ball near this player overrides pressing, for the CPU at any level and
				// for the human side below EXPERT.
				if ((_gs._ball._free) && (_closestToBall)
						&& ((_team == CPU) || ((_team == TEAM) && (_gs._diff < GameScreen.EXPERT))))
				{
					Go_XY(_gs._ball._realX, _gs._ball._realY);
					break;
				}
				if ((_poste == MIDDLE) || (_poste == DEFENDER))
				{
					if (_zoneBall)
					{
						if (_closestToBall)
						{
							Press();
							// _cptPress counts consecutive ticks within 70 px. At exactly 5 a
							// random draw may turn the press into a slide. The wrap at 20 gives
							// another draw every 20 ticks of close pressing, and leaving the
							// radius resets the count.
							if (_distToBall < 70)
							{
								_cptPress++;
								if ((_cptPress == 5) && (_gs._ball.Random(3) < 2))
									_state = SLIDE;
								if (_cptPress >= 20)
									_cptPress = 0;
							} else
								_cptPress = 0;
						} else
							Press();
					} else
						_state = STATIC;
				} else if (_poste == ATTACKER)
				{
					if (_zoneBall)
					{
						if (_closestToBall)
						{
							Press();
							if (_distToBall < 50)
							{
								_cptPress++;
								if ((_cptPress == 5) && (_gs._ball.Random(3) < 1))
									_state = SLIDE;
								if (_cptPress >= 20)
									_cptPress = 0;
							} else
								_cptPress = 0;
						} else
							Press();
					} else
						_state = STATIC;
				}
				break;
				
			case SLIDE:
				if ((_gs._ball._free)
						&& ((_team == CPU) || ((_team == TEAM) && (_gs._diff < GameScreen.EXPERT))))
					Go_XY(_gs._ball._realX, _gs._ball._realY);
				else if (_zoneBall)
					Tackle();
				
				else
					_state = STATIC;
				break;
				
			// Delays the switch to _nextState by a tick count set from the difficulty.
			case WAIT:
			{
				// reaction delay depends on the difficulty
				_cptWait++;
				if (_gs._diff == GameScreen.AMATEUR)
					_wait = 15;
				else if (_gs._diff == GameScreen.PRO)
					_wait = 8;
				else
					_wait = 0;
				// With _wait 15 the switch happens on the 16th tick in WAIT, with 8 on the 9th,
				// and with 0 on the first.
				if (_cptWait > _wait)
				{
					_cptWait = 0;
					_state = _nextState;
				}
			}
				break;
				
			// Only the CPU carrier plans here. A human-side player in BALL falls back to STATIC.
			case BALL:
				if (_team == TEAM)
				{
					_state = STATIC;
					return;
				}
				if (_poste == ATTACKER)
				{
					// Free attacker: left of x = 600 (the CPU attacks the low-x goal) it pauses
					// and then tries to shoot. Further back it runs toward Target_Goal and now and
					// then pauses and re-plans.
					if (_distToFoe > 50)
					{
						// run toward goal
						if (_posX <= GR_W - 300)
						{
							_state = WAIT;
							_nextState = TRY_SHOOT;
						} else
						{
							if (_gs._ball.Random(20) == 19)
							{
								_state = WAIT;
								_nextState = BALL;
							} else
								Target_Goal();
						}
					} else
					{
						if (_gs._ball.Random(5) < 2)
						{
							_state = DRIBBLE;
							_cptDribble = 0;
						} else
							if ((_frontTeamate) && (_gs._ball.Random(3) < 2))
								_gs.Cpu_Pass(_num, FRONT);
							else
								_gs.Cpu_Pass(_num, BACK); // keep safe
					}
				} else if (_poste == MIDDLE)
				{
					if (_distToFoe > 60)
					{
						if (_gs._ball.Random(20) == 19)
						{
							_state = WAIT;
							_nextState = BALL;
						} else
							Target_Goal();
					} else
					{
						// When the CPU is winning, or it is a draw while _time is under 60, a
						// crowded midfielder goes straight to TRY_SHOOT.
						if ((_gs._teamWin) || ((_gs._draw) && (_gs._time < 60)))
						{
							_state = TRY_SHOOT;
							return;
						}
						if (_gs._ball.Random(3) < 1)
						{
							_state = DRIBBLE;
							_cptDribble = 0;
						} else if ((_frontTeamate) && (_gs._ball.Random(3) < 2))
							_gs.Cpu_Pass(_num, FRONT);
						else if (_gs._ball.Random(3) < 2)
							_gs.Cpu_Pass(_num, BACK);
						else
							_state = TRY_SHOOT;
					}
				} else if (_poste == DEFENDER)
				{
					// A defender past halfway may carry the ball. In its own half it always
					// passes, forward when a teammate is ahead.
					if (_posX > GR_W / 2)
					{
						if (_distToFoe > 50)
							Target_Goal();
						else
						{
							if ((_gs._teamWin) || ((_gs._draw) && (_gs._time < 60)))
							{
								if (_frontTeamate)
									_gs.Cpu_Pass(_num, FRONT);
								else
									_gs.Cpu_Pass(_num, BACK);
								return;
							}
							if ((_frontTeamate) && (_gs._ball.Random(2) < 1))
								_gs.Cpu_Pass(_num, FRONT);
							else
								_gs.Cpu_Pass(_num, BACK);
						}
					} else if (_frontTeamate)
						_gs.Cpu_Pass(_num, FRONT);
					
					else
						_gs.Cpu_Pass(_num, BACK);
				}
				break;
				
			// CPU attackers and the midfielder shoot inside the box given by SHOOT_X and the
			// SHOOT_Y limits, otherwise they advance or pass. Defenders leave the state unchanged.
			case TRY_SHOOT:
				if (_team == TEAM)
				{
					_state = STATIC;
					return;
				}
				if ((_poste == ATTACKER) || (_poste == MIDDLE))
				{
					// inside the shooting zone
					if ((_posX <= GameScreen.SHOOT_X) && (_posY >= GameScreen.SHOOT_Y_MIN)
							&& (_posY <= GameScreen.SHOOT_Y_MAX))
					{
						if (_distToFoe > 45)
							_gs.Cpu_Shoot(_num);
						else
						{
							// count is the threshold for Random(5). Being ahead raises it from 2
							// to 3, so a marked shooter shoots more often.
							int count = 2;
							if (_gs._teamWin)
								count = 3;
							if (_gs._ball.Random(5) < count)
								_gs.Cpu_Shoot(_num);
							else
								_gs.Cpu_Pass(_num, BACK);
						}
					} else
					{
						if (_distToFoe > 60)
							Target_Goal();
						else
						{
							if (_gs._ball.Random(6) < 3)
								Target_Goal();
							else if (_frontTeamate)
								_gs.Cpu_Pass(_num, FRONT);
							
							else
								_gs.Cpu_Pass(_num, BACK);
						}
					}
				}
				break;
				
			// Scripted dribble run toward the low-x goal. On the first tick it picks an up or down
			// drift: up when within 35 px of Y_MAX (y ≥ 410), down within 35 px of Y_MIN (y ≤ 50),
			// otherwise at random.
			case DRIBBLE:
				_run = true;
				if (_cptDribble == 0)
				{
					if (_posY >= Y_MAX - 35)
						_varUp = true;
					
					else if (_posY <= Y_MIN + 35)
						_varUp = false;
					else
					{
						if (_gs._ball.Random(2) == 0)
							_varUp = false;
						else
							_varUp = true;
					}
				}
				// Counter values 11 to 20 run straight left and the rest run diagonally. When the
				// counter passes 30 the player goes back to BALL to re-plan.
				if ((_cptDribble > 10) && (_cptDribble <= 20))
					_dir = LEFT;
				else if (_varUp)
					_dir = ULEFT;
				else
					_dir = DLEFT;
				if (_cptDribble > 30)
					_state = BALL;
				_cptDribble++;
				break;
		}
	}

	/**
	 * Gives the ball to this player, and when a tackle caused it, knocks the previous carrier
	 * down. Update calls it on contact, and Goal calls it for keeper catches.
	 */
	void Catch_Ball()
	{
		// no tackle on a player in the air
		if ((_tackle) && (_team == CPU))
			for (byte i = 0; i < 6; i++)
				if ((_gs._team[i]._ball) && (_gs._team[i]._posZ > 2))
					return;
		
		// The fire key is reset when the human carrier is tackled, so a shot being charged cannot
		// fire after the ball is lost.
		if ((_tackle) && (_team == TEAM) && (_gs._cpuBall))
		{
			for (byte i = 0; i < 6; i++)
				if (_gs._cpu[i]._ball)
				{
					_gs._cpu[i]._fall = true;
					_gs._cpu[i]._cptFall = 0;
				}
		} else if ((_tackle) && (_team == CPU) && (!_gs._cpuBall))
			for (byte i = 0; i < 6; i++)
				if (_gs._team[i]._ball)
				{
					_gs._team[i]._fall = true;
					_gs._team[i]._ball = false;
					_gs._team[i]._cptFall = 0;
					_gs._keyMap[GameScreen.KEY_NUM0] = -1;
				}
		
		// Clears possession and shooting for all twelve players and resets every _state to 0. For
		// a keeper 0 means the GOAL state, which is why Goal follows a catch with _cptCatch or
		// G_BALL.
		for (byte i = 0; i < 6; i++)
		{
			_gs._team[i]._ball = false;
			_gs._team[i]._shoot = false;
			_gs._cpu[i]._ball = false;
			_gs._cpu[i]._shoot = false;
			_gs._team[i]._state = STATIC;
			_gs._cpu[i]._state = STATIC;
		}
		_ball = true;
		// A human-side receiver becomes the only controlled player.
		if (_team == TEAM)
		{
			for (byte i = 0; i < 6; i++)
				_gs._team[i]._human = false;
			_human = true;
			_gs._cpuBall = false;
			_gs._humanID = _num;
		} else
			_gs._cpuBall = true;
		
		// Ball state 0 is held. Update and G_BALL then pin it to the carrier each tick.
		_gs._ball._state = 0;
		_gs._shoot = false;
	}
	

	// sprites
	byte Get_Dir(int angle)
{
		// Maps an angle in degrees (0 pointing right, 90 up) to one of eight 45° sectors. For
		// example, 100 gives UP and 339 gives RIGHT. The value 338 itself falls to DRIGHT.
		byte dir = RIGHT;
		if ((angle <= 23) || (angle > 338))
			dir = RIGHT;
		
		else if ((angle > 23) && (angle <= 68))
			dir = URIGHT;
		
		else if ((angle > 68) && (angle < 113))
			dir = UP;
		
		else if ((angle >= 113) && (angle < 158))
			dir = ULEFT;
		
		else if ((angle >= 158) && (angle < 203))
			dir = LEFT;
		
		else if ((angle >= 203) && (angle < 248))
			dir = DLEFT;
		
		else if ((angle >= 248) && (angle < 293))
			dir = FRONT;
		
		else if ((angle >= 293) && (angle < 338))
			dir = DRIGHT;
		
		return dir;
	}

	/**
	 * Sets _dir and _run toward (x, y) without moving. Update applies a step of 3 to 4 px along
	 * _dir. Inside 12 px the player stops and faces the opponent goal. Otherwise a 3 px dead band
	 * (4 px when the target is to the left) picks one of eight directions; for example, from (90,
	 * 110) toward (100, 100) the result is URIGHT.
	 */
	void Go_XY(int x, int y)
	{
		// target reached: stand still facing the opponent goal
		if (_gs._ball.Distance(x, y, _posX, _posY) < 12)
{
			_run = false;
			_anim = STOP;
			if (_team == TEAM)
				_dir = RIGHT;
			else
				_dir = LEFT;
			return;
		} else
			_run = true;
		// Screen y grows downward, so "_posY > y" means the target is above and the direction is
		// an up direction.
		if (_posX < x - 3)
		{
			if (_posY < y - 3)
				_dir = DRIGHT;
			else if (_posY > y + 3)
				_dir = URIGHT;
			else
				_dir = RIGHT;
		} 
		else if (_posX > x + 4)
		{
			if (_posY < y - 3)
				_dir = DLEFT;
			else if (_posY > y + 3)
				_dir = ULEFT;
			else
				_dir = LEFT;
		} else if (_posY < y - 3)
			_dir = FRONT;
		
		else if (_posY > y + 3)
			_dir = UP;
		
		else
			_run = false; // pos finale
	}

	/**
	 * Per-tick keeper logic. GOAL is the idle state, G_CENTER tracks and saves, G_DIVE dives,
	 * G_BALL holds the ball, and G_PASS or G_SHOOT release it and return to GOAL. After the switch
	 * the keeper is kept between y 185 and 280, and the sprite frame is picked from the active
	 * counter.
	 */
	void Goal()
	{
		_run = false;
		switch (_state)
		{
			case GOAL:
			{
				// A keeper becomes alert once the ball's drawn x is within 230 of its own end: ≤
				// 230 for the human side's keeper, > 670 for the CPU's. Otherwise it walks back to
				// y = 225 (POS_DEF[1]) with a 1 px dead band.
				if (((_team == TEAM) && (_gs._ball._posX <= GR_W / 2 - 220))
						|| ((_team == CPU) && (_gs._ball._posX > GR_W / 2 + 220)))
					_state = G_CENTER;
				
				// back to the middle of the goal
				else if (_posY > POS_DEF[1] + 1)
				{
					_posY -= 2;
					_run = true;
				} else if (_posY < POS_DEF[1] - 1)
				{
					_posY += 2;
					_run = true;
				}
			}
				break;
				
			// Each "side != X || condition" pair applies the condition only to that side. The ball
			// must be moving, inside the last 150 px before the keeper's goal, and heading toward
			// it, which means angles between 90 and 270 for the left keeper and outside them for
			// the right one.
			case G_CENTER:
			{
				if (!_ball)
				{
					// ball moving towards this goal
					if ((_gs._ball._state != 0)
							&& ((_team != TEAM) || (_gs._ball._realX <= 150))
							&& ((_team != CPU) || (_gs._ball._realX >= 750))
							&& ((_team != TEAM) || ((_gs._ball._angle > 90) && (_gs._ball._angle < 270)))
							&& ((_team != CPU) || (_gs._ball._angle < 90) || (_gs._ball._angle > 270)))
					{
						// Only ball states 2 to 5 are treated as shots to save. Human sets 2 for a
						// short pass, 3 for a long pass and 4 for a shot.
						if ((_gs._ball._state == 2)
								|| (_gs._ball._state == 3)
								|| (_gs._ball._state == 4)
								|| (_gs._ball._state == 5))
						{
							// A short pass arriving within 12 px is caught. Anything else heading
							// goalward starts a dive.
							if ((_distToBall < 12)
									&& (_gs._ball._state == 2))
							{
								Catch_Ball();
								_cptCatch = 1;
								_run = false;
								_catchTime = System.currentTimeMillis();
							} else if (((_team == TEAM) && (_gs._ball._angle > 90)
									&& (_gs._ball._angle < 270))
									|| ((_team == CPU)
											&& ((_gs._ball._angle < 90) || (_gs._ball._angle > 270))))
							{
								_state = G_DIVE;
								_cptDive = 0;
							}
						}
					} else
					{
						// follow the ball along the goal line
						if ((_gs._ball._realY < _posY) && (_posY > 185))
						{
							// Otherwise the keeper shadows the ball's y at 2 px per tick, and a
							// slow or stopped ball that comes within 12 px is picked up.
							_posY -= 2;
							_run = true;
						} else if ((_gs._ball._realY > _posY) && (_posY < 280))
						{
							_posY += 2;
							_run = true;
						}
						
						if (_distToBall < 12)
						{
							Catch_Ball();
							_cptCatch = 1;
							_run = false;
							_catchTime = System.currentTimeMillis();
						}
					}
				}
				
				// Going back to GOAL uses the same 220 px line, so the alert area is the same one
				// used to enter.
				if (((_team == TEAM) && (_gs._ball._posX > GR_W / 2 - 220))
						|| ((_team == CPU) && (_gs._ball._posX < GR_W / 2 + 220)))
					_state = GOAL;
				
			}
				break;
				
			// Moves 6 px per tick toward _gs._targetY with an 8 px dead band, and _dive records
			// up, down or centre for the sprite.
			case G_DIVE:
				if (_posY < _gs._targetY - 8)
				{
					_dive = G_DOWN;
					_posY += 6;
				} else if (_posY > _gs._targetY + 8)
				{
					_dive = G_UP;
					_posY -= 6;
				} else
					_dive = G_CENTER;
				
				// A dive lasts 16 ticks before the keeper recovers to G_CENTER. A save within 15
				// px goes straight to G_BALL.
				_cptDive++;
				if (_cptDive > 15)
				{
					_state = G_CENTER;
					_cptDive = 0;
				}
				if (_distToBall < 15)
				{
					Catch_Ball();
					_state = G_BALL;
					_catchTime = System.currentTimeMillis();
				}
				break;
				
			// Holding the ball: a human keeper may also move along the goal line, and the camera
			// scrolls with him.
			case G_BALL:
				if (_human)
				{
					// A human keeper passes with 5 and kicks with 0, or kicks on his own
					// after 6000 ms. A CPU keeper waits 3000 ms.
					if (_gs._keyMap[GameScreen.KEY_NUM5] > 0)
					{
						_gs._keyMap[GameScreen.KEY_NUM5] = -1;
						_state = G_PASS;
						_cptPass = 0;
					} else if ((_gs._keyMap[GameScreen.KEY_NUM0] > 0)
							|| (System.currentTimeMillis() - _catchTime > 6000))
					{
						_gs._keyMap[GameScreen.KEY_NUM0] = -1;
						_state = G_SHOOT;
						_cptShoot = 0;
					}
					if (((_gs._keyMap[GameScreen.KEY_UP] > 0)
							|| (_gs._keyMap[GameScreen.KEY_NUM2] > 0)) && (_posY > 185))
					{
						_posY -= 2;
						_run = true;
						_gs._scrollY -= 2;
					} else if (((_gs._keyMap[GameScreen.KEY_DOWN] > 0)
							|| (_gs._keyMap[GameScreen.KEY_NUM8] > 0)) && (_posY < 280))
					{
						_posY += 2;
						_run = true;
						_gs._scrollY += 2;
					}
				} else
				{
					// CPU keeper releases the ball after a while
					if (System.currentTimeMillis() - _catchTime > 3000)
					{
						// A CPU keeper picks a pass or a kick at random once 3000 ms have passed.
						if (_gs._ball.Random(2) == 1)
						{
							_state = G_PASS;
							_cptPass = 0;
						} else
						{
							_state = G_SHOOT;
							_cptShoot = 0;
						}
					}
				}
				// keep the ball in the keeper's hands
			{
				// Writing the ball state and coordinates every tick keeps the ball in the keeper's
				// hands. x is offset 7 px toward the field: +7 for team 0 and -7 for team 1. The
				// drawn y is lifted by the height of 12.
				_gs._ball._state = 0;
				_gs._ball._frame = 4;
				_gs._ball._realX = _posX + 7 - 14 * _team;
				_gs._ball._realY = _posY;
				_gs._ball._realZ = 12;
				_gs._ball._posX = _gs._ball._realX;
				_gs._ball._posY = _gs._ball._realY - _gs._ball._realZ;
			}
				break;
				
			// The pass leaves on the fifth tick, after the windup frames chosen below. A
			// human-side keeper aims at receiver 1 when in the upper part of the goal (y < 195)
			// and at receiver 2 otherwise.
			case G_PASS:
				_cptPass++;
				if (_cptPass > 4)
				{
					if (_team == TEAM)
					{
						if (_posY < (GR_H / 2) - 30)
							_gs.Choose_passID(1);
						else
							_gs.Choose_passID(2);
					} else
						_gs.Cpu_Pass(_num, FRONT);
					// The pass power from the pass chooser is capped at POWER_MAX. Ball state 6
					// marks a keeper pass.
					if (_gs._passPower >= GameScreen.POWER_MAX)
						_gs._passPower = GameScreen.POWER_MAX;
					_gs._ball._state = 6;
					_gs._ball.Begin_Move(_gs._passPower, _gs._passAngle);
					_ball = false;
					_state = GOAL;
					_cptPass = 0;
				}
				break;
				
			// A kick goes straight at the opposite end (0° or 180°) with power 50 plus a random
			// part, and ball state 7.
			case G_SHOOT:
				_cptShoot++;
				if (_cptShoot > 4)
				{
					if (_team == TEAM)
						_gs._shootAngle = 0;
					else
						_gs._shootAngle = 180;
					_gs._shootPower = 50 + _gs._ball.Random(10);
					_gs._ball._state = 7;
					_gs._ball.Begin_Move(_gs._shootPower, _gs._shootAngle);
					_ball = false;
					_state = GOAL;
					_cptShoot = 0;
					// After a human-side kick, control moves to another player through
					// Change_humanID(2).
					if (_team == TEAM)
						_gs.Change_humanID(2);
				}
				break;
		}
		
		// stay in front of the goal
		if (_posY > 280)
		{
			// Keeps the keeper between y 185 and 280. Stopping _run here also stops the walking
			// animation at the posts.
			_posY = 280;
			_run = false;
		}
		if (_posY < 185)
		{
			_posY = 185;
			_run = false;
		}
		
		// Walking alternates frames 0 and 1 every two main ticks.
		if (_run)
		{
			_anim = STOP;
			_frame = _gs._cptMain % 4 / 2;
		} else if (_cptCatch > 0)
		{
			// Catch pose for five more ticks, then the keeper holds the ball in G_BALL.
			_cptCatch++;
			if (_cptCatch > 5)
			{
				_cptCatch = 0;
				_state = G_BALL;
			}
			_anim = 1;
			_frame = 1;
		} else if (_cptPass > 0)
		{
			_anim = 1;
			// Windup frames for a pass. _cptPass 1 to 4 gives frames 2, 2, 3, 3. The kick below
			// goes the other way: 5, 5, 4, 4.
			_frame = 2 + _cptPass / 3;
		} else if (_cptShoot > 0)
		{
			_anim = 1;
			_frame = 5 - _cptShoot / 3;
		} else
		{
			if (_state == G_DIVE)
			{
				_anim = STOP;
				_frame = _gs._cptMain % 4 / 2;
			} else
			{
				_anim = STOP;
				_frame = 1;
			}
		}
	}

	/**
	 * Reads the key map for the controlled outfield player. Update calls it only for a _human,
	 * non-keeper player on the human side. Pass keys, then fire held, then fire released, then
	 * direction keys are tried in order, so one action per tick. Movement itself is applied by
	 * Update from _dir and _run.
	 */
	void Human()
	{
		// A _keyMap entry above 0 means held. Writing -1 after use makes a press act once, and for
		// the fire key 0 a negative value also marks release.
		_gs._humanID = _num;
		// CPU keeper holds the ball: fall back
		if ((_gs._cpu[0]._ball) || (_gs._cpu[0]._cptCatch > 0))
		{
			// While the CPU keeper holds the ball, input is ignored and the player walks to his
			// defensive spot.
			Go_XY(POS_DEF[(_num * 2)], POS_DEF[(_num * 2) + 1]);
			return;
		}
		// The player keeps running in _dir unless the direction keys below are all released.
		// During a kick-off he stays put.
		if (!_gs._engage)
			_run = true;
		// A started tackle keeps sliding without input until Update ends it.
		if (_tackle)
			return;
		
		// pass buttons
		if ((_gs._keyMap[GameScreen.KEY_NUM5] > 0) || (_gs._keyMap[GameScreen.KEY_OK] > 0))
		{
			// Choose_passID(-1) sets _passID, _passLength, _passPower and _passAngle. Below 350 px
			// it is a short pass with power capped at POWER_MAX, otherwise a long pass capped at
			// LONG_POWER_MAX. With no receiver (_passID < 0) the ball is pushed with power 25 in
			// the facing direction.
			if (_ball)
			{
				_run = false;
				_ball = false;
				_pass = true;
				_cptAnim = 0;
				_gs.Choose_passID(-1);
				if (_gs._passID >= 0)
				{
					if (_gs._passLength < 350)
					{
						// short pass
						if (_gs._passPower >= GameScreen.POWER_MAX)
							_gs._passPower = GameScreen.POWER_MAX;
						_gs._ball._state = 2;
					} else
					{
						// long pass
						if (_gs._passPower >= GameScreen.LONG_POWER_MAX)
							_gs._passPower = GameScreen.LONG_POWER_MAX;
						_gs._ball._state = 3;
					}
					_gs._ball.Begin_Move(_gs._passPower, _gs._passAngle);
				} else
				{
					_gs._ball._state = 2;
					_gs._ball.Begin_Move(25, GameScreen.ANGLE[_dir]);
				}
				// Any pass ends the kick-off.
				_gs._engage = false;
			} else
				_gs.Change_humanID(-1);
			_gs._keyMap[GameScreen.KEY_NUM5] = -1;
			_gs._keyMap[GameScreen.KEY_OK] = -1;
		}
		// fire held: aim and charge the shot, or tackle without the ball
		else if ((_gs._keyMap[GameScreen.KEY_NUM0] > 0) && (!_gs._engage))
		{
			// The first tick with fire held starts a charge at SHOOT_POWER_MIN aimed along _dir.
			// Each later tick adds 4 to the power up to SHOOT_POWER_MAX.
			if (_ball)
			{
				_run = false;
				_shoot = true;
				_cptAnim = 0;
				if (!_gs._shoot)
				{
					_gs._shoot = true;
					_gs._shootPower = GameScreen.SHOOT_POWER_MIN;
					_gs._shootAngle = GameScreen.ANGLE[_dir];
					_angleVar = 0;
					_varUp = true;
				} else
				{
					// sweep the aim back and forth
					if (_varUp)
					{
						// The aim swings in 5° steps between -_teamVar and +_teamVar. With
						// _teamVar 10 the offset runs 0, 5, 10, 5, 0, -5, -10 and so on, and the
						// angle is wrapped into 0 to 359.
						_angleVar += 5;
						if (_angleVar >= _gs._teamVar)
							_varUp = false;
					} else
					{
						_angleVar -= 5;
						if (_angleVar <= -_gs._teamVar)
							_varUp = true;
					}
					_gs._shootAngle = GameScreen.ANGLE[_dir] + _angleVar;
					if (_gs._shootAngle >= 360)
						_gs._shootAngle -= 360;
					else if (_gs._shootAngle < 0)
						_gs._shootAngle += 360;
					_gs._shootPower += 4;
					if (_gs._shootPower >= GameScreen.SHOOT_POWER_MAX)
						_gs._shootPower = GameScreen.SHOOT_POWER_MAX;
					
				}
			} else
			{
				// Fire without the ball starts a tackle. Setting the key to -1 keeps it from
				// repeating while held.
				_tackle = true;
				_cptAnim = 0;
				_gs._keyMap[GameScreen.KEY_NUM0] = -1;
			}
		}
		// fire released: kick
		else if ((_ball) && (_gs._keyMap[GameScreen.KEY_NUM0] < 0) && (!_gs._engage))
		{
			// A negative fire key after a charge releases the shot with the charged power and
			// angle as ball state 4.
			_run = false;
			_ball = false;
			_shoot = true;
			_cptAnim = 1;
			_gs._shoot = false;
			_gs._ball._state = 4;
			_gs._ball.Begin_Move(_gs._shootPower, _gs._shootAngle);
		}
		else if (!_tackle && !_shoot && !_fall && !_pass && !_gs._engage)
		{
			// Keypad diagonals take priority over the arrows. 2 is up and 8 is down, and down is
			// FRONT.
			if (_gs._keyMap[GameScreen.KEY_NUM1] > 0)
				_dir = ULEFT;
			else if (_gs._keyMap[GameScreen.KEY_NUM3] > 0)
				_dir = URIGHT;
			else if (_gs._keyMap[GameScreen.KEY_NUM7] > 0)
				_dir = DLEFT;
			else if (_gs._keyMap[GameScreen.KEY_NUM9] > 0)
				_dir = DRIGHT;
			else if ((_gs._keyMap[GameScreen.KEY_LEFT] > 0) || (_gs._keyMap[GameScreen.KEY_NUM4] > 0))
				_dir = LEFT;
			else if ((_gs._keyMap[GameScreen.KEY_RIGHT] > 0) || (_gs._keyMap[GameScreen.KEY_NUM6] > 0))
				_dir = RIGHT;
			else if ((_gs._keyMap[GameScreen.KEY_UP] > 0) || (_gs._keyMap[GameScreen.KEY_NUM2] > 0))
				_dir = UP;
			else if ((_gs._keyMap[GameScreen.KEY_DOWN] > 0) || (_gs._keyMap[GameScreen.KEY_NUM8] > 0))
				_dir = FRONT;
			else
				_run = false;
		}
		On_Screen();
	}

	// kick-off positions
	void Init()
	{
		// Places a player for kick-off. The side taking it stands on POS_ENG and the other on
		// POS_DEF, with the CPU side mirrored. Player 4 of the kicking side holds the ball facing
		// down, player 5 faces up, and player 4 of the human side is the controlled player.
		Reset();
		if (_team == TEAM)
		{
			if (_gs._cpuBall)
			{
				_posX = POS_DEF[(_num * 2)];
				_posY = POS_DEF[(_num * 2) + 1];
			} else
			{
				_posX = POS_ENG[(_num * 2)];
				_posY = POS_ENG[(_num * 2) + 1];
			}
			_dir = RIGHT;
			if (_num == ATTACKER + 1)
				_human = true;
			if (!_gs._cpuBall)
			{
				if (_num == ATTACKER + 1)
				{
					_ball = true;
					_dir = FRONT;
				} else if (_num == ATTACKER + 2)
					_dir = UP;
			}
		} else if (_team == CPU)
		{
			if (_gs._cpuBall)
			{
				_posX = GR_W - POS_ENG[(_num * 2)];
				_posY = POS_ENG[(_num * 2) + 1];
			} else
			{
				_posX = GR_W - POS_DEF[(_num * 2)];
				_posY = POS_DEF[(_num * 2) + 1];
			}
			_dir = LEFT;
			if (_gs._cpuBall)
			{
				if (_num == ATTACKER + 1)
				{
					_ball = true;
					_dir = FRONT;
				} else if (_num == ATTACKER + 2)
					_dir = UP;
			}
		}
		// For a keeper, GOAL is 0, the same value Reset writes, so the keeper starts idle in Goal.
		if (_poste == GOAL)
		{
			_anim = STOP;
			_state = GOAL;
		}
	}

	/**
	 * Horizontal edges are checked first, so a player off a corner gets a side arrow. Side arrows
	 * follow the player's y clamped to 0 to SCR_H - 24. Top and bottom arrows follow his x
	 * unclamped.
	 */
	void On_Screen()
	{
		// off-screen players get an arrow at the border
		_onScreen = true;
		if (_posX - _gs._scrollX < -20)
		{
			_onScreen = false;
			_arrow = 0;
			_arrowX = 0;
			_arrowY = _posY - _gs._scrollY - 40;
			if (_arrowY < 0)
				_arrowY = 0;
			
			else if (_arrowY > GameScreen.SCR_H - 24)
				_arrowY = GameScreen.SCR_H - 24;
			
		} else if (_posX - _gs._scrollX > GameScreen.SCR_W + 20)
		{
			_onScreen = false;
			_arrow = 2;
			_arrowX = GameScreen.SCR_W - 24;
			_arrowY = _posY - _gs._scrollY - 40;
			if (_arrowY < 0)
				_arrowY = 0;
			
			else if (_arrowY > GameScreen.SCR_H - 24)
				_arrowY = GameScreen.SCR_H - 24;
			
		} else if (_posY - _gs._scrollY < -15)
		{
			_onScreen = false;
			_arrow = 1;
			_arrowY = 0;
			_arrowX = _posX - _gs._scrollX - 12;
		} else if (_posY - _gs._scrollY > GameScreen.SCR_H + 50)
		{
			_onScreen = false;
			_arrow = 3;
			_arrowY = GameScreen.SCR_H - 24;
			_arrowX = _posX - _gs._scrollX - 12;
		}
	}

	/**
	 * Pressing stands 25 px from the ball on the side of the presser's own goal. The human side
	 * attacks toward high x, so it presses from the ball's left.
	 */
	void Press()
	{
		if (_team == TEAM)
			Go_XY(_gs._ball._realX - 25, _gs._ball._realY);
		else
			Go_XY(_gs._ball._realX + 25, _gs._ball._realY);
	}

	/**
	 * _state 0 is STATIC for outfield players and GOAL for keepers.
	 */
	void Reset()
	{
		_fall = _tackle = _pass = _shoot = _run = _ball = _human = false;
		_closestToBall = _zoneBall = _frontTeamate = false;
		_posZ = 0;
		_state = _anim = 0;
		_frame = _dir;
		_cptCatch = _cptEngage = _cptFall = 0;
	}

	/**
	 * The midfielder keeps his own y and follows only the ball's x.
	 */
	void Support()
	{
		Go_XY(_gs._ball._realX, _posY);
	}

	/**
	 * Approaches the ball and starts a tackle within 40 px. While a tackle runs, Update keeps
	 * sliding the player along _dir, so this returns early to leave the direction locked.
	 */
	void Tackle()
	{
		if (_tackle)
			return;
		
		Go_XY(_gs._ball._realX, _gs._ball._realY);
		if (_distToBall < 40)
		{
			_tackle = true;
			_cptAnim = 0;
		}
	}

	/**
	 * CPU carriers head for fixed points at x = 130 near the low-x goal: player 2 in the centre
	 * lane (y 250), 1 and 4 above it (215), 3 and 5 below (275). Any other number leaves _dir and
	 * _run as they were.
	 */
	void Target_Goal()
	{
		if (_num == 2)
			Go_XY(130, 250);
		else if ((_num == 4) || (_num == 1))
			Go_XY(130, 215);
		else if ((_num == 5) || (_num == 3))
			Go_XY(130, 275);
	}

	/**
	 * Off-ball runs to the side of the box away from the ball. For example, the ball at y ≤ 150
	 * sends a CPU attacker to (165, 270). The human side uses the same pattern near x 700 to 715.
	 */
	void Toward_Goal()
	{
		if (_team == CPU)
		{
			if (_gs._ball._realY <= 150)
				Go_XY(165, 270);
			else if (_gs._ball._realY > 300)
				Go_XY(155, 188);
			else if (_gs._ball._realY <= 225)
				Go_XY(155, 330);
			else
				Go_XY(170, 128);
		} else
		{
			if (_gs._ball._realY <= 150)
				Go_XY(705, 270);
			else if (_gs._ball._realY > 300)
				Go_XY(715, 188);
			else if (_gs._ball._realY <= 225)
				Go_XY(710, 330);
			else
				Go_XY(700, 128);
		}
	}

	/**
	 * Per-tick driver. It runs the player's control logic, then clamps, measures, moves, animates
	 * and attaches the ball in that order. The ball attach comes last so that the ball follows the
	 * position reached this tick.
	 */
	void Update()
	{
		// A fallen player stays down for 16 ticks, but the control logic below still runs.
		if (_fall)
{
			_anim = STOP;
			
			_frame = _dir / 2;
			_cptFall++;
			
			if (_cptFall > 15)
				_fall = false;
		}

		// The human keeper is driven by Goal, which reads the keys itself in G_BALL. During a
		// kick-off only the human player acts here.
		if (_team == TEAM && _human && _num != 0)
			Human();
		
		else
		{
			if (!_gs._engage)
			{
				if (_poste == GOAL)
					Goal();
				
				else
					AI();
			}
		}
		
		// keep inside the field
		if (_posX <= 40 - _posY / 15)
			_posX = 40 - _posY / 15;
		
		// The side limits slant with y: x stays between 40 - y/15 and 860 + y/15, for example 25
		// to 875 at y = 225. Y is kept between 15 and 445.
		if (_posX >= 860 + _posY / 15)
			_posX = 860 + _posY / 15;
		
		if (_posY <= Y_MIN)
			_posY = Y_MIN;
		
		if (_posY >= Y_MAX)
			_posY = Y_MAX;
		
		// This distance is read by the next tick's AI, Goal and Human decisions, and by the
		// contact check at the end of this method.
		_distToBall = _gs._ball.Distance(_posX, _posY, _gs._ball._realX,
				_gs._ball._realY);
		
		// Keepers set their own frame in Goal and never pick up the ball through the contact check
		// below.
		if (_poste == GOAL)
			return;

		if ((!_pass) && (!_shoot) && (!_fall))
{
			if ((!_run) && (!_tackle))
{
				_anim = STOP;
				_frame = _dir / 2;
			} else
			{
				int vx = 0, vy = 0;
				if (_tackle)
				{
					// Sliding tackle: sprite strip 5 for 16 ticks, moving along _dir at running
					// speed.
					_anim = RUN_DOWN + 4;
					_frame = _dir / 2;
					_cptAnim++;
					if (_cptAnim > 15)
						_tackle = false;
				} else
				{
					// Running strips 1 to 4 come from _dir / 2, and the frame cycles 0 to 3 with
					// the main counter.
					_anim = (byte) (RUN_DOWN + _dir / 2);
					_frame = _gs._cptMain % 4;
				}
				// Straight steps are 4 px and diagonal steps 3 px on each axis.
				if (_dir == LEFT)
					vx = -4;
				else if (_dir == RIGHT)
					vx = 4;
				else if (_dir == UP)
					vy = -4;
				else if (_dir == FRONT)
					vy = 4;
				else if (_dir == URIGHT)
{
					vx = +3;
					vy = -3;
				} else if (_dir == DRIGHT)
{
					vx = +3;
					vy = 3;
				} else if (_dir == ULEFT)
{
					vx = -3;
					vy = -3;
				} else if (_dir == DLEFT)
{
					vx = -3;
					vy = +3;
				}
				_posX += vx;
				_posY += vy;
				// scroll
				if ((_ball) && (vx > 0))
{
					// With the ball, the camera follows faster the further the carrier gets ahead
					// of it. In the first quarter of the screen it moves at his speed, in the
					// second at 1.5 times (6 for vx 4, 4 for vx 3 after integer division), and
					// beyond that at 2 times, so it catches up.
					if ((_posX - _gs._scrollX <= GameScreen.SCR_W / 4))
						_gs._scrollX += vx;
					else if (_posX - _gs._scrollX <= 2 * (GameScreen.SCR_W / 4))
						_gs._scrollX += vx * 3 / 2;
					else
						_gs._scrollX += vx * 2;
				} else if ((_ball) && (vx < 0))
{
					if ((_posX - _gs._scrollX >= 3 * (GameScreen.SCR_W / 4)))
						_gs._scrollX += vx;
					else if (_posX - _gs._scrollX >= 2 * (GameScreen.SCR_W / 4))
						_gs._scrollX += vx * 3 / 2;
					else
						_gs._scrollX += vx * 2;
				} else if ((_ball) && (vx == 0))
{
					// Moving straight vertically, the camera re-centres x by 4 px per tick once
					// the carrier is more than 5 px off centre.
					if (_posX - _gs._scrollX >= GameScreen.SCR_W / 2 + 5)
						_gs._scrollX += 4;
					else if (_posX - _gs._scrollX <= GameScreen.SCR_W / 2 - 5)
						_gs._scrollX -= 4;
				}
				if ((_ball) && (vy > 0))
{
					if ((_posY - _gs._scrollY <= GameScreen.SCR_H / 4))
						_gs._scrollY += vy;
					else if (_posY - _gs._scrollY <= 2 * (GameScreen.SCR_H / 4))
						_gs._scrollY += vy * 3 / 2;
					else
						_gs._scrollY += vy * 2;
				} else if ((_ball) && (vy < 0))
{
					if ((_posY - _gs._scrollY >= 3 * (GameScreen.SCR_H / 4)))
						_gs._scrollY += vy;
					else if (_posY - _gs._scrollY >= 2 * (GameScreen.SCR_H / 4))
						_gs._scrollY += vy * 3 / 2;
					else
						_gs._scrollY += vy * 2;
				} else if ((_ball) && (vy == 0))
{
					if (_posY - _gs._scrollY >= GameScreen.SCR_H / 2 + 5)
						_gs._scrollY += 4;
					else if (_posY - _gs._scrollY <= GameScreen.SCR_H / 2 - 5)
						_gs._scrollY -= 4;
				}
			}
		} else
		{
			if (_pass)
			{
				// A pass shows strip 6 for four ticks.
				_anim = RUN_DOWN + 5;
				_frame = _dir / 2;
				_cptAnim++;
				if (_cptAnim == 4)
					_pass = false;
			} else if (_shoot)
			{
				// _cptAnim 0 means the shot is still charging, and the pose holds while fire is
				// held. Human sets 1 on release, and the kick pose then ends when the count
				// reaches 5.
				if (_cptAnim == 0)
					_anim = RUN_DOWN + 5;
				
				// shot charging
				else
				{
					_anim = RUN_DOWN + 5;
					_cptAnim++;
					if (_cptAnim == 5)
						_shoot = false;
				}
				_frame = _dir / 2;
			}
		}

		// ball at the player's feet
		if (_ball)
		{
			// Offsets put the ball at the feet for each facing. The drawn y subtracts the player's
			// height _posZ.
			int flx = 0, fly = 0;
			switch (_dir)
			{
				case LEFT:
					flx = -12;
					fly = 3;
					break;
					
				case RIGHT:
					flx = +15;
					fly = 3;
					break;
					
				case FRONT:
					flx = 0;
					fly = 14;
					break;
					
				case ULEFT:
					flx = -12;
					fly = 3;
					break;
					
				case URIGHT:
					flx = 0;
					fly = -3;
					break;
					
				case UP:
					flx = 0;
					fly = -3;
					break;
					
				case DLEFT:
					flx = 0;
					fly = 14;
					break;
					
				case DRIGHT:
					flx = 15;
					fly = 3;
					break;
			}
			_gs._ball._state = 0;
			if (_run)
				_gs._ball._frame = _gs._cptMain % 4;
			
			else
				_gs._ball._frame = 4;
			_gs._ball._realX = _posX + flx;
			_gs._ball._realZ = _posZ;
			_gs._ball._realY = _posY + fly;
			_gs._ball._posX = _posX + flx;
			_gs._ball._posY = _posY + fly - _posZ;
			// A CPU kick-off taker passes back after 16 ticks in possession, which ends the
			// kick-off.
			if ((_team == CPU) && (_gs._engage))
{
				_cptEngage++;
				if (_cptEngage > 15)
{
					_gs.Cpu_Pass(_num, BACK);
					_gs._engage = false;
				}
			}
		} else if (_distToBall < 15)
{
			// Contact picks up the ball unless the player is down, or the ball is marked not
			// interceptable and the player is not tackling.
			if ((_fall) || ((!_gs._ball._interceptable) && (!_tackle)))
				return;
			
			Catch_Ball();
		}
	}
}
