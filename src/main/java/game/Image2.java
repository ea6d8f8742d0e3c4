package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A PNG resource cut into nbX columns by nbY rows of equal frames, numbered row by row; a number
 * past the last frame counts on from the first. Anchors are the Graphics bits: with no horizontal
 * bit the picture starts at x, with no vertical bit at y.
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
		g.drawImage(_image, x, y, anchor);
	}//void

	/**
	 * Draws one frame, placed by the anchor on the frame's own size and clipped to it.
	 */
	void drawFrame(Graphics g, int x, int y, int frame, int anchor)
	{
		frame %= _nbFrames;
		if((anchor & Graphics.RIGHT) != 0) x -= _frameW;
		else if((anchor & Graphics.HCENTER) != 0) x -= _frameW/2;
		if((anchor & Graphics.BOTTOM) != 0) y -= _frameH;
		else if((anchor & Graphics.VCENTER) != 0) y -= _frameH/2;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, _frameW, _frameH);
		g.drawImage(_image, x - frame%_nbX*_frameW, y - frame/_nbX*_frameH, Graphics.TOP|Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}//void
}//class
