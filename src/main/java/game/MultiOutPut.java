package game;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's words in one language, read from /lang/N.txt (UTF-8, line n is text n), drawn in
 * two looks of the device font: 0 for headings and the highlighted choice, 1 plain.
 */
class MultiOutPut
{
	String _texts[];
	Font _fonts[];
	int _width;

	// The spacing argument is kept for the callers; a device font sets its own spacing.
	MultiOutPut(int width, int height, int spacing, int lang)
	{
		_width = width;
		_fonts = new Font[] {Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)};
		Vector lines = new Vector();
		try
		{
			InputStream in = getClass().getResourceAsStream("/lang/" + lang + ".txt");
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			for(int c = reader.read(); c != -1; c = reader.read())
			{
				if(c == '\n') {lines.addElement(line.toString()); line.setLength(0);}
				else if(c != '\r') line.append((char)c);
			}
			lines.addElement(line.toString());
			reader.close();
		}
		catch(Exception e)
		{
		}
		_texts = new String[lines.size()];
		lines.copyInto(_texts);
	}

	void print(Graphics g, int x, int y, int id, int font)
	{
		print(g, x, y, _texts[id], 16|4, font);
	}//void

	void print(Graphics g, int x, int y, int id, int anchor, int font)
	{
		print(g, x, y, _texts[id], anchor, font);
	}//void

	void print(Graphics g, int x, int y, String s, int font)
	{
		print(g, x, y, s, 16|4, font);
	}//void

	void printValue(Graphics g, int x, int y, int value, int font)
	{
		printValue(g, x, y, value, 16|4, font);
	}//void

	void printValue(Graphics g, int x, int y, int value, int anchor, int font)
	{
		// digits keep a pitch of 8 px, as the clock and score layouts expect
		String s = String.valueOf(value);
		for(int i = 0; i < s.length(); i++) print(g, x+8*i, y, s.substring(i, i+1), anchor, font);
	}//void

	/**
	 * Anchor bits: 4 left, 8 right, 1 centred on x, 16 top, 32 bottom; bit 2 centres the text
	 * across the screen width.
	 */
	void print(Graphics g, int x, int y, String s, int anchor, int font)
	{
		Font f = _fonts[font];
		int w = f.stringWidth(s);
		if((anchor & 2) != 0) x = (_width-w)/2;
		else if((anchor & 8) != 0) x -= w;
		else if((anchor & 1) != 0) x -= w/2;
		if((anchor & 32) != 0) y -= f.getHeight();
		g.setFont(f);
		g.setColor(0x000000);
		g.drawString(s, x, y, Graphics.TOP|Graphics.LEFT);
	}//void
}//class
