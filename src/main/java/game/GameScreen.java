/*
 * Runs the whole game on one canvas. A thread started by the constructor loops on repaint and
 * serviceRepaints, and paint dispatches on _mainState: an intro, staged loaders that load or free
 * one image per frame, the menus (Update_Menu) and play (Update_Game). Play switches on _gameState
 * between a scrolling match, a pause after a goal, the final score, a pause menu and a penalty
 * shootout, while the menus switch on _menuState. Key events only mark entries of _keyMap, which
 * keyUpdate ages once per frame before the update code reads them. Settings, trophies and
 * tournament progress live in one 36-byte record, read by Load_Records and written by
 * Save_Records.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the constructor can start its own frame loop in run; all game logic runs
 * inside the paint calls that loop triggers.
 */
class GameScreen extends GameCanvas implements Runnable {
	
	/**
	 * Screen size in pixels, used for centring and as the clip rectangle that most drawing code
	 * resets before it draws.
	 */
	static final int SCR_W  = 176;
	static final int SCR_H = 208;
	/**
	 * Length of _img; every image index constant below must stay under 48, and the highest one in
	 * use is SIGNES at 47.
	 */
	static final byte NB_IMG = 48;
	// game states
	static final byte G_INIT = 0;
	/**
	 * Values of _gameState, read by Update_Game and Draw_Game.
	 */
	static final byte G_MAIN = 1;
	static final byte G_PAUSE = 2;
	static final byte G_END = 3;
	static final byte G_GOAL = 4;
	static final byte G_PENO = 5;
	static final byte INTRO = 0;
	static final byte MENU = 1;
	static final byte END = 2;
	static final byte VICTORY = 1;
	static final byte NONE = -1;
	/**
	 * POULE and FINALE are values of _phase, whose third value 2 marks a finished tournament.
	 * TOURNOI and PENALTY are values of _mode; together with MATCH they must match the three rows
	 * of the mode menu, because _mode is set straight from the cursor.
	 */
	static final byte POULE = 0;
	static final byte TOURNOI = 1;
	static final byte PENALTY = 2;
	// player type
	static final byte HUMAN = 0;
	/**
	 * Also used as the row of _results, the offset from PENO_P1, the value of _shooter and the ID
	 * passed to Load_Team.
	 */
	static final byte CPU = 1;
	// teams
	static final byte FOOT = 0;
	/**
	 * Team ids, stored in _teamH, _teamC and _teams; each one is an offset from MENU_FOOT and
	 * selects a run of four values in STATS.
	 */
	static final byte MONK = 1;
	static final byte PUNK = 2;
	static final byte OLD = 3;
	static final byte VAMP = 4;
	// difficulty
	static final byte AMATEUR = 0;
	/**
	 * Difficulty is held in _diff and _tDiff. A won tournament is marked at _trophy[2-difficulty],
	 * so AMATEUR maps to trophy 2 and EXPERT to trophy 0.
	 */
	static final byte PRO = 1;
	static final byte EXPERT = 2;
	static final byte POINTS = 0;
	static final byte LOOSE = 2;
	static final byte DRAW = 3;
	// game modes
	static final byte MATCH = 0;
	// cpu team animation images
	static final byte A_STOP = 11;
	/**
	 * Each A_ value is the matching T_ value plus 7, so Load_Team fills the cpu set through
	 * T_x+7*ID with ID CPU; for example T_STOP+7 = 11 = A_STOP.
	 */
	static final byte A_RUN_DOWN = 12;
	static final byte A_RUN_LEFT = 13;
	static final byte A_RUN_UP = 14;
	static final byte A_RUN_RIGHT = 15;
	static final byte A_TACKLE = 16;
	static final byte A_SHOOT = 17;
	// human team animation images
	static final byte T_STOP = 4;
	/**
	 * T_STOP and these values must stay consecutive, because players are drawn with T_STOP+_anim,
	 * so a player's _anim picks one of the seven images.
	 */
	static final byte T_RUN_DOWN = 5;
	static final byte T_RUN_LEFT = 6;
	static final byte T_RUN_UP = 7;
	static final byte T_RUN_RIGHT = 8;
	static final byte T_TACKLE = 9;
	static final byte T_SHOOT = 10;
	// ball and arrow
	static final byte ARROW = 21;
	static final byte BALL = 18;
	static final byte MENU_BARRE = 22;
	static final byte MENU_LOGO = 23;
	static final byte MENU_PLAYER = 24;
	static final byte MENU_FOOT = 25;
	static final byte MENU_MONK = 26;
	static final byte MENU_PUNK = 27;
	static final byte MENU_OLD = 28;
	static final byte MENU_VAMP = 29;
	/**
	 * Player index 0 of each side is drawn with GOAL_RUN_L or GOAL_RUN_R plus its _anim instead of
	 * the T_ or A_ set, so each MISC slot must directly follow its RUN slot.
	 */
	static final byte GOAL_RUN_L = 30;
	static final byte GOAL_MISC_L = 31;
	static final byte GOAL_RUN_R = 32;
	static final byte GOAL_MISC_R = 33;
	static final byte CUPS = 34;
	static final byte CUPS_SHADOW = 35;
	// goal posts and nets
	static final byte POTEAU_L = 36;
	static final byte POTEAU_R = 37;
	static final byte FILET_L = 38;
	static final byte FILET_R = 39;
	static final byte PENO_BG = 40; // penalty background
	static final byte PENO_BALL = 41;
	static final byte PENO_GOAL = 42;
	static final byte PENO_P1 = 43;
	static final byte PENO_P2 = 44;
	static final byte VISEUR = 45; //target on the goal (when user throw shoot)
	static final byte TABLEAU = 46;
	static final byte SIGNES = 47;
	static final byte SHADOW_BALL = 19;
	static final byte SHADOW_PLAYER = 20;
	//menus
	static final byte M_MAIN = 0;
	static final byte M_HELP = 1;
	static final byte M_SCORES = 2;
	static final byte M_OPTIONS = 3;
	static final byte M_CREDITS = 4;
	static final byte M_CHOOSE_LANG = 5;
	static final byte M_SOUND_START = 6;
	static final byte M_CHOOSE_MODE = 7;
	static final byte M_SETTINGS = 8;
	static final byte M_CHOOSE_TEAM = 9;
	static final byte M_TOURNOI = 10;
	static final byte M_RESTART = 11;
	// key map indices
	static final byte KEY_SOFT1 = 0;
	/**
	 * Indices into _keyMap, which has NB_KEY entries; the numeric keys fill slots 6 to 15 in digit
	 * order.
	 */
	static final byte KEY_SOFT2 = 1;
	static final byte KEY_UP = 2;
	static final byte KEY_DOWN = 3;
	static final byte KEY_LEFT = 4;
	static final byte KEY_RIGHT = 5;
	static final byte KEY_STAR = 16;
	static final byte KEY_POUND = 17;
	static final byte KEY_OK = 18;
	static final byte NB_KEY = 19;
	static final byte KEY_NUM0 = 6;
	static final byte KEY_NUM1 = 7;
	static final byte KEY_NUM2 = 8;
	static final byte KEY_NUM3 = 9;
	static final byte KEY_NUM4 = 10;
	static final byte KEY_NUM5 = 11;
	static final byte KEY_NUM6 = 12;
	static final byte KEY_NUM7 = 13;
	static final byte KEY_NUM8 = 14;
	static final byte KEY_NUM9 = 15;
	//other
	static final byte SND_MENU = 0;
	/**
	 * Besides flagging music, the value is added to text index 9, so the on/off label follows it.
	 */
	static final byte MUSIC_ON  = 0;
	static final byte MUSIC_OFF = 1;
	static final byte FLAGS = 3;
	static final byte FONT_1 = 2;
	static final byte FINALE = 1;
	// phase of a penalty shot
	static final byte P_TARGET = 0;
	static final byte P_SHOOT = 1;
	static final byte P_TRANSIT = 2;
	static final byte P_RESULT = 3;
	
	/**
	 * Image slots indexed by the constants above. The Load_ methods fill the slots a screen needs
	 * and null those of the screen being left, so most slots hold an image only while their screen
	 * is loaded.
	 */
	Image2 _img[];
	Sound _snd;
	MultiOutPut _text = null;
	Image2 _media;
	int _menuState;//state of menu
	int _gameState;//state of game (gameScreen)
	int _mainState;//state of program
	/**
	 * _cptFps counts painted frames, and paint copies it into _fps once a second.
	 */
	int _fps, _cptFps; 
	long _begin;
	/**
	 * _paint stops paint from running its body twice at once. _loadR gives the loading ball's
	 * direction. _loadEnd is set by a Load_ method once its step counter passes its last asset.
	 * _ok and _back hold this frame's confirm and back presses in Update_Menu.
	 */
	boolean _paint, _loadR, _loadEnd, _draw, _teamWin, _engage, _back, _ok;
	/**
	 * paint sets _curMusic to -1 at the start of each frame. Code that wants the music started
	 * sets it to 0, and paint then calls Start_Music after the update.
	 */
	byte _isMusic, _curMusic;
	byte _help;
	byte _lang;
	byte _mode;
	/**
	 * Per key: 0 means idle, 1 to 21 counts the frames it has been held, -1 means just released
	 * and -2 means one frame after release. Code consumes a press by writing -1, so the key reads
	 * as not held until it is pressed again.
	 */
	byte _keyMap[];
	/**
	 * Step counter of the staged loaders: step 0 sets up and frees the previous screen, and each
	 * later step loads one asset.
	 */
	int _cptLoad;
	int _loadX,  _loadY;
	int _cptMessage;
	byte _credits;
	byte _fin1,_fin2;
	byte _curs;
	/**
	 * _returnState is the game state the pause menu resumes. _fromState records whether a shootout
	 * began from the menu or after a drawn tournament final, which decides whether its result sets
	 * _teamWin.
	 */
	int _returnState, _fromState;
	/**
	 * _opp is the _teams and _stats slot of the current tournament opponent.
	 */
	byte _teamC, _teamH, _opp;
	int _mesHelp;
	int _cptMain;
	boolean _showFPS = false;
	/**
	 * _cpuVar bounds the random angle spread of a cpu shot in Cpu_Shoot.
	 */
	int _teamVar = 20;
	int _cpuVar = 20;
	/**
	 * _tDiff and _tLength are the saved tournament copies of difficulty and length, so a resumed
	 * tournament keeps its settings.
	 */
	byte _diff, _length, _tDiff, _tLength;
	/**
	 * Penalty board marks indexed [shooter][round]: 0 is empty, 1 is a goal and 2 is a stopped
	 * shot; SIGNES draws frame mark-1.
	 */
	byte[][] _results;
	//match
	cPlayer _team[];
	cPlayer _cpu[];
	/**
	 * Camera offset into the 900 by 450 pitch; screen x is world x minus _scrollX.
	 */
	int _scrollX, _scrollY;
	/**
	 * _cpuBall says which side has the ball; Update_Game reads the two goal flags to enter G_GOAL.
	 */
	boolean _cpuBall, _teamGoal, _cpuGoal;
	Ball _ball;
	byte _teamScore, _cpuScore;
	/**
	 * _time is the match clock in seconds left, and _seconds is the time of its last tick.
	 */
	int _time;
	long _seconds;
	/**
	 * Horizontal offset of sliding menu items. Each menu change resets it to DX (-90), and it
	 * rises by 10 per frame up to 0, so items slide in over nine frames.
	 */
	int _dx = DX;
	/**
	 * One flag per difficulty: 1 until that tournament is won and 0 after. It is also added to
	 * CUPS, so a won cup draws CUPS and an unwon one draws CUPS_SHADOW.
	 */
	byte[] _trophy ={1, 1, 1};
	/**
	 * Tournament slots: slot 0 is the user's team, and slots 1 to 4 hold the other team ids.
	 */
	byte[] _teams;
	byte[][] _stats;
	byte _phase;
	/**
	 * _nbMatch counts tournament rounds played and drives the fixtures in Update_Tournoi and
	 * Update_Menu.
	 */
	byte _nbMatch, _menuDir;
	int _shootPower, _shootAngle;
	boolean _shoot;
	/**
	 * _cptGoal counts frames of the pause after a goal, and _cptWait counts frames between penalty
	 * shots.
	 */
	int _cptGoal;
	int _cptWait;
	// peno
	byte _shooter;
	int _penoState;
	int _cptCurs;
	/**
	 * _target is the aimed cell, 0 to 5, of the 3 by 2 grid in TARGET: cells 0 to 2 are the top
	 * row and 3 to 5 the bottom row.
	 */
	byte _target, _goalFrame;
	/**
	 * Cell the keeper moves to, on the same grid as _target; it starts at 4, the bottom centre.
	 */
	int _goalDir;
	int _goalX, _goalY, _ballX, _ballY, _ballZ;
	/**
	 * _nbShoot counts the shots taken by both sides; _nbFrame is the current step of a shot's
	 * flight.
	 */
	byte _nbShoot, _nbFrame;
	/**
	 * Time the cpu's shooting turn began; the cpu shoots 3000 ms later.
	 */
	long _shootCpu;
	String _records[];
	// game AIs	
	boolean _passSuccess;
	/**
	 * Pass chosen by Choose_passID or Cpu_Pass: angle, power, distance and receiver index. _passID
	 * is -1 when no receiver was found.
	 */
	int _passAngle, _passPower, _passLength;
	byte _passID;
	/**
	 * Index in _team of the player the user controls.
	 */
	byte _humanID;
	int _targetX, _targetY;
	/**
	 * Draw order of the 13 objects as [id, y] pairs, rebuilt by Sort_Objects every frame.
	 */
	int _disp[][];
	/**
	 * _t is the time the fps count last reset; last_paint is the time run requested the current
	 * frame.
	 */
	long _t;
	long last_paint;
	game_2 midlet;
	//Static values
	static final short SCROLL_X_INIT = 348, SCROLL_Y_INIT = 63;
	static final short SCROLL_X_MAX = 744, SCROLL_X_MIN = -20;
	static final short SCROLL_Y_MAX = 242, SCROLL_Y_MIN = 0;
	static final short BACK_Y = 192;
	static final byte DIR_LEFT = 0;
	static final byte DIR_RIGHT = 1;
	/**
	 * Bytes in the saved record: 0 music, 1 language, 2-4 trophies, 5-24 the 5x4 stats, 25 rounds,
	 * 26-28 finalists and opponent, 29-33 tournament teams, 34 length and 35 difficulty.
	 */
	static final short RECORD_SIZE = 36;
	/**
	 * Range of the user's shot power, which also sets the scale of the power bar in Draw_Game.
	 */
	static final byte SHOOT_POWER_MIN = 5, SHOOT_POWER_MAX = 35;
	/**
	 * Caps on cpu pass power: POWER_MAX for passes under 350 px and LONG_POWER_MAX for longer
	 * ones.
	 */
	static final byte POWER_MAX = 30, LONG_POWER_MAX = 45;
	/**
	 * Values of _mainState, dispatched by paint.
	 */
	static final byte S_INTRO = 0, S_LOAD_BEGIN = 1, S_LOAD_GAME = 2, S_LOAD_MENU = 3, S_LOAD_PENO = 4,
	S_MENU = 5, S_GAME = 6, S_EXIT = 7;
	static final int SHOOT_X = 160, SHOOT_Y_MIN = 120, SHOOT_Y_MAX = 330;
	/**
	 * Pitch size in world pixels.
	 */
	static final short GR_W = 900;
	static final short GR_H = 450;
	/**
	 * One box per player index, given as xmin, xmax, ymin, ymax in world pixels. Var_AI tests the
	 * ball against the user side's box directly and against the cpu side's box mirrored as GR_W
	 * minus x, so cpu index 0 uses x 802 to 900 from this table.
	 */
	static final int[] ZONES_DEF = {0, 98, 150, 300, 0, 295, 0, 240, 86, 360, 135, 315, 0, 295, 210, 450, 262, 900, 0, 240, 262, 900, 210, 450};
	/**
	 * Same layout as ZONES_DEF; Var_AI uses this set for the side that has the ball and ZONES_DEF
	 * for the other side.
	 */
	static final int[] ZONES_ATT = {0, 98, 150, 300, 0, 450, 0, 240, 330, 660, 0, 450, 0, 450, 210, 450, 540, 900, 0, 240, 540, 900, 210, 450};
	static final int DX = -90;
	static final byte Z_MAX = 4;
	/**
	 * x of the back label for each of the six languages, indexed by _lang.
	 */
	static final short[] BACK_X = {130, 130, 130, 130, 130, 130};
	/**
	 * x, y pairs of the three cups on the scores menu.
	 */
	static final int[] TROPHY = {88, 105, 135, 160, 35, 170};
	/**
	 * Four stat values per team, in team id order. Each is drawn as a bar of 10 px per point, so a
	 * value of 4 shows as 40 px.
	 */
	static final byte[] STATS = {2, 3, 3, 2, 3, 1, 2, 4, 2, 4, 2, 1, 2, 2, 1, 5, 4, 2, 1, 3};
	/**
	 * x, y centres of the six penalty cells, top row first.
	 */
	static final int[] TARGET = {47, 61, 90, 61, 133, 61, 47, 104, 90, 104, 133, 104};
	static final byte NB_P = 6;
	/**
	 * Ball image frame for each of the seven flight steps.
	 */
	static final int[] BALL_Z = {0, 1, 1, 2, 3, 4, 4};
	/**
	 * Ball path for each penalty cell: 6 cells times 7 steps of x, y, read at
	 * _target*14+_nbFrame*2. For example, cell 4 step 6 is index 68, which gives 90, 94.
	 */
	static final int[] BALL_XY = 
	{94, 164, 76, 140, 68, 118, 62, 98, 56, 82, 47, 68, 40, 57, 90, 164, 90, 140, 90, 118, 90, 98, 90, 82, 90, 68, 90, 57, 
		86, 164, 104, 140, 112, 118, 118, 98, 124, 82, 133, 68, 140, 57, 81, 172, 72, 156, 
		64, 142, 58, 128, 50, 116, 45, 105, 41, 94, 90, 172, 90, 156, 90, 142, 90, 128, 90,
		116, 90, 105, 90, 94, 99, 172, 108, 156, 116, 142, 122, 128, 130, 116, 135, 105, 139, 94};
	/**
	 * Angle in degrees for each of the eight player directions, read as ANGLE[_dir].
	 */
	static final short[] ANGLE = {270, 225, 180, 135, 90, 45, 0, 315};

