package game;

import java.util.Random;

/**
 * The match ball on the 900x450 field, with the game's angle and distance helpers. Angles are in
 * degrees, 0 to the right and 90 up the screen.
 */
class Ball
{
	GameScreen _gs;
	int _realX, _realY, _realZ, _posX, _posY, _frame, _state, _t, _angle;
	boolean _free, _interceptable;
	// While the ball moves: its ground position in hundredths of a pixel, the length of the move,
	// what it has run and the top of its arc.
	int _x100, _y100, _dist, _run, _height;
	Random _random = new Random();

	Ball(GameScreen gs)
	{
		_gs = gs;
	}

	int Abs(int v)
	{
		if(v < 0) return -v;
		return v;
	}//int

	/**
	 * Callers set _state first. Power P carries the ball about 6*P px; long passes (3) and keeper
	 * kicks (7) rise in an arc. A move heading for an end sets _gs._targetY to the y where it
	 * crosses that goal's keeper line.
	 */
	void Begin_Move(int power, int angle)
	{
		_angle = (angle%360+360)%360;
		_dist = 6*power;
		_run = 0;
		_t = 0;
		_x100 = _realX*100;
		_y100 = _realY*100;
		_height = 0;
		if(_state == 3 || _state == 7) _height = _dist/5;
		_free = true;
		_interceptable = false;
		int cos = Cos(_angle);
		int line = 40;
		if(cos > 0) line = 860;
		if(cos != 0) _gs._targetY = _realY - Sin(_angle)*(line-_realX)/cos;
	}//void

	int Cos(int angle)
	{
		return (int)Math.floor(100*Math.cos(Math.toRadians(angle))+0.5);
	}//int

	int Distance(int x1, int y1, int x2, int y2)
	{
		return (int)Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}//int

	int Get_Absolute_Angle(int x1, int y1, int x2, int y2)
	{
		int dx = x2-x1, dy = y1-y2;
		// the angle of the first quadrant whose tangent reaches |dy| / |dx|, rounded
		int a = 0;
		while(a < 90 && Math.tan(Math.toRadians(a+0.5))*Abs(dx) < Abs(dy)) a++;
		if(dx < 0) a = 180-a;
		if(dy < 0) a = 360-a;
		return a%360;
	}//int

	/**
	 * Bounces off the side lines and the slanted end lines. Between the posts (y 178 to 296) the
	 * crossing is a goal, counted once, and the net stops the ball.
	 */
	void Keep_On_Field()
	{
		if(_y100 < 400 || _y100 > 44600)
		{
			if(_y100 < 400) _y100 = 800-_y100;
			else _y100 = 89200-_y100;
			_angle = (360-_angle)%360;
		}
		int x = _x100/100, y = _y100/100;
		int left = 30*(446-y)/442, right = 870+30*(y-4)/442;
		if(x >= left && x <= right) return;
		if(y >= 178 && y <= 296)
		{
			if(!_gs._teamGoal && !_gs._cpuGoal)
			{
				if(x < left) {_gs._cpuGoal = true; _gs._cpuScore++;}
				else {_gs._teamGoal = true; _gs._teamScore++;}
			}
			if(x < left-10) {_x100 = (left-10)*100; _run = _dist;}
			else if(x > right+10) {_x100 = (right+10)*100; _run = _dist;}
		}
		else
		{
			if(x < left) _x100 = 2*left*100-_x100;
			else _x100 = 2*right*100-_x100;
			_angle = (540-_angle)%360;
		}
	}//void

	int Random(int n)
	{
		return _random.nextInt(n);
	}//int

	int Sin(int angle)
	{
		return (int)Math.floor(100*Math.sin(Math.toRadians(angle))+0.5);
	}//int

	/**
	 * One tick. A held ball is placed by its holder; a free one runs on, slowing with the distance
	 * run, and lies still (_state 0) once its move dies out.
	 */
	void Update()
	{
		_t++;
		_free = true;
		for(byte i = 0; i < 6; i++) if(_gs._team[i]._ball || _gs._cpu[i]._ball) _free = false;
		if(!_free)
		{
			_dist = _run;
			_interceptable = false;
			return;
		}
		if(_run < _dist)
		{
			int step = (_dist-_run)/8+2;
			if(step > _dist-_run) step = _dist-_run;
			_run += step;
			_x100 += Cos(_angle)*step;
			_y100 -= Sin(_angle)*step;
			Keep_On_Field();
			_realX = _x100/100;
			_realY = _y100/100;
			_realZ = 4*_height*_run/_dist*(_dist-_run)/_dist;
			_frame = _t/2%4;
		}
		if(_run >= _dist)
		{
			_state = 0;
			_realZ = 0;
			_frame = 4;
		}
		// not straight back to the kicker, and not while above a player's head
		_interceptable = _t > 2 && _realZ < 20;
		_posX = _realX;
		_posY = _realY-_realZ;
		// keep the ball in view; a carrier scrolls the view himself
		if(_gs._gameState == GameScreen.G_MAIN)
		{
			_gs._scrollX += (_posX-GameScreen.SCR_W/2-_gs._scrollX)/2;
			_gs._scrollY += (_posY-GameScreen.SCR_H/2-_gs._scrollY)/2;
		}
	}//void
}//class
