package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A PNG resource cut into nbX columns by nbY rows of equal frames, numbered row by row; a number
 * past the last frame counts on from the first. Anchors are the game's own bits: 2 centres the
 * picture on x, else 8 puts its right edge at x, else its left edge is at x; 1 centres it on y,
 * else 32 puts its bottom at y, else its top is at y.
 */
class Image2
{
	Image _image;
	int _nbX, _nbFrames, _frameW, _frameH;

	Image2(String file, int nbX, int nbY)
	{
		try
		{
			_image = Image.createImage(file);
		}
		catch(Exception e)
		{
		}
		_nbX = nbX;
		_nbFrames = nbX*nbY;
		_frameW = _image.getWidth()/nbX;
		_frameH = _image.getHeight()/nbY;
	}

	void draw(Graphics g, int x, int y, int anchor)
	{
		g.drawImage(_image, Place(x, _image.getWidth(), anchor, 2, 8), Place(y, _image.getHeight(), anchor, 1, 32), Graphics.TOP|Graphics.LEFT);
	}//void

	/**
	 * Where a picture of the given size starts so that the anchor's centre or end bit sits at pos.
	 */
	static int Place(int pos, int size, int anchor, int centre, int end)
	{
		if((anchor & centre) != 0) return pos - size/2;
		if((anchor & end) != 0) return pos - size;
		return pos;
	}//int

	/**
	 * Draws one frame, placed by the anchor on the frame's own size and clipped to it.
	 */
	void drawFrame(Graphics g, int x, int y, int frame, int anchor)
	{
		frame %= _nbFrames;
		x = Place(x, _frameW, anchor, 2, 8);
		y = Place(y, _frameH, anchor, 1, 32);
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, _frameW, _frameH);
		g.drawImage(_image, x - frame%_nbX*_frameW, y - frame/_nbX*_frameH, Graphics.TOP|Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}//void
}//class