	/**
	 * Passing false to GameCanvas keeps the keyPressed and keyReleased callbacks working. GameInit
	 * must finish before the thread starts, because the first paint already uses the arrays it
	 * allocates.
	 */
	public GameScreen(game_2 midlet)
	{
		super(false);
		_cpuBall = false;
		last_paint = 0;
		setFullScreenMode(true);
		_mainState = S_INTRO;
		this.midlet = midlet;
		GameInit();
		(new Thread(this)).start();
	}

	/**
	 * Gives user control to humanID or, when passed -1, to the uncontrolled player among indices 1
	 * to 5 nearest the ball, with a later index winning a tie. The new player is reset and turned
	 * to face the ball.
	 */
	void Change_humanID(int humanID)
	{
		int ID = humanID;
		int distMin = 1000;
		if(ID == -1)
		{
			// Index 0 is left out of the search, so it only gets control when passed explicitly.
			for(byte i = 1; i < 6; i++)
			{
				if(!_team[i]._human && _team[i]._distToBall <= distMin)
				{
					ID = i;
					distMin = _team[i]._distToBall;
				}
			}
		}

		// The current player is cleared before _humanID is replaced, which leaves exactly one
		// player flagged human; if ID equals the current index, it is simply flagged again below.
		_team[_humanID]._human = false;
		_team[_humanID]._anim = 0;
		_humanID = (byte)ID;
		_team[_humanID]._human = true;
		_team[_humanID]._state = 0;
		_team[_humanID]._anim = 0;
		_team[_humanID]._dir = _team[_humanID].Get_Dir(_ball.Get_Absolute_Angle(_team[_humanID]._posX, _team[_humanID]._posY, _ball._realX, _ball._realY));
	}//void

	/**
	 * Picks a pass receiver among indices 1 to 5, other than the controlled player. With -1 it
	 * takes the nearest one within 45 degrees of the facing direction; otherwise it takes player.
	 * Results go to _passID, _passAngle, _passLength and _passPower, which is a sixth of the
	 * distance, so 180 px gives 30. With no match, _passID stays -1.
	 */
	void Choose_passID(int player)
	{
		_passLength = 1000;
		_passID = -1;
		int distAngle[] = new int[6], angle[] = new int[6];
		byte dir = _team[_humanID]._dir;
		for(byte i = 1; i < 6; i++)
		{
			angle[i] = distAngle[i] = 0;
			if(i != _humanID)
			{
				int dist = _ball.Distance(_team[i]._posX, _team[i]._posY, _team[_humanID]._posX, _team[_humanID]._posY);
				angle[i] = _ball.Get_Absolute_Angle(_team[_humanID]._posX, _team[_humanID]._posY, _team[i]._posX, _team[i]._posY);
				// The difference from the facing angle is folded into -180..180, so an angle of 10
				// against a facing of 350 counts as 20 degrees rather than 340.
				int distA = angle[i] - ANGLE[dir];
				if(distA > 180) distA -= 360;
				else if(distA < -180) distA += 360;
				distAngle[i] = _ball.Abs(distA);
				if(player == -1)
				{
					if((distAngle[i] <= 45 || distAngle[i] >= 315) && dist < _passLength)
					{
						_passLength = dist;
						_passAngle = angle[i];
						_passPower = _passLength/6;
						_passID = i;
					}
				}
				else if(i == player)
				{
					_passLength = dist;
					_passAngle = angle[i];
					_passPower = _passLength/6;
					_passID = i;

				}
			}
		}//for
		angle = null;
		distAngle = null;
	}//void

	/**
	 * Passes from a cpu player to the nearest teammate more than 50 px away: on the lower-x side
	 * when receiverID is 0, on the higher-x side otherwise, with later indices winning ties. Power
	 * is a fifth of the distance, capped at 30 for passes under 350 px (ball state 2) and at 45
	 * for longer ones (state 3); 200 px gives 40, capped to 30, and 400 px gives 80, capped to 45.
	 * With no receiver, the ball goes at power 25 in the passer's facing direction.
	 */
	void Cpu_Pass(byte passerID, byte receiverID)
	{
		int dist = 0;
		_passLength = 1000;
		_passID = -1;
		// The passer gives up the ball and switches to its pass animation before the ball starts
		// to move.
		_cpu[passerID]._run = false;
		_cpu[passerID]._pass = true;
		_cpu[passerID]._state = 0;
		_cpu[passerID]._ball = false;
		_cpu[passerID]._cptAnim = 0;
		for(byte i = 0; i < 6; i++)
		{
			if(i != passerID )
			{
				dist = _ball.Distance(_cpu[passerID]._posX, _cpu[passerID]._posY, _cpu[i]._posX, _cpu[i]._posY);
				if(receiverID == 0)
				{
					if(_cpu[i]._posX <= _cpu[passerID]._posX && dist <= _passLength && dist > 50)
					{
						_passLength = dist;
						_passID = i;
					}
				}
				else
				{
					if(_cpu[i]._posX >= _cpu[passerID]._posX && dist <= _passLength && dist > 50)
					{
						_passLength = dist;
						_passID = i;
					}
				}
			}
		}
		if(_passID >= 0)
		{
			_passAngle = _ball.Get_Absolute_Angle(_cpu[passerID]._posX, _cpu[passerID]._posY, _cpu[_passID]._posX, _cpu[_passID]._posY);
			_passPower = _passLength/5;
			if(_passLength < 350)
			{
				if(_passPower >= POWER_MAX) _passPower = POWER_MAX;
				_ball._state = 2;
			}
			else
			{
				if(_passPower >= LONG_POWER_MAX) _passPower = LONG_POWER_MAX;
				_ball._state = 3;
			}
			_ball.Begin_Move(_passPower, _passAngle);
		}
		else
		{
			_ball._state = 2;
			_ball.Begin_Move(25, ANGLE[_cpu[passerID]._dir]);
		}

	}//void

	/**
	 * Shoots with power 15 plus Ball.Random(30) along the shooter's facing angle, turned to a
	 * random side by Ball.Random(_cpuVar) degrees, and puts the ball in state 4.
	 */
	void Cpu_Shoot(byte cpuID)
	{
		_cpu[cpuID]._run = false;
		_cpu[cpuID]._ball = false;
		_cpu[cpuID]._shoot = true;
		_cpu[cpuID]._state = 0;
		_cpu[cpuID]._cptAnim = 1;
		_ball._state = 4;
		_shootPower = 15 + _ball.Random(30);
		// A result of 0 is turned into -1, so the spread is applied to the left or the right.
		int sign = _ball.Random(2);
		if(sign == 0) sign = -1;
		_shootAngle = ANGLE[_cpu[cpuID]._dir] + sign*_ball.Random(_cpuVar);
		_ball.Begin_Move(_shootPower, _shootAngle);
	}//void

	/**
	 * Draws the current game state: the final score panel, the penalty scene with its board, or,
	 * for a match, the pitch, the players and ball in depth order, the goals, a minimap, the clock
	 * and the score. Each update case calls it after its logic, so it shows the frame just
	 * computed.
	 */
	void Draw_Game(Graphics g)
	{
		g.setClip(0, 0, SCR_W, SCR_H);
		switch(_gameState)
		{
		case G_END:
			{
				g.setColor(0x000000);
				g.fillRect(20, 55, 136, 98);
				g.setColor(0xffffff);
				g.fillRect(25, 60, 126, 88);
				int x = 65, y = 115;
				// Shadows are drawn before the figures, so the figures cover them.
				_img[SHADOW_PLAYER].draw(g, x, y+5, 32|2);
				_img[T_STOP].drawFrame(g, x, y, 0, 32|2);
				g.setClip(0, 0, SCR_W, SCR_H);
				_img[SHADOW_PLAYER].draw(g, SCR_W-x, y+5, 32|2);
				_img[A_STOP].drawFrame(g, SCR_W-x, y, 0, 32|2);
				_text.printValue(g, x-5, y+10, _teamScore, 1);
				_text.print(g, 83, y+10, "-", 1);
				_text.printValue(g, SCR_W-x-5, y+10, _cpuScore, 1);
				break;
			}
		case G_PENO:
			{
				_img[PENO_BG].draw(g, 0, 0, 16|4);
				_img[PENO_GOAL].drawFrame(g, _goalX, _goalY, _goalFrame, 32|2);
				_img[PENO_BALL].drawFrame(g, _ballX, _ballY, _ballZ, 32|2);
				// The shooter's image is PENO_P1 plus _shooter, which relies on PENO_P2 directly
				// following PENO_P1.
				_img[PENO_P1+_shooter].drawFrame(g, 77, 196, 2, 32|2);
				g.setClip(0, 0, SCR_W, SCR_H);
				if(_penoState == P_TARGET)
				{
					// On the user's turn the aim shows as the sight image; on the cpu's turn the
					// user moves the keeper, so a yellow dot marks _goalDir instead.
					if(_shooter == HUMAN)
					_img[VISEUR].draw(g, TARGET[2*_target], TARGET[2*_target+1], 1|2);
					else
					{
						g.setColor(0x000000);
						g.fillArc(TARGET[2*_goalDir]-7, TARGET[2*_goalDir+1]-7, 14, 14, 0, 360);
						g.setColor(0xffff00);
						g.fillArc(TARGET[2*_goalDir]-5, TARGET[2*_goalDir+1]-5, 10, 10, 0, 360);
					}
				}
				_img[TABLEAU].draw(g, 0, 0, 16|4);
				// Five rounds per side on the board, 25 px apart; row 0 is the user and row 1 the
				// cpu.
				for(byte i = 0; i < 5; i++)
				{
					if(_results[0][i] > 0)
					_img[SIGNES].drawFrame(g, 14+25*i, 14, _results[0][i]-1, 2|1);
					if(_results[1][i] > 0)
					_img[SIGNES].drawFrame(g, 14+25*i, 39, _results[1][i]-1, 2|1);	
				}
				if(_penoState == P_RESULT)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					g.setColor(0x000000);
					g.fillRect(30, 60, 116, 88);
					g.setColor(0xffffff);
					g.fillRect(35, 65, 106, 78);
					int x = 70, y = 115;
					_img[PENO_P1].drawFrame(g, x, y, 7, 32|2);
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[PENO_P2].drawFrame(g, SCR_W-x, y, 1, 32|2);
					_text.printValue(g, x-5, y+10, _teamScore, 1);
					_text.print(g, 83, y+10, "-", 1);
					_text.printValue(g, SCR_W-x-5, y+10, _cpuScore, 1);
				}
				break;
			}
		case G_GOAL:
		case G_MAIN:
			{
				// draw the grass with white lines
				g.setClip(0, 0, SCR_W, SCR_H);
				for(byte i = -1; i < 13; i++)
				{
					// Fourteen stripes of 100 px, from x -100 to 1300, cover the pitch and the
					// margins the camera can show; only stripes 0 to 10 with even index get the
					// darker green.
					if(i%2 == 0 && i < 12 && i >= 0) g.setColor(0x0bc23b);
					else g.setColor(0x2ad657);
					g.fillRect(i*100-_scrollX, 0-_scrollY, 100, GR_H);
				}
				g.setColor(0xffffff); // middle line
				g.fillRect(448-_scrollX, 0-_scrollY, 4, GR_H);
				//center circle
				for(byte i = 0; i < 4; i++)
				{
					// The circle is drawn four times, each 1 px further left and 2 px wider, which
					// thickens its line sideways.
					g.drawArc(390-i-_scrollX, 165-i-_scrollY, 120+2*i, 120, 0, 360);
				}
				//borders of terrain
				g.fillRect(0-_scrollX, GR_H-4-_scrollY, GR_W, 4);
				g.fillRect(30-_scrollX, 0-_scrollY, 840, 4);
				for(byte i = 0; i < 4; i++)
				{
					// The side lines slant from x 30 at the top to x 0 at the bottom, and four
					// passes give them their width.
					g.drawLine(30+i-_scrollX, 4-_scrollY, i-_scrollX, GR_H-4-_scrollY);
					g.drawLine(870-i-_scrollX, 4-_scrollY, GR_W-i-_scrollX, GR_H-4-_scrollY);
				}
				//draw the goal areas
				g.fillRect(20-_scrollX, 150-_scrollY, 100, 4);
				g.fillRect(10-_scrollX, 300-_scrollY, 105, 4);
				g.fillRect(780-_scrollX, 150-_scrollY, 100, 4);
				g.fillRect(785-_scrollX, 300-_scrollY, 105, 4);
				for(byte i = 0; i < 4; i++)
				{
					g.drawLine(120+i-_scrollX, 150-_scrollY, 110+i-_scrollX, 304-_scrollY);
					g.drawLine(780-i-_scrollX, 150-_scrollY, 785-i-_scrollX, 304-_scrollY);
				}
				// Sorting runs every frame because players and ball move; drawing in ascending y
				// makes lower objects overlap higher ones.
				Sort_Objects();
				//display sorted objects
				for(byte i = 0; i < 13; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					// Ids in _disp: 20 is the ball, 0 to 5 are the user's team, and 6 to 11 are
					// the cpu team at index minus 6.
					int index = _disp[i][0];
					//Draw ball
					if(index == 20)
					{
						// The shadow stays at the ball's ground point _realX, _realY, while the
						// ball itself is drawn at _posX, _posY.
						_img[SHADOW_BALL].draw(g, _ball._realX-_scrollX, _ball._realY-_scrollY+2, 32|2);
						_img[BALL].drawFrame(g, _ball._posX-_scrollX, _ball._posY-_scrollY, _ball._frame, 32|2);
					}
					// draw team
					else if(index < 6)
					{
						int pX = _team[index]._posX-_scrollX;
						int pY = _team[index]._posY-_scrollY;
						// _posZ lifts the figure above its shadow by that many pixels.
						int pZ = _team[index]._posZ;
						_img[SHADOW_PLAYER].draw(g, pX, pY+5, 32|2);
						if(index == 0)
						_img[GOAL_RUN_L+_team[index]._anim].drawFrame(g, pX, pY-pZ, _team[index]._frame, 32|2); 
						else
						_img[T_STOP+_team[index]._anim].drawFrame(g, pX, pY-pZ, _team[index]._frame, 32|2);
						// draw arrow
						if(_team[index]._human)
						{
							// A controlled outfield player who is off screen is shown by an edge
							// arrow at the precomputed _arrowX, _arrowY; otherwise frame 3 of the
							// arrow image floats 37 px above the player.
							if(!_team[index]._onScreen && index != 0)
								_img[ARROW].drawFrame(g, _team[index]._arrowX, _team[index]._arrowY, _team[index]._arrow, 16|4);
							else
								_img[ARROW].drawFrame(g, pX, pY-37-pZ, 3, 32|2);
							//Shoot Power Indicator
							if(_shoot)
							{
								g.setClip(0, 0, SCR_W, SCR_H);
								g.setColor(0x000000);
								// Power bar: the frame is 34 px wide for the 5..35 power range and
								// the fill is the power above SHOOT_POWER_MIN, so power 20 draws 15 px.
								g.fillRect(pX-12, pY+2, SHOOT_POWER_MAX-SHOOT_POWER_MIN+4, 10);
								g.setColor(0xffff00);
								g.fillRect(pX-10, pY+4, _shootPower-SHOOT_POWER_MIN, 6);
								//Shoot Angle Indicator
								g.setColor(0x000000);
								// The angle marker sits a fifth of the Ball.Cos and Ball.Sin
								// values away from the player, with y negated because screen y
								// grows downward.
								g.fillRect(pX+_ball.Cos(_shootAngle)/5-1, pY-_ball.Sin(_shootAngle)/5-1, 8, 8);
								g.setColor(0xffff00);
								g.fillRect(pX+_ball.Cos(_shootAngle)/5, pY-_ball.Sin(_shootAngle)/5, 6, 6);
							}
						}
					}
					// draw cpu
					else
					{
						_img[SHADOW_PLAYER].draw(g, _cpu[index-6]._posX-_scrollX, _cpu[index-6]._posY-_scrollY+5, 32|2);
						if(index == 6)
						_img[GOAL_RUN_R+_cpu[index-6]._anim].drawFrame(g, _cpu[index-6]._posX-_scrollX, _cpu[index-6]._posY-_scrollY-_cpu[index-6]._posZ, _cpu[index-6]._frame, 32|2);
						else
						_img[A_STOP+_cpu[index-6]._anim].drawFrame(g, _cpu[index-6]._posX-_scrollX, _cpu[index-6]._posY-_scrollY-_cpu[index-6]._posZ, _cpu[index-6]._frame, 32|2);
					}
				}//maj fields and objects
				// Posts and nets are drawn after all players, so they cover any player behind
				// them.
				g.setClip(0, 0, SCR_W, SCR_H);
				//Draw goal posts and nets
				_img[POTEAU_L].draw(g, 25-_scrollX, 60+118-_scrollY, 32|8); 
				_img[FILET_L].draw(g, 14-_scrollX, 116-_scrollY, 16|8);
				_img[POTEAU_L].draw(g, 15-_scrollX, 60+236-_scrollY, 32|8);
				_img[POTEAU_R].draw(g, 875-_scrollX, 60+118-_scrollY, 32|4);
				_img[FILET_R].draw(g, 886-_scrollX, 116-_scrollY, 16|4);
				_img[POTEAU_R].draw(g, 885-_scrollX, 60+236-_scrollY, 32|4);
				
				//Draw gameboard
				g.setColor(0xffffff);
				// Minimap: world positions divided by 10 fit the 900 by 450 pitch into 90 by 45 px
				// inside this 92 by 47 frame. The controlled player is yellow, the other user
				// players blue and the cpu players red.
				g.drawRect(83, 156, 47+45, 47);
				g.drawRect(83+1, 156+1, 47+43, 47-2);
				g.drawLine(83+46, 156+1, 83+46, 156+46);
				g.drawLine(83+47, 156+1, 83+47, 156+46);
				for(byte i = 0 ; i < 6; i++)
				{
					g.setColor(0x0000ff);
					if(_team[i]._human) g.setColor(0xffff00);
					g.fillRect(83+_team[i]._posX/10, 156+_team[i]._posY/10, 3, 3);
					g.setColor(0xff0000);
					g.fillRect(83+_cpu[i]._posX/10, 156+_cpu[i]._posY/10, 3, 3);
				}
				//Draw infos
				Draw_Time(g, _time, 3, 2);
				// A two-digit user score starts 9 px further left, so its right end stays next to
				// the dash.
				if(_teamScore < 10)
					_text.printValue(g, 148, 2, _teamScore, 0);
				else 
					_text.printValue(g, 139, 2, _teamScore, 0);
				_text.print(g, 157, 2, "-", 0);
				_text.printValue(g, 166, 2, _cpuScore, 0);
				break;
			}//main
		default: break;
		}//s
		//draw menu button
		_text.print(g, 2, 198, 20, 16|4, 0);
	}//draw game

	/**
	 * Prints a time in seconds as minutes:seconds with two-digit seconds; for example 125 gives
	 * 2:05, with the 0 printed separately before a single seconds digit.
	 */
	void Draw_Time(Graphics g, int time, int x, int y)
	{
		int min = time/60;
		int sec = time%60;
		_text.print(g, x+5, y, ":", 0);
		_text.printValue(g, x, y, min, 0);
		if(sec >=10) _text.printValue(g, x+15, y, sec, 0);
		else {_text.printValue(g, x+16, y, 0, 0); _text.printValue(g, x+24, y, sec, 0);}
	}//void

	/**
	 * Ranks the five tournament slots by points, highest first, with an insertion sort into
	 * IDValues, and stores the top two slots in _fin1 and _fin2. Because >= inserts a slot before
	 * an equal score, a later slot wins a tie: points 7, 4, 7, 2, 1 give _fin1 = 2 and _fin2 = 0.
	 */
	void Finalistes()
	{
		// Six rows leave room for the shift at k = 5; empty rows hold slot -1 with 0 points.
		byte IDValues[][] = new byte[NB_P][2];
		for(byte i = 0; i < NB_P; i++)
		{
			IDValues[i][0] = -1;
			IDValues[i][1] = 0;
		}

		for(byte  i = 0 ; i < 5; i++)
		{
			for(byte j= 0; j < 5; j++)
			{
				if(_stats[i][0] >=IDValues[j][1])
				{
					for(byte k = 5; k > j; k--)
					{
						IDValues[k][0] = IDValues[k-1][0];
						IDValues[k][1] = IDValues[k-1][1];
					}
					IDValues[j][0] = i;
					IDValues[j][1] = _stats[i][0];
					break;
				}
			}
		}

		_fin1 = IDValues[0][0];
		_fin2 = IDValues[1][0];
	}

	void GameExit()
	{
	}//void

	/**
	 * Allocates the key map, image slots, ball, both six-player teams and the tournament tables.
	 * Load_Records comes last because it writes into _stats and _teams. _begin starts the
	 * two-second timer of the intro.
	 */
	void GameInit()
	{
		_keyMap = new byte[NB_KEY];
		_img = new Image2[NB_IMG];
		_ball = new Ball(this);
		_team = new cPlayer[NB_P];
		_cpu = new cPlayer[NB_P];
		for(byte i = 0; i < NB_P; i++) 
		{
			_team[i] = new cPlayer(this, i, HUMAN);
			_cpu[i] = new cPlayer(this, i, CPU);
		}
		_disp = new int[2*NB_P+1][2];
		_teams = new byte[5];
		_stats = new byte[5][4]; //[Points, Vic, Def, Draw]
		_results = new byte[2][5];
		Load_Records();
		_begin = System.currentTimeMillis();
	}//void

	/**
	 * Sets the clock from the match length in minutes, so 2 minutes gives 120 s. A tournament
	 * match uses the tournament length and difficulty instead. The result flags start at a draw
	 * before the players are reset.
	 */
	void Init_Match()
	{
		_cpuScore = 0; _teamScore = 0;
		_time = _length*60;
		if(_mode == TOURNOI) 
		{
			_time = _tLength*60;
			_diff = _tDiff;
		}
		_teamWin = false;
		_draw = true;
		_cpuBall = false;
		Reset_Match();
	}//void

	/**
	 * Starts a shootout with the user shooting first and with the scores and board cleared.
	 */
	void Init_Peno()
	{
		_shooter = HUMAN;
		_cpuScore = 0; _teamScore = 0;
		_nbShoot = 0;
		for(byte i = 0; i < 5; i++)
		{
			_results[0][i] = 0;
			_results[1][i] = 0;
		}
		Reset_Peno();
	}

	/**
	 * Starts the group phase. Slot 0 gets the user's team and slots 1 to 4 keep their own ids,
	 * except that the slot equal to the user's team takes team 0; for example _teamH = PUNK gives
	 * 2, 1, 0, 3, 4. All points and counts are cleared.
	 */
	void Init_Tournoi()
	{
		_phase = POULE;
		_nbMatch = 0;
		_teams[0] = _teamH;
		for(byte i = 1; i < 5; i++)
		{
			_teams[i] = i;
			if(i == _teamH) _teams[i] = 0;
		}
		for(byte i = 0; i < 5; i++) for(byte j = 0 ; j < 4; j++) _stats[i][j] = 0;
	}//void

	/**
	 * Moves the loading ball 10 px per frame between x 28 and 148 (half the screen width plus or
	 * minus 60), turning at each end. The turn tests for equality, so _loadX must start at 28 plus
	 * a multiple of 10, which is what each loader sets.
	 */
	void Load_Anim()
	{
		if(_loadR)
		{
			_loadX += 10;
			if(_loadX == SCR_W/2+60)
			{_loadR = false;}
		}
		else
		{
			_loadX -=10;
			if(_loadX == SCR_W/2-60)
			{_loadR = true; }
		}
	}//void

	/**
	 * With true, loads one match asset per call, chosen by _cptLoad from 1 to 13, and sets
	 * _loadEnd on the call after that. With false, frees the player, shadow, GOAL_ and arrow
	 * slots. Loading one step per frame keeps the loading screen moving between steps.
	 */
	void Load_Game(boolean state)
	{
		if(state)
		{
			if(_cptLoad == 1)
			{
				Load_Team(HUMAN);
			}
			else if(_cptLoad == 2)
			Load_Team(CPU);
			else if(_cptLoad == 3)
			{
				_img[SHADOW_BALL] = new Image2("/gfx/shadow_ball.png", 1 ,1);
			}
			else if(_cptLoad == 4)
			{
				_img[SHADOW_PLAYER] = new Image2("/gfx/shadow_player.png", 1 ,1);
			}
			else if(_cptLoad == 5)
			{
				_img[ARROW] = new Image2("/gfx/arrow.png", 4, 1);
			}
			else if(_cptLoad == 6)
			{
				_img[GOAL_RUN_L] = new Image2("/gfx/player_goal6.png", 1, 2);
			}
			else if(_cptLoad == 7)
			{
				_img[GOAL_RUN_R] = new Image2("/gfx/player_goal1.png", 1, 2);
			}
			else if(_cptLoad == 8)
			{
				_img[GOAL_MISC_L] = new Image2("/gfx/player_goal4.png", 3, 2);
			}
			else if(_cptLoad == 9)
			{
				_img[GOAL_MISC_R] = new Image2("/gfx/player_goal3.png", 3, 2);
			}
			else if(_cptLoad == 10)
			{
				_img[POTEAU_L] = new Image2("/gfx/goal_03.png", 1, 1);
			}
			else if(_cptLoad == 11)
			{
				_img[POTEAU_R] = new Image2("/gfx/goal_01.png", 1, 1);
			}
			else if(_cptLoad == 12)
			{
				_img[FILET_L] = new Image2("/gfx/goal_04.png", 1, 1);
			}
			else if(_cptLoad == 13)
			{
				_img[FILET_R] = new Image2("/gfx/goal_02.png", 1, 1);
			}
			else
			_loadEnd = true;
		}
		else
		{
			_img[T_STOP] = _img[T_RUN_DOWN] = _img[T_RUN_RIGHT] = _img[T_RUN_UP] = _img[T_RUN_LEFT] = _img[T_SHOOT] = _img[T_TACKLE] = null;
			_img[A_TACKLE] = _img[A_STOP] = _img[A_RUN_DOWN] = _img[A_RUN_RIGHT] = _img[A_RUN_UP] = _img[A_RUN_LEFT] = _img[A_SHOOT] = null;
			_img[SHADOW_BALL] = _img[SHADOW_PLAYER] = _img[GOAL_RUN_L] = _img[GOAL_RUN_R] = _img[GOAL_MISC_L] = _img[GOAL_MISC_R] = _img[ARROW] = null;
		}
	}//void

	/**
	 * Uses the same staged scheme for the menus, with steps 1 to 11; slot 1 holds the menu
	 * background. With false, it frees the background, bar, logo and team run images.
	 */
	void Load_Menu(boolean state)
	{
		if(state)
		{
			if(_cptLoad == 1)
			{
				_img[1] = new Image2("/gfx/menu_bg.png", 1, 1);
			}
			else if(_cptLoad == 2)
			{
				_img[MENU_BARRE] = new Image2("/gfx/menu_barre.png", 1, 1);
			}
			else if(_cptLoad == 3)
			{
				// nothing is loaded at this step
			}
			else if(_cptLoad == 4)
			{
				_img[MENU_LOGO] = new Image2("/gfx/menu_logo.png", 1, 1);
			}
			else if(_cptLoad == 5)
			{
				_img[MENU_FOOT] = new Image2("/gfx/player_guy_run_1.png", 4, 1);
			}
			else if(_cptLoad == 6)
			{
				_img[MENU_MONK] = new Image2("/gfx/player_monk_run_1.png", 4, 1);
			}
			else if(_cptLoad == 7)
			{
				_img[MENU_PUNK] = new Image2("/gfx/player_punk_run_1.png", 4, 1);
			}
			else if(_cptLoad == 8)
			{
				_img[MENU_OLD] = new Image2("/gfx/player_old_run_1.png", 4, 1);
			}
			else if(_cptLoad == 9)
			{
				_img[MENU_VAMP] = new Image2("/gfx/player_vampyr_run_1.png", 4, 1);
			}
			else if(_cptLoad == 10)
			{
				_img[CUPS] = new Image2("/gfx/cups1.png", 1, 3);
			}
			else if(_cptLoad == 11)
			{
				_img[CUPS_SHADOW] = new Image2("/gfx/cups2.png", 1, 3);
			}
			else
			_loadEnd = true;
		}
		else
		{
			_img[1] = null;
			_img[MENU_VAMP] = _img[MENU_PLAYER] = _img[MENU_LOGO] = _img[MENU_FOOT] = _img[MENU_MONK] = null;
			_img[MENU_PUNK] = _img[MENU_OLD] = _img[MENU_BARRE] = null;
		}
	}//void

	/**
	 * Uses the same staged scheme for the shootout, with steps 1 to 8; steps 7 and 8 load the
	 * standing image of the user's team and of the cpu's team.
	 */
	void Load_Peno(boolean state)
	{
		if(state)
		{
			if(_cptLoad == 1)
			{
				_img[PENO_BG] = new Image2("/gfx/peno_bg.png", 1, 1);
			}
			else if(_cptLoad == 2)
			{
				_img[PENO_BALL] = new Image2("/gfx/peno_ball.png", 5, 1);
			}
			else if(_cptLoad == 3)
			{
				_img[PENO_GOAL] = new Image2("/gfx/peno_goal.png", 3, 2);
			}
			else if(_cptLoad == 4)
			{
				_img[VISEUR] = new Image2("/gfx/viseur.png", 1, 1);
			}
			else if(_cptLoad == 5)
			{
				_img[TABLEAU] = new Image2("/gfx/peno_tableau.png", 1, 1);
			}
			else if(_cptLoad == 6)
			{
				_img[SIGNES] = new Image2("/gfx/peno_signes.png", 2, 1);
			}
			else if(_cptLoad == 7)
			{
				if(_teamH == FOOT)
				_img[PENO_P1] = new Image2("/gfx/player_guy_stop.png", 4,1);
				else if(_teamH == MONK)
				_img[PENO_P1] = new Image2("/gfx/player_monk_stop.png", 4,1);
				else if(_teamH == PUNK)
				_img[PENO_P1] = new Image2("/gfx/player_punk_stop.png", 4,1);
				else if(_teamH == OLD)
				_img[PENO_P1] = new Image2("/gfx/player_old_stop.png", 4,1);
				else if(_teamH == VAMP)
				_img[PENO_P1] = new Image2("/gfx/player_vampyr_stop.png", 4,1);
			}
			else if(_cptLoad == 8)
			{
				if(_teamC == FOOT)
				_img[PENO_P2] = new Image2("/gfx/player_guy_stop.png", 4,1);
				else if(_teamC == MONK)
				_img[PENO_P2] = new Image2("/gfx/player_monk_stop.png", 4,1);
				else if(_teamC == PUNK)
				_img[PENO_P2] = new Image2("/gfx/player_punk_stop.png", 4,1);
				else if(_teamC == OLD)
				_img[PENO_P2] = new Image2("/gfx/player_old_stop.png", 4,1);
				else if(_teamC == VAMP)
				_img[PENO_P2] = new Image2("/gfx/player_vampyr_stop.png", 4,1);
			}
			else
			_loadEnd = true;
		}
		else
		{
			_img[PENO_BG] = _img[PENO_BALL] = _img[PENO_GOAL] = _img[PENO_P1] = null;
			_img[PENO_P2] = _img[VISEUR] = _img[TABLEAU] = _img[SIGNES] = null;
		}
	}//void

	/**
	 * Sets the defaults (language -1, music on), then reads record 1 in the RECORD_SIZE layout. If
	 * the store has no record, it adds a zeroed one so that Save_Records later has a record 1 to
	 * overwrite. An exception leaves the defaults and whatever had been read before it.
	 */
	void Load_Records()
	{
		try
		{
			byte record[] = new byte[RECORD_SIZE];
			// paint checks for a _lang of -1 to open the language menu on the first start.
			_lang = -1;
			_isMusic = MUSIC_ON;
			RecordStore store = RecordStore.openRecordStore("CF06Record", true);
			if(store.getNumRecords() > 0)
			{
				store.getRecord(1, record, 0);
				_isMusic = record[0];
				_lang = record[1];
				for(byte i = 0; i < 3; i++) _trophy[i] = record[2+i];
				for(byte i = 0; i < 5; i++) for(byte j = 0; j < 4; j++) _stats[i][j] = record[5+i*4+j];
				_nbMatch = record[25];
				_fin1 = record[26]; _fin2 = record[27]; _opp = record[28];
				for(byte i = 0; i < 5; i++) _teams[i] = record[29+i];
				_tLength = record[34]; _tDiff = record[35];
			}
			else
			{
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
		System.gc();
	}//void

	/**
	 * Loads the menu tune into sound slot SND_MENU.
	 */
	void Load_Sound()
	{
		_snd.Load("/level/titre.mid", true, true, SND_MENU);
	}//void

	/**
	 * Loads seven animations for one side. ID HUMAN fills T_STOP to T_SHOOT with _teamH's images,
	 * and ID CPU fills the same slots plus 7, the A_ set, with _teamC's images.
	 */
	void Load_Team(byte ID)
	{
		// load the player animations of the team (human: ID 0, cpu: ID 1)
		if((ID == HUMAN && _teamH == FOOT) || (ID == CPU && _teamC == FOOT))
		{
			_img[T_STOP+7*ID] = new Image2("/gfx/player_guy_stop.png", 4,1);
			_img[T_RUN_DOWN+7*ID] = new Image2("/gfx/player_guy_run_1.png", 4,1);
			_img[T_RUN_RIGHT+7*ID] = new Image2("/gfx/player_guy_run_3.png", 4,1);
			_img[T_RUN_UP+7*ID] = new Image2("/gfx/player_guy_run_2.png", 4,1);
			_img[T_RUN_LEFT+7*ID] = new Image2("/gfx/player_guy_run_4.png", 4,1);
			_img[T_TACKLE+7*ID] = new Image2("/gfx/player_guy_tacle.png", 4,1);
			_img[T_SHOOT+7*ID] = new Image2("/gfx/player_guy_shoot.png", 4,1);
		}
		if((ID == HUMAN && _teamH == MONK) || (ID == CPU && _teamC == MONK))
		{
			_img[T_STOP+7*ID] = new Image2("/gfx/player_monk_stop.png", 4,1);
			_img[T_RUN_DOWN+7*ID] = new Image2("/gfx/player_monk_run_1.png", 4,1);
			_img[T_RUN_RIGHT+7*ID] = new Image2("/gfx/player_monk_run_3.png", 4,1);
			_img[T_RUN_UP+7*ID] = new Image2("/gfx/player_monk_run_2.png", 4,1);
			_img[T_RUN_LEFT+7*ID] = new Image2("/gfx/player_monk_run_4.png", 4,1);
			_img[T_TACKLE+7*ID] = new Image2("/gfx/player_monk_tacle.png", 4,1);
			_img[T_SHOOT+7*ID] = new Image2("/gfx/player_monk_shoot.png", 4,1);
		}
		if((ID == HUMAN && _teamH == PUNK) || (ID == CPU && _teamC == PUNK))
		{
			_img[T_STOP+7*ID] = new Image2("/gfx/player_punk_stop.png", 4,1);
			_img[T_RUN_DOWN+7*ID] = new Image2("/gfx/player_punk_run_1.png", 4,1);
			_img[T_RUN_RIGHT+7*ID] = new Image2("/gfx/player_punk_run_3.png", 4,1);
			_img[T_RUN_UP+7*ID] = new Image2("/gfx/player_punk_run_2.png", 4,1);
			_img[T_RUN_LEFT+7*ID] = new Image2("/gfx/player_punk_run_4.png", 4,1);
			_img[T_TACKLE+7*ID] = new Image2("/gfx/player_punk_tacle.png", 4,1);
			_img[T_SHOOT+7*ID] = new Image2("/gfx/player_punk_shoot.png", 4,1);
		}
		if((ID == HUMAN && _teamH == OLD) || (ID == CPU && _teamC == OLD))
		{
			_img[T_STOP+7*ID] = new Image2("/gfx/player_old_stop.png", 4,1);
			_img[T_RUN_DOWN+7*ID] = new Image2("/gfx/player_old_run_1.png", 4,1);
			_img[T_RUN_RIGHT+7*ID] = new Image2("/gfx/player_old_run_3.png", 4,1);
			_img[T_RUN_UP+7*ID] = new Image2("/gfx/player_old_run_2.png", 4,1);
			_img[T_RUN_LEFT+7*ID] = new Image2("/gfx/player_old_run_4.png", 4,1);
			_img[T_TACKLE+7*ID] = new Image2("/gfx/player_old_tacle.png", 4,1);
			_img[T_SHOOT+7*ID] = new Image2("/gfx/player_old_shoot.png", 4,1);
		}
		if((ID == HUMAN && _teamH == VAMP) || (ID == CPU && _teamC == VAMP))
		{
			_img[T_STOP+7*ID] = new Image2("/gfx/player_vampyr_stop.png", 4,1);
			_img[T_RUN_DOWN+7*ID] = new Image2("/gfx/player_vampyr_run_1.png", 4,1);
			_img[T_RUN_RIGHT+7*ID] = new Image2("/gfx/player_vampyr_run_3.png", 4,1);
			_img[T_RUN_UP+7*ID] = new Image2("/gfx/player_vampyr_run_2.png", 4,1);
			_img[T_RUN_LEFT+7*ID] = new Image2("/gfx/player_vampyr_run_4.png", 4,1);
			_img[T_TACKLE+7*ID] = new Image2("/gfx/player_vampyr_tacle.png", 4,1);
			_img[T_SHOOT+7*ID] = new Image2("/gfx/player_vampyr_shoot.png", 4,1);
		}
	}//void

	/**
	 * Marks every direction key, arrows and number pad alike, as released, so a held key acts once
	 * and must be pressed again.
	 */
	void Reset_Direction_Keys()
	{
		_keyMap[KEY_UP] = -1;
		_keyMap[KEY_DOWN] = -1;
		_keyMap[KEY_LEFT] = -1;
		_keyMap[KEY_RIGHT] = -1;
		_keyMap[KEY_NUM2] = -1;
		_keyMap[KEY_NUM8] = -1;
		_keyMap[KEY_NUM4] = -1;
		_keyMap[KEY_NUM6] = -1;
	}//void

	/**
	 * Puts all players back in place, centres the camera and sets _engage, which stops the clock
	 * while it stays set; this runs at kickoff and after each goal.
	 */
	void Reset_Match()
	{
		for(byte i = 0; i < 6; i++)
		{
			_team[i].Init();
			_cpu[i].Init();
		}
		_shoot = false;
		_scrollX = SCROLL_X_INIT;
		_scrollY = SCROLL_Y_INIT;
		_engage = true;
		_cpuGoal = false;
		_teamGoal = false;
		_seconds = System.currentTimeMillis();
	}//void

	/**
	 * Places the keeper and ball for a new shot, with the keeper and the aim on cell 4, the bottom
	 * centre.
	 */
	void Reset_Peno()
	{
		_goalX = 90;
		_goalY = 118;
		_goalDir = 4;
		_goalFrame = 4;
		_ballX = 90;
		_ballY = 191;
		_ballZ = 0;
		_target = 4;
		_nbFrame = 0;
		_cptWait = 0;
	}//void

	/**
	 * Marks the confirm and soft keys as released, so the next screen does not read the same press
	 * again.
	 */
	void Reset_Valid_Keys()
	{
		_keyMap[KEY_NUM5] = -1;
		_keyMap[KEY_OK] = -1;
		_keyMap[KEY_SOFT1] = -1;
		_keyMap[KEY_SOFT2] = -1;
	}

	/**
	 * Writes all settings and tournament state into record 1, using the byte layout Load_Records
	 * reads. It opens the store without creating it and writes only if a record exists, relying on
	 * Load_Records having made one. Failures are ignored.
	 */
	void Save_Records()
	{
		byte record[] = new byte[RECORD_SIZE];
		try
		{
			RecordStore store = RecordStore.openRecordStore("CF06Record", false);
			if(store.getNumRecords() > 0)
			{
				record[0] = _isMusic;
				record[1] = _lang;
				for(byte i = 0; i < 3; i++) record[2+i] = _trophy[i];
				for(byte i = 0; i < 5; i++) for(byte j = 0; j < 4; j++) record[5+i*4+j] = _stats[i][j];
				record[25] = _nbMatch;
				record[26] = _fin1; record[27] = _fin2; record[28] = _opp;
				for(byte i = 0; i < 5; i++) record[29+i] = _teams[i];
				record[34] = _tLength; record[35] = _tDiff;
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
		}
		record = null;
		System.gc();
	}//void

	/**
	 * Clamps the camera to the SCROLL_ limits.
	 */
	void Scroll_Limits()
	{
		if(_scrollY < SCROLL_Y_MIN){_scrollY = SCROLL_Y_MIN;}
		if(_scrollX > SCROLL_X_MAX){_scrollX = SCROLL_X_MAX;}
		if(_scrollX < SCROLL_X_MIN){_scrollX = SCROLL_X_MIN;}
		if(_scrollY > SCROLL_Y_MAX){_scrollY = SCROLL_Y_MAX;}
	}//void

	/**
	 * Builds the draw order in _disp by insertion on y: player 0 goes in first, then team players
	 * 1 to 5 (ids 1 to 5), the cpu players (ids 6 to 11) and the ball (id 20, by _realY). An
	 * object goes before the first entry whose y is at least its own, so on equal y the object
	 * inserted later is drawn first.
	 */
	void Sort_Objects()
	{
		// Empty entries carry y 1000, which is larger than any pitch y, so a new object lands
		// before them.
		for(byte j =0; j < 2*NB_P+1; j++) {_disp[j][0] = -1; _disp[j][1] = 1000;}
		_disp[0][0] = 0;
		_disp[0][1] = _team[0]._posY;
		for(byte i = 1; i < 6; i++)
		{
			// Only the first 12 entries are searched; the shift drops entry 12, which is still
			// empty while fewer than 13 objects are placed.
			for(byte j = 0; j < 12; j++)
			{
				if(_team[i]._posY <= _disp[j][1])
				{
					for(byte k = 12; k > j; k--)
					{
						_disp[k][0] = _disp[k-1][0];
						_disp[k][1] = _disp[k-1][1];
					}
					_disp[j][0] = i;
					_disp[j][1] = _team[i]._posY;
					break;
				}
			}
		}//team loop
		for(byte i = 0; i < 6; i++)
		{
			for(byte j = 0; j < 12; j++)
			{
				if(_cpu[i]._posY <= _disp[j][1])
				{
					for(byte k = 12; k > j; k--)
					{
						_disp[k][0] = _disp[k-1][0];
						_disp[k][1] = _disp[k-1][1];
					}
					_disp[j][0] = i+6;
					_disp[j][1] = _cpu[i]._posY;
					break;
				}
			}
		}//cpu loop
		for(byte i = 0; i < 12; i++)
		{
			if(_ball._realY <= _disp[i][1])
			{
				for(byte j = 12; j > i; j--)
				{
					_disp[j][0] = _disp[j-1][0];
					_disp[j][1] = _disp[j-1][1];
				}
				_disp[i][0] = 20;
				_disp[i][1] = _ball._realY;
				break;
			}
		}
		// If the ball is lower than all twelve players, the search finds no place for it, and it
		// goes into the last entry.
		if(_disp[12][0] == -1)
		{
			_disp[12][0] = 20;
			_disp[12][1] = _ball._realY;
		}
	}//void

	/**
	 * Runs one frame of play: ages the keys, then either enters the pause menu on the left soft
	 * key or runs and draws the current _gameState.
	 */
	void Update_Game(Graphics g)
	{
		keyUpdate();
		if(_keyMap[KEY_SOFT1] > 0 && _gameState != G_PAUSE)
		{
			Reset_Valid_Keys();
			// The state is saved so that resuming returns to a goal pause, a shootout or the end
			// screen as well as to the match.
			_returnState = _gameState;
			_gameState = G_PAUSE;
			_curs = 0;
			_snd.Stop_Music();
			// Setting 0 asks paint to start music track 0 once this frame ends.
			_curMusic = 0;
		}
		else
		{
			switch(_gameState)
			{
			case G_END:
				{
					if(_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_OK] > 0 || _keyMap[KEY_SOFT1] > 0)
					{
						_keyMap[KEY_NUM5] = -1;
						_keyMap[KEY_OK] = -1;
						_keyMap[KEY_SOFT1] = -1;
						_mainState = S_LOAD_MENU;
						_cptLoad = 0;
						// In a tournament the finished match is scored at once; Update_Tournoi
						// explains how _nbMatch counts the rounds.
						if(_mode == TOURNOI)
						{
							Update_Tournoi();
							// drawn final: decide by penalties
							if(_draw && _nbMatch == 6)
							{
								// _fromState S_GAME lets the shootout result set _teamWin for the
								// final.
								_mainState = S_LOAD_PENO;
								_fromState = S_GAME;
							}
						}
					}
					Draw_Game(g);
					break;
				}
			case G_PENO:
				{
					if(_penoState == P_TARGET)
					{
						if(_shooter == HUMAN)
						{
							if(_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0)
							{
								// Left is allowed only from the middle and right columns, which
								// keeps the aim on the 3 by 2 grid; right, up and down are limited
								// the same way.
								if(_target == 4 || _target == 5 || _target == 1 || _target == 2)
								_target--;
							}
							else if(_keyMap[KEY_NUM6] > 0 || _keyMap[KEY_RIGHT] > 0)
							{
								if(_target == 3 || _target == 4 || _target == 0 || _target == 1)
								_target++;
							}
							else if(_keyMap[KEY_NUM2] > 0 || _keyMap[KEY_UP] > 0)
							{
								if(_target == 3 || _target == 4 || _target == 5)
								_target-=3;
							}
							else if(_keyMap[KEY_NUM8] > 0 || _keyMap[KEY_DOWN] > 0)
							{
								if(_target == 0 || _target == 1 || _target == 2)
								_target+=3;
							}
							else if(_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_NUM0] > 0)
							{
								// The keeper's cell is chosen at random only when the user shoots.
								_penoState = P_SHOOT;
								_goalDir = _ball.Random(6);
								_keyMap[KEY_NUM5] = -1; _keyMap[KEY_NUM0] = -1;
							}
							Reset_Direction_Keys();
						}//human penalty
						else
						{
							if(_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0)
							{
								if(_goalDir == 4 || _goalDir == 5 || _goalDir == 1 || _goalDir == 2)
								_goalDir--;
							}
							else if(_keyMap[KEY_NUM6] > 0 || _keyMap[KEY_RIGHT] > 0)
							{
								if(_goalDir == 3 || _goalDir == 4 || _goalDir == 0 || _goalDir == 1)
								_goalDir++;
							}
							else if(_keyMap[KEY_NUM2] > 0 || _keyMap[KEY_UP] > 0)
							{
								if(_goalDir == 3 || _goalDir == 4 || _goalDir == 5)
								_goalDir-=3;
							}
							else if(_keyMap[KEY_NUM8] > 0 || _keyMap[KEY_DOWN] > 0)
							{
								if(_goalDir == 0 || _goalDir == 1 || _goalDir == 2)
								_goalDir+=3;
							}
							Reset_Direction_Keys();
							// The user has 3000 ms from the start of the turn to place the keeper
							// before the cpu shoots at a random cell.
							if(System.currentTimeMillis() - _shootCpu >= 3000)
							{
								_target = (byte)_ball.Random(6);
								_penoState = P_SHOOT;
								_nbFrame = 0;
							}
						}//cpu penalty
					}
					else if(_penoState == P_SHOOT)
					{
						// Each frame moves the ball one step along its cell's path in BALL_XY
						// while the keeper moves 6 px toward its cell; at cell 4 the keeper stays
						// in place.
						_ballX = BALL_XY[_target*14+_nbFrame*2];
						_ballY = BALL_XY[_target*14+_nbFrame*2+1];
						_ballZ = BALL_Z[_nbFrame];
						// goalkeeper move
						switch(_goalDir)
						{
							case 0:
								_goalX -= 6;
								_goalY -= 6; break;
							case 1:
								_goalY -= 6; break;
							case 2:
								_goalX += 6;
								_goalY -= 6; break;
							case 3:
								_goalX -= 6; break;
							case 5:
								_goalX += 6; break;
							default: break;
						}
						_goalFrame = (byte)_goalDir;
						// At step 5 the shot is stopped if the keeper chose the aimed cell;
						// otherwise it reaches step 6 and scores.
						if(_nbFrame == 5)
						{
							if(_target == _goalDir)
							{
								_penoState = P_TRANSIT;
								_cptWait = 0;
								// Shots alternate, so both shots of a round share slot _nbShoot/2;
								// shot 7 is the cpu's fourth and marks slot 3. From shot 10 on,
								// the sudden-death shots mark slot 0.
								if(_nbShoot < 10) _results[_shooter][_nbShoot/2] = 2;
								else _results[_shooter][0] = 2;
								_nbShoot++;
							}
						}
						else if(_nbFrame == 6)
						{
							_penoState = P_TRANSIT;
							_cptWait = 0;
							if(_nbShoot < 10) _results[_shooter][_nbShoot/2] = 1;
							else _results[_shooter][0] = 1;
							_nbShoot++;
							if(_shooter == HUMAN) _teamScore++;
							else _cpuScore++;
						}
						_nbFrame++;
					}
					else if(_penoState == P_TRANSIT)
					{
						_cptWait++;
						// After 11 frames of waiting: once ten or more shots are taken and both
						// sides have shot equally often, a tie clears the board for another round
						// and a lead ends the shootout.
						if(_cptWait > 10)
						{
							if(_nbShoot >= 10 && _nbShoot%2 == 0)
							{
								if(_cpuScore == _teamScore)
								{
									for(byte i = 0; i < 5; i++)
									{
										_results[0][i] = 0;
										_results[1][i] = 0;
									}
								}
								else{_penoState = P_RESULT;}
							}
							// If the state is still transit, the shootout goes on and the other
							// side shoots next.
							if(_penoState == P_TRANSIT)
							{
								_penoState = P_TARGET;
								_cptWait = 0;
								_shootCpu = System.currentTimeMillis();
								_shooter = (byte)(1-_shooter);
								Reset_Peno();
							}
						}
					}
					else
					{
						if(_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_OK] > 0 || _keyMap[KEY_SOFT1] > 0)
						{
							_keyMap[KEY_NUM5] = -1;
							_keyMap[KEY_OK] = -1;
							_keyMap[KEY_SOFT1] = -1;
							_mainState = S_LOAD_MENU;
							_cptLoad = 0;
							// For a shootout after the tournament final, its score decides whether
							// the user won the cup.
							if(_fromState == S_GAME)
							{
								if(_teamScore > _cpuScore) _teamWin = true;
								else _teamWin = false;
							}
						}
					}
					Draw_Game(g);
					break;
				}
			case G_GOAL:
				{
					// scroll back to the middle of the field
					if(_scrollX < 338) _scrollX += 8;
					else if(_scrollX > 358) _scrollX -= 8;
					// The target windows, 338 to 358 in x and 59 to 67 in y, are at least as wide
					// as the 8 and 4 px steps, so the camera settles inside them instead of
					// jumping past.
					if(_scrollY < 59) _scrollY += 4;
					else if(_scrollY > 67) _scrollY -= 4;
					_cptGoal++;
					// After 75 frames, the side that conceded the goal kicks off.
					if(_cptGoal >= 75)
					{
						if(_cpuGoal) _cpuBall = false;
						else _cpuBall = true;
						Reset_Match();
						_gameState = G_MAIN;
					}
					_ball.Update();
					Draw_Game(g);
					break;
				}
			// There is no break here: G_INIT starts the match and falls through into G_MAIN, so
			// the first frame is already played.
			case G_INIT:
				_gameState = G_MAIN;
				Init_Match();
			case G_MAIN:
				{
					_ball.Update();
					// After a user pass (ball state 2, 3 or 6 with a _passID set), control moves
					// to the receiver when _ball._t equals 2.
					if(_ball._state == 2 || _ball._state == 3 || _ball._state == 6)
					{
						if(_ball._t == 2 && !_cpuBall && _passID >= 0) Change_humanID(_passID);
					}
					//AI
					Var_AI();
					// The order within a frame is ball first, then the AI flags from Var_AI, then
					// the players that read those flags.
					for(byte i = 0; i < 6; i++) {_team[i].Update(); _cpu[i].Update();}
					Scroll_Limits();
					// Check goal
					if( _cpuGoal || _teamGoal )
					{
						_gameState = G_GOAL;
						_cptGoal = 0;
					}
					//Check match results
					if(_teamScore == _cpuScore)
					{
						_draw = true;
						_teamWin = false;
					}
					else if(_teamScore > _cpuScore) //victory
					{
						_draw = false;
						_teamWin = true;
					}
					else //defeat
					{
						_draw = false;
						_teamWin = false;
					}
					// The clock runs only once _engage is cleared after kickoff, and it ticks once
					// per second of real time.
					if(!_engage && System.currentTimeMillis()-_seconds >= 1000)
					{
						_time --;
						_seconds = System.currentTimeMillis();
						if(_time <= 0)
						{
							// For example, with the cpu on the ball at x 150, play continues at
							// 0:00 until the ball passes x 200 or possession changes.
							_time = 0;
							// the match ends only when the ball is away from the attacked goal
							if((_cpuBall && _ball._realX >= 200) || (!_cpuBall && _ball._realX <= 700))
							{
								// All players return to their first animation for the end screen.
								for(byte i = 0; i < 6; i++)
								{
									_team[i]._anim = 0;
									_cpu[i]._anim = 0;
								}
								_gameState = G_END;
							}
						}
					}//time
					Draw_Game(g);
					break;
				}//main
			// Row 0 resumes the saved state, row 1 toggles music and row 2 leaves for the menu.
			case G_PAUSE:
				{
					g.setColor(0x000000);
					g.fillRect(10, 40, 156, 128);
					g.setColor(0xdbf967);
					g.fillRect(15, 45, 146, 118);
					for(byte i = 0; i < 3; i++)
					{
						int font = 1;
						if(_curs == i) font = 0;
						if(i == 0)
						_text.print(g, 40, 60+35*i, 21, 16|4, font);
						else if(i == 1)
						{
							_text.print(g, 40, 60+35*i, 7, 16|4, font);
							_text.print(g, 110, 60+35*i, 9+_isMusic, 16|4, font);
						}
						else  _text.print(g, 40, 60+35*i, 22, 16|4, font);
					}
					_img[BALL].drawFrame(g, 20, 58+35*_curs, _cptMain%8/2, 16|4);
					//check keypad
					if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0)
					{
						Reset_Direction_Keys();
						_curs--;
						if(_curs < 0) _curs = 2;
					}
					else if(_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
					{
						Reset_Direction_Keys();
						_curs++;
						if(_curs > 2 ) _curs = 0;
					}
					if(_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_OK] > 0 || _keyMap[KEY_SOFT1] > 0)
					{
						_keyMap[KEY_NUM5] = -1;
						_keyMap[KEY_OK] = -1;
						_keyMap[KEY_SOFT1] = -1;
						if(_curs == 0) //resume
						{
							_snd.Stop_Music();
							_gameState = _returnState;
						}
						else if(_curs == 1)
						{
							if(_isMusic == MUSIC_ON){_isMusic = MUSIC_OFF; _snd.Stop_Music();}
							else {_isMusic = MUSIC_ON; _curMusic = 0;}
						}
						else //end game
						{
							_mainState = S_LOAD_MENU;
							// _mode MATCH makes S_LOAD_MENU open the main menu instead of the
							// tournament table.
							_mode = MATCH;
							_cptLoad = 0;
						}
					}
					break;
				}//pause
			default: break;
			}//switch
		}
	}//maj game

	/**
	 * Runs and draws one frame of the current menu. It reads confirm (left soft key or select) and
	 * back (right soft key) once into _ok and _back and consumes those keys, draws the background
	 * and logo, slides the items in by _dx, then handles the case for _menuState.
	 */
	void Update_Menu(Graphics g)
	{
		keyUpdate();
		if(_media != null) _media = null;
		_ok = false;
		_back = false;
		if(_keyMap[KEY_SOFT1] > 0 || _keyMap[KEY_OK] > 0)
		{
			_keyMap[KEY_SOFT1] = -1;
			_keyMap[KEY_OK] = -1;
			_ok = true;
		}
		else if(_keyMap[KEY_SOFT2] > 0)
		{
			_keyMap[KEY_SOFT2] = -1;
			_back = true;
		}
		_img[1].draw(g, 0, 0, 16|4);
		// The logo is left off the group table, which fills the top of the screen.
		if(!(_menuState == M_TOURNOI && _phase == POULE))
		_img[MENU_LOGO].draw(g, 88, 0, 16|2); 
		if(_dx < 0)
		{
			_dx += 10;
			if(_dx > 0)
			_dx = 0;
		}
		switch(_menuState)
		{
		case M_TOURNOI:
			{
				if(_phase == POULE)
				{
					_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
					_text.print(g, 2, BACK_Y, 33, 4|16, 1);
					// Each row shows a slot's team, its points, and its wins, defeats and draws
					// from _stats.
					for(byte i = 0; i < 5 ; i++)
					{
						_img[MENU_FOOT+_teams[i]].drawFrame(g, 20, 55+35*i, _cptMain%8/2, 32|2);
					}
					for(byte i = 0; i < 5; i++)
					{
						g.setClip(0, 0, SCR_W, SCR_H);
						if(i==0) g.setColor(0xedff53);
						else g.setColor(0xc4fd86);
						g.fillRect(54, 20+35*i, 120, 35);
						_text.printValue(g, 56, 35+35*i, _stats[i][0], 0);
						_text.print(g, 75, 35+35*i, 46, 0);
						for(byte j = 0; j < 3; j++)
						{
							_text.printValue(g, 120, 23+9*j+35*i, _stats[i][1+j], 1);
							_text.print(g, 132, 23+9*j+35*i, 47+j, 1);
						}
					}
					g.setClip(0, 0, SCR_W, SCR_H);
					g.setColor(0x000000);
					g.fillRect(36+14, 16, 3+1, 175+4);
					g.fillRect(36+136, 16, 3+1, 175+4);
					for(byte i = 0; i < 6; i++)
					{
						g.fillRect(54, 16+35*i, 124, 3+1);
					}	
				}
				else if(_phase == FINALE)
				{
					_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
					_text.print(g, 2, BACK_Y, 33, 4|16, 1);
					g.setClip(0, 0, SCR_W, SCR_H);
					g.setColor(0x000000);
					g.fillRect(15, 65, 136+10, 80);
					g.setColor(0xffffff);
					g.fillRect(20, 70, 136, 70);
					_img[MENU_FOOT+_teams[_fin1]].drawFrame(g, 45, 105, _cptMain%8/2, 32|2);
					_img[MENU_FOOT+_teams[_fin2]].drawFrame(g, 131, 105, _cptMain%8/2, 32|2);
					_text.print(g, 73, 100, "VS", 1);
					for(byte i = 0; i < 2; i++) _text.print(g, 5, 145 + 12*i, 50+i, 16|4, 0);
				}
				else if(_phase == 2)
				{
					if(_teamWin)
					{
						// Difficulty 0 shows cup frame 2. The win is recorded in _trophy the first
						// time this screen is drawn.
						_img[CUPS].drawFrame(g, SCR_W/2, 130, 2-_tDiff, 32|2);
						for(byte i = 0; i < 2; i++)
						_text.print(g, 5, 150 + 12*i, 53+i, 16|4, 0);
						_text.print(g, 5, 174, 41+_tDiff, 16|4, 0);
						if(_trophy[2-_tDiff] == 1) _trophy[2-_tDiff] = 0;
					}
					else _text.print(g, 5, 160, 55, 16|4, 0);
				}
				// Confirm advances the tournament according to _nbMatch. Values 0, 1, 2 and 4
				// start the match against slot 1, 2, 3 and 4; 3 is a round the user sits out,
				// scored at once. At 5, after the group, it either ends the tournament if the user
				// is not in the top two or shows the final, and from the final screen it starts
				// the final. At 6, after the final, it resets the tournament.
				if(_ok)
				{
					if(_nbMatch != 3 && _nbMatch < 5)
					{
						_teamH = _teams[0]; _mainState = S_LOAD_GAME;
						_cptLoad = 0;
						_opp = (byte)(_nbMatch+1);
						if(_nbMatch == 4) _opp = _nbMatch;
						_teamC = _teams[_opp];
					}
					else if(_nbMatch == 3) Update_Tournoi();
					else if(_nbMatch == 5)
					{
						if(_phase == POULE)
						{
							Finalistes();
							// human team not in the final
							if(_fin1 != 0 && _fin2 != 0)
							{
								Init_Tournoi();
								_menuState = M_MAIN;
							}
							else _phase = FINALE;
						}
						else if(_phase == FINALE)
						{
							_teamH = _teams[0];
							_mainState = S_LOAD_GAME;
							_cptLoad = 0;
							// The cpu finalist is whichever of _fin1 and _fin2 is not the user's
							// slot 0.
							if(_fin1 == 0) _teamC = _teams[_fin2];
							else _teamC = _teams[_fin1];
							_phase = 2;
						}
					}
					else
					{
						Init_Tournoi();
						_menuState = M_MAIN;
						_curMusic = 0;
					}
					// Saving after every step lets the tournament be resumed later.
					Save_Records();
				}
				else
				{
					if(_back)
					{
						_menuState = M_CHOOSE_MODE;
						_mode = MATCH;
						_curs = 0;
						_dx = DX;
						Save_Records();
					}
				}
				break;
			}
		case M_RESTART:
			{
				_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
				_text.print(g, 2, BACK_Y, 33, 4|16, 1);
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0 || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					// Two rows: 0 continues the saved tournament and 1 starts a new one through
					// the settings.
					_curs = (byte)(1-_curs);
				}
				Reset_Direction_Keys();
				for(byte i = 0; i < 2; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+50*i, 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					_text.print(g, _dx+30, 53+50*i, 44+i, 16|4, font);
				}
				_img[BALL].drawFrame(g, _dx+10, 53-2+50*_curs, _cptMain%8/2, 16|4);
				if(_ok)
				{
					if(_curs == 1)//new
					{
						_menuState = M_SETTINGS;
						_diff = AMATEUR;
						_length = 2;
						_curs = 0;
						_dx = DX;
					}
					else if(_curs == 0)
					{
						_menuState = M_TOURNOI;
						_curs = 0;
						_dx = DX;
					}
				}
				else
				{
					if(_back)
					{
						_menuState = M_CHOOSE_MODE; 
						_mode = MATCH;
						_curs = 0;
						_dx = DX;
					}
				}
				break;
			}
		case M_HELP:
			{
				// Help has two pages; confirm goes from the first page to the second, then back to
				// the main menu.
				if(_help == 0)
				{
					for(byte i = 0; i < 8; i++)
					{
						_text.print(g, 1, 50+15*i, 58+i, 16|4, 0);
					}
				}
				else
				{
					_text.print(g, 1, 50, 66, 16|4, 0);
					for(byte i = 0; i < 3; i++)
					{
						_text.print(g, 1, 70 + 15*i, 67+i, 16|4, 0);
					}
					for(byte i = 0; i < 3; i++)
					{
						_text.print(g, 1, 120 + 15*i, 70+i, 16|4, 0);
					}
					for(byte i = 0; i < 3; i++)
					{
						_text.print(g, 1, 170 + 15*i, 73+i, 16|4, 0);
					}	
				}
				if(_ok)
				{
					if(_help == 0)
					{
						_help = 1;
					}
					else
					{
						_dx = DX;
						_menuState = M_MAIN;
						_curs = 0;
					}
				}
				else if(_back)
				{
					_dx = DX;
					_menuState = M_MAIN;
					_curs = 0;
				}
				break;
			}
		case M_CHOOSE_MODE:
			{
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0)
				{
					_curs--;
					if(_curs < 0) _curs = 2;
				}
				else if(_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					_curs++;
					if(_curs > 2) _curs = 0;
				}
				Reset_Direction_Keys();
				for(byte i = 0; i < 3; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+25*i, 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					_text.print(g, _dx+30, 53+25*i, 28+i, 16|4, font);
				}
				_img[BALL].drawFrame(g, _dx+10, 51+25*_curs, _cptMain%8/2, 16|4);
				if(_ok)
				{
					// _mode is the cursor row: 0 is a match, 1 a tournament and 2 penalties.
					_mode = _curs;
					if(_mode == MATCH)
					{
						_menuState = M_SETTINGS;
						_diff = AMATEUR;
						_length = 2;
						_curs = 0;
						_dx = DX;
					}
					else if(_mode == TOURNOI)
					{
						// a tournament already in progress can be continued
						boolean opened = false;
						// Any slot with points means a group has started; a new or reset
						// tournament has zero points everywhere.
						for(byte i = 0; i < 5; i++) {if(_stats[i][0] > 0) { opened = true; break;} }
						if(opened)
						{
							_menuState = M_RESTART;
							_curs = 0;
							_dx = DX;
						}
						else
						{
							_menuState = M_SETTINGS;
							_diff = AMATEUR;
							_length = 2;
							_curs = 0;
							_dx = DX;
						}
					}
					else
					{
						_menuState = M_CHOOSE_TEAM;
						_teamH = FOOT;
						_teamC = PUNK;
						_curs = 0;
						_dx = DX;
						_cptMessage = 0;
						_mesHelp = 30;
					}
				}//ok
				else
				{
					if(_back)
					{
						_menuState = M_MAIN;
						_curs = 0;
						_dx = DX;
					}
				}
				break;
			}//choose mode
		case M_SETTINGS:
			{
				_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
				_text.print(g, 2, BACK_Y, 33, 4|16, 1);
				// In a tournament, the highest difficulty offered depends on the trophies won:
				// winning AMATEUR (trophy 2) opens PRO, and winning PRO (trophy 1) opens EXPERT. A
				// single match offers all three.
				int max = 2;
				if(_mode == TOURNOI)
				{
					if(_trophy[1] == 0) max = 2;
					else if(_trophy[2] == 0) max = 1;
					else max = 0;
				}
				//Check input
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0 || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					_curs = (byte)(1-_curs);
				}
				else
				{
					if(_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_NUM6] > 0 || _keyMap[KEY_RIGHT] > 0)
					{
						if(_curs == 0)
						{
							_diff++;
							if(_diff > max) _diff = 0;
						}
						else
						{
							// Match length cycles through 2, 4 and 6 minutes.
							_length += 2;
							if(_length > 6)	_length = 2;
						}
					}
					else if(_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0)
					{
						if(_curs == 0)
						{
							_diff--;
							if(_diff < 0) _diff = (byte)max;
						}
						else
						{
							_length -= 2;
							if(_length < 2) _length = 6;
						}
					}
				}
				// The tournament settings are copied every frame, so they hold whatever was shown
				// when the menu is left.
				if(_mode == TOURNOI) {_tLength = _length; _tDiff = _diff;}
				Reset_Direction_Keys();
				_keyMap[KEY_NUM5] = -1;
				for(byte i = 0; i < 2; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+60*i, 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					_text.print(g, _dx+30, 53+60*i, 38+i, 16|4, font);
				}
				_img[BALL].drawFrame(g, _dx+10, 51+60*_curs, _cptMain%8/2, 16|4);
				_text.print(g, _dx+20, 80, 41+_diff, 16|4, 1);
				_text.printValue(g, _dx+20, 140, _length, 16|4, 1);
				_text.print(g, _dx+35, 140, 40, 16|4, 1);
				if(_ok)
				{
					_menuState = M_CHOOSE_TEAM;
					_teamH = FOOT;
					_teamC = PUNK;
					_curs = 0;
					_dx = DX;
					_cptMessage = 0;
					_mesHelp = 30;
				}
				else
				{
					if(_back)
					{
						_menuState = M_CHOOSE_MODE;
						_mode = MATCH;
						_curs = 0;
						_dx = DX;
					}
				}
				break;
			}//settings
		case M_CHOOSE_TEAM:
			{
				_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
				_text.print(g, 2, BACK_Y, 33, 4|16, 1);
				// The user can pick teams 0 to 2 at first, up to 3 after the PRO cup and up to 4
				// after the EXPERT cup; the cpu may be any of 0 to 4.
				int max = 2;
				if(_trophy[1] == 0) max = 3;
				if(_trophy[0] == 0) max = 4;
				// In a tournament only the user's team is chosen, so the cursor stays on row 0.
				if((_mode != TOURNOI) && (_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0 || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0))
				{
					_curs = (byte)(1-_curs);
				}
				else if(_keyMap[KEY_NUM5] > 0 || _keyMap[KEY_NUM6] > 0 || _keyMap[KEY_RIGHT] > 0)
				{
					if(_curs == 0)
					{
						_teamH++;
						if(_teamH > max) _teamH = 0;
					}
					else
					{
						_teamC++;
						if(_teamC > 4) _teamC = 0;
					}
				}
				else if(_keyMap[KEY_NUM4] > 0 || _keyMap[KEY_LEFT] > 0)
				{
					if(_curs == 0)
					{
						_teamH--;
						if(_teamH < 0) _teamH = (byte)max;
					}
					else
					{
						_teamC--;
						if(_teamC < 0) _teamC = 4;
					}
				}
				Reset_Direction_Keys();
				_keyMap[KEY_NUM5] = -1;
				int h = 2; if(_mode == TOURNOI) h = 1;
				for(byte i = 0; i < h; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+70*i, 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					_text.print(g, _dx+30, 53+70*i, 31+i, 16|4, font);
				}
				_img[BALL].drawFrame(g, _dx+10, 51+70*_curs, _cptMain%8/2, 16|4);
				_img[MENU_FOOT+_teamH].drawFrame(g, _dx+20, 115, _cptMain%8/2, 32|2);
				if(_mode != TOURNOI)
					_img[MENU_FOOT+_teamC].drawFrame(g, _dx+20, 185, _cptMain%8/2, 32|2);
				for(byte i = 0; i < 4; i++)
				{
					_text.print(g, _dx+40, 70+12*i, 34+i, 16|4, 1);
					g.setColor(0x000000);
					g.setClip(0, 0, SCR_W, SCR_H);
					g.fillRect(_dx+115, 70+12*i, 2+10*5, 6+4);
					g.setColor(0xffff00);
					// Each bar is 10 px per STATS value of the selected team.
					g.fillRect(_dx+115+1, 70+1+12*i, 10*STATS[4*_teamH+i], 4+4);
					if(_mode != TOURNOI)
					{
						_text.print(g, _dx+40, 140+12*i, 34+i, 16|4, 1);
						g.setColor(0x000000);
						g.setClip(0, 0, SCR_W, SCR_H);
						g.fillRect(_dx+115, 140+12*i, 2+10*5, 6+4);
						g.setColor(0xffff00);
						g.fillRect(_dx+115+1, 140+1+12*i, 10*STATS[4*_teamC+i], 4+4);
					}
				}
				// scrolling help text
				_text.print(g, _mesHelp, 180, 76, 16|4, 0);
				// The help line scrolls 2 px per frame and restarts from the right edge after
				// passing x -300.
				_mesHelp -= 2;
				if(_mesHelp < -300) _mesHelp = SCR_W;
				// A nonzero _cptMessage shows the same-team warning for about 20 frames.
				if(_cptMessage > 0)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					g.setColor(0x000000);
					g.fillRect(15, 60, SCR_W-2*15, 88);
					g.setColor(0xffffff);
					g.fillRect(20, 65, SCR_W-2*20, 78);
					for(byte i = 0; i < 2; i++)
					_text.print(g, 10, 95 + 12*i, 56+i, 16|2, 0);
					_cptMessage++;
					if(_cptMessage > 20) _cptMessage = 0;
				}
				if(_ok)
				{
					if(_mode == MATCH)
					{
						// The menu refuses to start with both sides on the same team.
						if(_teamC == _teamH) _cptMessage = 1;
						else
						{
							_mainState = S_LOAD_GAME;
							_cptLoad = 0;
						}
					}
					else if(_mode == PENALTY)
					{
						if(_teamC == _teamH) _cptMessage = 1;
						else
						{
							_mainState = S_LOAD_PENO;
							_cptLoad = 0;
							_fromState = S_MENU;
						}
					}
					else
					{
						// In a tournament, confirm opens the group table for a fresh tournament.
						_menuState = M_TOURNOI;
						_curs = 0;
						_dx = DX;
						Init_Tournoi();
					}
				}
				else
				{
					if(_back)
					{
						// Back returns to the mode menu for penalties, which have no settings
						// screen, and to the settings otherwise.
						if(_mode == PENALTY)
						{
							_menuState = M_CHOOSE_MODE;
							_mode = MATCH;
							_curs = 0;
							_dx = DX;
						}
						else
						{
							_menuState = M_SETTINGS;
							_diff = AMATEUR;
							_length = 2;
							_curs = 0;
							_dx = DX;
						}
					}
				}
				break;
			}//choose team
		case M_OPTIONS:
			{
				_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0 || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					Reset_Direction_Keys();
					_curs = (byte)(1-_curs);
				}
				for(byte i = 0; i < 2; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+25*i, 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					if(i == 0)
					{
						_text.print(g, _dx+30, 53, 7, 16|4, font);
						_text.print(g, _dx+85, 53, 9+_isMusic, 16|4, font);
					}
					else _text.print(g, _dx+30, 78, 11, 16|4, font);
				}
				_img[BALL].drawFrame(g, _dx+10, 53+25*_curs, _cptMain%8/2, 16|4);
				if(_ok)
				{
					if(_curs == 0)
					{
						if(_isMusic == MUSIC_ON)
						{
							_isMusic = MUSIC_OFF; 
							_snd.Stop_Music();
						}
						else 
						{
							_isMusic = MUSIC_ON; 
							_curMusic = 0; 
						}
					}
					else
					{
						// The flags image is loaded only while the language menu is open and is
						// freed when leaving it.
						_img[FLAGS] = new Image2("/gfx/flags.png", 2, 6);
						_menuState = M_CHOOSE_LANG;
					}
				}
				else
				{
					if(_back)
					{
						_dx = DX;
						_menuState = M_MAIN;
						_curs = 0;
					}
				}
				break;
			}
		case M_CREDITS:
			{
				if(_credits == 1)
				_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
				for(byte i = 0; i < 4; i++)
				{
					_text.print(g, 1, 50+35*i, 12+i*2, 4, 0);
					_text.print(g, 1, 62+35*i, 13+i*2, 4, 1);
				}
				if(_ok || _back)
				{
					_menuState = M_MAIN;
					_curs = 0;
					_dx = DX;
				}
				break;
			}
		case M_CHOOSE_LANG:
			{
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0)
				{
					_lang--;
					if(_lang < 0) _lang = 5;
				}
				else if(_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					_lang++;
					if(_lang > 5) _lang = 0;
				}
				Reset_Direction_Keys();
				for(byte i = 0; i < 6; i++)
				{
					// Each flag has two frames: 2*i when selected and 2*i+1 otherwise.
					if(_lang == i) _img[FLAGS].drawFrame(g, SCR_W/2, 50+i*25, i*2, 2);
					else _img[FLAGS].drawFrame(g, SCR_W/2, 50+i*25, 1+i*2, 2);
				}
				if(_ok || _back)
				{
					// texts already loaded: language changed from the options
					if(_text != null)
					{
						_text = null;
						_menuState = M_OPTIONS;
						_dx = DX;
					}
					else _menuState = M_SOUND_START;
					// In both cases the text set is rebuilt in the chosen language.
					_text = new MultiOutPut(SCR_W, SCR_H, -4, _lang);
					_img[FLAGS] = null;
					System.gc();
				}
				break;
			}
		case M_SOUND_START:
			{
				_img[MENU_BARRE].draw(g, _dx, 50, 16|4);
				_text.print(g, 10+_dx, 53, 27, 4|16, 1);
				for(byte i = 0; i < 2; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+25*(i+1), 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					_text.print(g, _dx+45, 53+25*(i+1), 9+i, 4|16, font);
				}
				_img[BALL].drawFrame(g, _dx+25, 51+25*(_curs+1), _cptMain%8/2, 16|4);
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0 || _keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					Reset_Direction_Keys();
					_curs = (byte)(1-_curs);
				}
				if(_ok || _back)
				{
					Reset_Valid_Keys();
					_menuState = M_MAIN;
					_dx = DX;
					// Row 0 turns music on and requests it to start; row 1 turns it off.
					if(_curs == 0) {_isMusic = MUSIC_ON; _curMusic = 0;}
					else _isMusic = MUSIC_OFF; 
					_curs = 0;
				}
				break;
			}
		case M_MAIN:
			{
				//check keypad
				if(_keyMap[KEY_UP] > 0 || _keyMap[KEY_NUM2] > 0)
				{
					_curs--;
					if(_curs < 0) _curs = 5;
				}
				else if(_keyMap[KEY_DOWN] > 0 || _keyMap[KEY_NUM8] > 0)
				{
					_curs++;
					if(_curs > 5) _curs = 0;
				}
				Reset_Direction_Keys();
				for(byte i = 0; i < 6; i++)
				{
					g.setClip(0, 0, SCR_W, SCR_H);
					_img[MENU_BARRE].draw(g, _dx, 50+25*i, 16|4);
					int font = 1;
					if(_curs == i) font = 0;
					// Main menu labels are text entries 0 to 5, matching the cursor rows acted on
					// below.
					_text.print(g, _dx+30, 53+25*i, i, 16|4, font);
				}
				_img[BALL].drawFrame(g, _dx+10, 51+25*_curs, _cptMain%8/2, 16|4);
				if(_ok)
				{
					switch(_curs)
					{
					case 5:
						_mainState = S_EXIT;
						break;
					case 4:
						_menuState = M_CREDITS;
						_credits = 0;
						break;
					case 3:
						_menuState = M_SCORES;
						break;
					case 2:
						_menuState = M_OPTIONS;
						_curs = 0;
						_dx = DX;
						break;
					case 1:
						_menuState = M_HELP;
						_help = 0;
						_curs = 0;
						break;
					case 0:
						_menuState = M_CHOOSE_MODE;
						_mode = MATCH;
						_dx = DX;
						break;
					default: break;
					}
				}
				break;
			}
		case M_SCORES:
			{
				_text.print(g, BACK_X[_lang], BACK_Y, 6, 4|16, 1);
				for(byte i = 0; i < 3; i++)
				{
					// Frame i picks the cup of each difficulty, and adding _trophy[i] chooses the
					// plain or shaded image.
					_img[CUPS+_trophy[i]].drawFrame(g, TROPHY[2*i], TROPHY[2*i+1], i, 32|2);
				}
				if(_back)
				{
					_dx = DX;
					_menuState = M_MAIN;
					_curs = 0;
				}
				break;
			}
		default: break;
		}//s
	}//maj menu

	/**
	 * Scores a finished round and plays that round's cpu-only fixtures with random results: a win
	 * is worth 3 points and a draw 1 point each. _nbMatch is counted up first. Rounds 1 to 3 count
	 * the user's result; round 4 is the user's bye and scores two cpu matches; rounds 5 and 6 (the
	 * final) add the user's result plus slot 1 against slot 2. Rounds 1 to 5 make each of the five
	 * slots meet every other slot once.
	 */
	void Update_Tournoi()
	{
		_nbMatch++;
		// The user's result is skipped only in round 4, the bye.
		if(_nbMatch != 4)
		{
			if(_teamWin)
			{
				_stats[0][0] += 3;
				_stats[0][1]++;
				_stats[_opp][2]++;
			}
			else if(_draw)
			{
				_stats[0][0]++;
				_stats[_opp][0]++;
				_stats[0][3]++;
				_stats[_opp][3]++;
			}
			else
			{
				_stats[_opp][0] += 3;
				_stats[0][2]++;
				_stats[_opp][1]++;
			}
		}
		// random result for the match between two cpu teams, opp1 against opp2, and in round 4
		// also opp3 against opp4
		int opp1 = -1, opp2 = -1, opp3 = -1, opp4 = -1;
		if(_nbMatch == 1) {opp1 = 2; opp2 = 3;}
		else if(_nbMatch == 2) {opp1 = 3; opp2 = 4;}
		else if(_nbMatch == 3) {opp1 = 1; opp2 = 4;}
		else if(_nbMatch == 4) {opp1 = 1; opp2 = 3; opp3 =2; opp4 =4;}
		else {opp1 = 1; opp2 = 2;}
		// The loop runs once, or twice when opp3 is set: after each pass opp3 moves into opp1 and
		// is then cleared, so the pass after that ends on opp1 = -1.
		for(; opp1 >= 0; opp1 = opp3, opp2 = opp4, opp3 = -1)
		{
			int rand = _ball.Random(3);
			if(rand == 0)
			{
				_stats[opp1][0] += 3;
				_stats[opp1][1]++;
				_stats[opp2][2]++;
			}
			else if(rand == 1)
			{
				_stats[opp1][0]++;
				_stats[opp1][3]++;
				_stats[opp2][0]++;
				_stats[opp2][3]++;
			}
			else
			{
				_stats[opp1][2]++;
				_stats[opp2][0] += 3;
				_stats[opp2][1]++;
			}
		}
		Save_Records();
	}//void

	/**
	 * Sets the shared flags that the players' Update reads: the outfield player nearest the ball
	 * on each side, whether a cpu player has a teammate at lower x, each cpu player's distance to
	 * the nearest user outfield player, and whether the ball is in each player's zone for the
	 * current possession.
	 */
	void Var_AI()
	{
		int cpuMinDist = 1000;
		int humanMinDist = 1000;
		int cpuID = -1;
		int humanID = -1;
		int nbCpuFront = 0;
		// Check which player is closer to ball
		for(byte i = 1; i < 6; i++)
		{
			_cpu[i]._closestToBall = false;
			_team[i]._closestToBall = false;
			// Using <= lets a later index win a tie; index 0 is not considered.
			if(_cpu[i]._distToBall <= cpuMinDist)
			{
				cpuID = i;
				cpuMinDist = _cpu[i]._distToBall;
			}
			if(_team[i]._distToBall <= humanMinDist)
			{
				humanID = i;
				humanMinDist = _team[i]._distToBall;
			}
			_cpu[i]._frontTeamate = false;
			// Check whether a mate is in front to receive a pass
			for(byte j = 1; j < 6; j++)
			{
				if(j != i && _cpu[j]._posX < _cpu[i]._posX)
				{
					_cpu[i]._frontTeamate = true;
				}
			}			
		}
		_cpu[cpuID]._closestToBall = true;
		_team[humanID]._closestToBall = true;
		
		// Distance between cpu players and the opposing team
		for(byte i = 1; i < 6; i++)
		{
			int attFoeDist = 1000;
			for(byte j = 1; j < 6; j++)
			{
				int dist = _ball.Distance(_cpu[i]._posX, _cpu[i]._posY, _team[j]._posX, _team[j]._posY);
				if(dist <= attFoeDist)
				{
					attFoeDist = dist;
				}
			}
			_cpu[i]._distToFoe = attFoeDist;
		}
		
		// Check if the ball is on a team zone
		for(byte i = 0; i < 6; i++)
		{
			_team[i]._zoneBall = false;
			_cpu[i]._zoneBall = false;
			// The side with the ball is tested against ZONES_ATT and the other side against
			// ZONES_DEF; cpu boxes are mirrored as GR_W minus x, placing the cpu's defence at the
			// high-x end.
			if(_cpuBall)
			{
				if(_ball._realX >= ZONES_DEF[i*4] && _ball._realX <= ZONES_DEF[i*4+1] && _ball._realY >= ZONES_DEF[i*4+2] && _ball._realY <= ZONES_DEF[i*4+3])
				{
					_team[i]._zoneBall = true;
				}
				if(_ball._realX <= GR_W - ZONES_ATT[i*4] && _ball._realX >= GR_W - ZONES_ATT[i*4+1] && _ball._realY >= ZONES_ATT[i*4+2] && _ball._realY <= ZONES_ATT[i*4+3])
				{
					_cpu[i]._zoneBall = true;
				}
			}
			else
			{
				if(_ball._realX >= ZONES_ATT[i*4] && _ball._realX <= ZONES_ATT[i*4+1] && _ball._realY >= ZONES_ATT[i*4+2] && _ball._realY <= ZONES_ATT[i*4+3])
				{
					_team[i]._zoneBall = true;
				}
				if(_ball._realX <= GR_W - ZONES_DEF[i*4] && _ball._realX >= GR_W - ZONES_DEF[i*4+1] && _ball._realY >= ZONES_DEF[i*4+2] && _ball._realY <= ZONES_DEF[i*4+3])
				{
					_cpu[i]._zoneBall = true;
				}
			}
		}
	}//void

	/**
	 * When the canvas is hidden, the game saves and asks the MIDlet to close instead of pausing.
	 */
	protected void hideNotify()
	{
		Save_Records();
		GameExit();
		System.gc();
		midlet.destroyApp(false);
	}//void

	/**
	 * Records presses as 1 in _keyMap; presses during the intro and loading are ignored, so they
	 * are not acted on later.
	 */
	protected void keyPressed(int keyCode)
	{
		if(_mainState != S_MENU && _mainState != S_GAME) return;
		switch(keyCode)
		{
		// -6, -7, -5 and -1..-4 are the soft, select and arrow codes this map expects.
		case -6: _keyMap[KEY_SOFT1] = 1; break;
		case -7: _keyMap[KEY_SOFT2] = 1; break;
		case -5: _keyMap[KEY_OK] = 1; break;
		case -1: _keyMap[KEY_UP] = 1; break;
		case -2: _keyMap[KEY_DOWN] = 1; break;
		case -3: _keyMap[KEY_LEFT] = 1; break;
		case -4: _keyMap[KEY_RIGHT] = 1; break;
		case Canvas.KEY_NUM1: _keyMap[KEY_NUM1] = 1; break;
		case Canvas.KEY_NUM2: _keyMap[KEY_NUM2] = 1; break;
		case Canvas.KEY_NUM3: _keyMap[KEY_NUM3] = 1; break;
		case Canvas.KEY_NUM4: _keyMap[KEY_NUM4] = 1; break;
		case Canvas.KEY_NUM5: _keyMap[KEY_NUM5] = 1; break;
		case Canvas.KEY_NUM6: _keyMap[KEY_NUM6] = 1; break;
		case Canvas.KEY_NUM7: _keyMap[KEY_NUM7] = 1; break;
		case Canvas.KEY_NUM8: _keyMap[KEY_NUM8] = 1; break;
		case Canvas.KEY_NUM9: _keyMap[KEY_NUM9] = 1; break;
		case Canvas.KEY_NUM0: _keyMap[KEY_NUM0] = 1; break;
		case Canvas.KEY_POUND: _keyMap[KEY_POUND] = 1; break;
		case Canvas.KEY_STAR: _keyMap[KEY_STAR] = 1; break;
		default: break;
		}//s
	}//touche

	/**
	 * Marks releases as -1, so keyUpdate clears them over the next two frames.
	 */
	protected void keyReleased(int keyCode)
	{
		if(_mainState != S_MENU && _mainState != S_GAME) return;
		switch(keyCode)
		{
		case -6: _keyMap[KEY_SOFT1] = -1; break;
		case -7: _keyMap[KEY_SOFT2] = -1; break;
		case -5: _keyMap[KEY_OK] = -1; break;
		case -1: _keyMap[KEY_UP] = -1; break;
		case -2: _keyMap[KEY_DOWN] = -1; break;
		case -3: _keyMap[KEY_LEFT] = -1; break;
		case -4: _keyMap[KEY_RIGHT] = -1; break;
		case Canvas.KEY_NUM1: _keyMap[KEY_NUM1] = -1; break;
		case Canvas.KEY_NUM2: _keyMap[KEY_NUM2] = -1; break;
		case Canvas.KEY_NUM3: _keyMap[KEY_NUM3] = -1; break;
		case Canvas.KEY_NUM4: _keyMap[KEY_NUM4] = -1; break;
		case Canvas.KEY_NUM5: _keyMap[KEY_NUM5] = -1; break;
		case Canvas.KEY_NUM6: _keyMap[KEY_NUM6] = -1; break;
		case Canvas.KEY_NUM7: _keyMap[KEY_NUM7] = -1; break;
		case Canvas.KEY_NUM8: _keyMap[KEY_NUM8] = -1; break;
		case Canvas.KEY_NUM9: _keyMap[KEY_NUM9] = -1; break;
		case Canvas.KEY_NUM0: _keyMap[KEY_NUM0] = -1; break;
		case Canvas.KEY_POUND: _keyMap[KEY_POUND] = -1; break;
		case Canvas.KEY_STAR: _keyMap[KEY_STAR] = -1; break;
		default: break;
		}//s
	}//sKey

	/**
	 * Ages every key once per frame: a held key counts up from 1 and stops at 21, and a release
	 * goes from -1 to -2 and then to 0. A test for > 0 is therefore true while the key is held and
	 * a press has not been consumed.
	 */
	void keyUpdate()
	{
		for(byte i = 0; i < NB_KEY; i++)
		{
			if(_keyMap[i] > 0 && _keyMap[i] < 21) _keyMap[i]++;
			else if(_keyMap[i] == -1) _keyMap[i] = -2;
			else if(_keyMap[i] == -2) _keyMap[i] = 0;
		}//loop
	}//void

	/**
	 * Runs one frame for _mainState, starts music if the frame asked for it and counts fps. It
	 * then sleeps so that at least 30 ms pass from the start of run's iteration; for example, a
	 * frame that took 12 ms sleeps 18 ms.
	 */
	public void paint(Graphics g)
	{
		// Keeps a second paint from entering while one is running.
		if(_paint) return;
		_paint = true;
		_curMusic = -1;
		switch(_mainState)
		{
		case S_INTRO:
			{
				//clear screen
				g.setClip(0, 0, SCR_W, SCR_H);
				g.setColor(0xffffff);
				g.fillRect(0, 0, SCR_W, SCR_H);
				// The logo and ball are loaded on the first intro frame; the ball stays loaded for
				// the loading screens and menus.
				if(_media == null)
				{
					_media = new Image2("/gfx/mediaplazza.png", 1, 1);
					_img[BALL] = new Image2("/gfx/ballon.png", 5, 1 );
				}
				// display the logo for two seconds
				if(System.currentTimeMillis() - _begin < 2000)
				{
					_media.draw(g, SCR_W/2, SCR_H/2, 1|2);
				}
				else
				{
					_mainState = S_LOAD_BEGIN;
					_cptLoad = 0;
				}
				break;
			}//intro
		case S_LOAD_BEGIN://load menu
			{
				// Step 0 starts this first load. Nothing is drawn while it runs, because _text,
				// which the loading label needs, is only created at its end.
				if(_cptLoad == 0)
				{
					_cptLoad++;
					_begin = System.currentTimeMillis();
					_loadEnd = false;
				}
				else if(!_loadEnd)
				{
					Load_Menu(true);
					_cptLoad++;
				}
				else
				{
					System.gc();
					_mainState = S_MENU;
					_snd = new Sound(this);
					Load_Sound();
					// On a first start, _lang is -1 from Load_Records, so the flag menu comes
					// before any text, since _text is built from the language.
					if(_lang == -1) //please, choose a language
					{
						_img[FLAGS] = new Image2("/gfx/flags.png", 2, 6);
						_lang = 0;
						_menuState = M_CHOOSE_LANG;
					}
					else
					{
						_text = new MultiOutPut(SCR_W, SCR_H, -4, _lang);
						_menuState = M_SOUND_START;
					}
				}
				break;
			}//load menu
		case S_LOAD_MENU:
			{
				// Step 0 frees the match and shootout images before the menu images load.
				if(_cptLoad == 0)
				{
					_cptLoad = 1;
					_loadX = 28;
					_loadY = 150;
					_loadR = true;
					_loadEnd = false;
					_snd.Stop_Music();
					Load_Game(false);
					Load_Peno(false);
					System.gc();
				}
				else if(!_loadEnd)
				{
					Load_Menu(true);
					_cptLoad++;
				}
				else
				{
					_mainState = S_MENU;
					_menuState = M_MAIN;
					if(_mode == TOURNOI) _menuState = M_TOURNOI;
					_curs = 0;
					_curMusic = 0;
				}
				//display loading
				Load_Anim();
				g.setClip(0, 0, SCR_W, SCR_H);
				g.setColor(0x000000);
				g.fillRect(0, 0, SCR_W, SCR_H);
				g.setColor(0x2ad657);
				g.fillRect(10, 10, 78, SCR_H-20);
				g.setColor(0x0bc23b);
				g.fillRect(88, 10, 78, SCR_H-20);
				// The loading screen shows two green halves, a label and the bouncing ball,
				// redrawn after each step.
				_text.print(g, 5, 99, 26, 2, 0);
				_img[BALL].drawFrame(g, _loadX, _loadY, _cptMain%8/2, 16|2);
				break;
			}//load game menu
		case S_LOAD_GAME:
			{
				if(_cptLoad == 0)
				{
					_snd.Stop_Music();
					_loadX = 28;
					_loadY = 150;
					_loadR = true;
					_loadEnd = false;
					_cptLoad = 1;
					Load_Menu(false);
					System.gc();
				}
				else if(!_loadEnd)
				{
					Load_Game(true);
					_cptLoad++;
				}
				else
				{
					// Players are reset once all assets are loaded, and G_INIT then starts the
					// match on the next frame.
					for(byte i = 0; i < 6; i++) {_team[i].Init(); _cpu[i].Init();}
					_mainState = S_GAME;
					_gameState = G_INIT;
				}
				//display loading
				Load_Anim();
				g.setClip(0, 0, SCR_W, SCR_H);
				g.setColor(0x000000);
				g.fillRect(0, 0, SCR_W, SCR_H);
				g.setColor(0x2ad657);
				g.fillRect(10, 10, 78, SCR_H-20);
				g.setColor(0x0bc23b);
				g.fillRect(88, 10, 78, SCR_H-20);
				_text.print(g, 5, 99, 26, 2, 0);
				_img[BALL].drawFrame(g, _loadX, _loadY, _cptMain%8/2, 16|2);
				break;
			}//load game
		case S_LOAD_PENO:
			{
				if(_cptLoad == 0)
				{
					_snd.Stop_Music();
					_loadX = 28;
					_loadY = 150;
					_loadR = true;
					_loadEnd = false;
					_cptLoad = 1;
					Load_Menu(false);
					Load_Game(false);
					System.gc();
				}
				else if(!_loadEnd)
				{
					Load_Peno(true);
					_cptLoad++;
				}
				else
				{
					_mainState = S_GAME;
					_gameState = G_PENO;
					_penoState = P_TARGET;
					Init_Peno();
				}
				//display loading
				Load_Anim();
				g.setClip(0, 0, SCR_W, SCR_H);
				g.setColor(0x000000);
				g.fillRect(0, 0, SCR_W, SCR_H);
				g.setColor(0x2ad657);
				g.fillRect(10, 10, 78, SCR_H-20);
				g.setColor(0x0bc23b);
				g.fillRect(88, 10, 78, SCR_H-20);
				_text.print(g, 5, 99, 26, 2, 0);
				_img[BALL].drawFrame(g, _loadX, _loadY, _cptMain%8/2, 16|2);
				break;
			}//peno
		case S_MENU:
			{
				Update_Menu(g);
				break;
			}//menu
		case S_GAME:
			{
				Update_Game(g);
				break;
			}//game
		default: break;
		}//s
		// _curMusic was set to -1 at the top, so music starts only if this frame's update set it.
		if(_curMusic != -1) 
		{
			_snd.Start_Music(_curMusic);
		}
		// fps count
		if(_text != null)
		{
			_cptFps++;
			if(_showFPS) {g.setColor(0x000000); g.setClip(0, 0, SCR_W, SCR_H);  _text.printValue(g, 1, 305, _fps, 16|4, 0);}
			if(System.currentTimeMillis() - _t >= 1000)
			{
				_fps = _cptFps; 
				_cptFps = 0; 
				_t = System.currentTimeMillis();
			}
		}
		// keep at least 30 ms per frame
		if(System.currentTimeMillis() - last_paint < 30)
		{ 
			try
			{
				Thread.sleep(30 - (System.currentTimeMillis() - last_paint));
			}
			catch(Exception e)
			{
			}
		}
		// The 12 px strip below the game area is blacked out every frame.
		g.setColor(0x000000);
		g.setClip(0, 0, SCR_W, SCR_H+12);
		g.fillRect(0, SCR_H, SCR_W, 12);
		_paint = false;
	}//void paint

	/**
	 * Requests a frame on each pass and waits for it with serviceRepaints until _mainState becomes
	 * S_EXIT, then saves and closes the application.
	 */
	public void run()
	{
		while(_mainState != S_EXIT)
		{
			last_paint = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			// Until the canvas is shown nothing is painted, so paint's 30 ms pacing does not run;
			// the sleep also lets this loop see the canvas being shown.
			if(!isShown())
			{
				try
				{
					Thread.sleep(30);
				}
				catch(Exception e)
				{
				}
			}
			// _cptMain counts frames; the animations use _cptMain%8/2, which steps through 0 to 3,
			// one step every two frames.
			_cptMain++;
			_cptCurs = _cptMain%12/2;
		}
		Save_Records();
		GameExit();
		System.gc();
		midlet.destroyApp(false);
	}//void
}//class
