/*
 * Draws strings onto a J2ME Graphics by copying glyphs out of one font strip image, character by
 * character. Each glyph is drawn by clipping to a glyph-sized box at the pen position and then
 * drawing the whole strip shifted left, and up for other rows, so only that glyph shows through.
 * Two styles exist: a large uppercase style using the W/XW tables and a small mixed-case style
 * using fixed 6-pixel columns plus the small tables. resetMetrics must run before drawing, since
 * the shared static metrics start at zero. Each draw call resets the clip to a 240x320 area when
 * done.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	/**
	 * Pen advance for a character the large style has no glyph for; measureText also uses it as
	 * the width of every non-letter.
	 */
	static int cellWidth;
	/**
	 * Clip height for large-style glyphs; while zero, nothing from the large style is visible.
	 */
	static int cellHeight;
	/**
	 * Extra pixels added after each character and counted between characters when measuring.
	 */
	static int gap;
	/**
	 * Large-style glyph widths: indices 0-25 are A-Z, 26-35 are digits 0-9, and 36-42 are symbols.
	 */
	final static int[] W = {6,6,6,6,6,6,6,6,5,3,5,5,7,5,6,6,6,6,6,5,6,6,7,7,7,7,5,1,5,5,5,5,5,5,5,5,5,4,5,5,5,5,5};
	/**
	 * Large-style x offsets into the strip, same indexing as W; the offsets restart at 0 at index
	 * 26 because digits and symbols sit in a second row.
	 */
	final static int[] XW = {0,6,12,18,24,30,36,42,48,53,56,61,66,73,78,84,90,96,102,108,113,119,125,132,139,146,0,5,6,11,16,21,26,31,36,41,46,51,56,61,66,71,76};
	/**
	 * Small-style x offsets of a-z in their own row.
	 */
	final static int[] smallXW = {0,6,12,18,24,30,34,40,46,49,52,58,62,69,74,80,86,92,96,101,105,110,116,123,129,135};
	final static int[] smallW = {6,6,6,6,6,4,6,6,3,3,6,4,7,5,6,6,6,4,5,4,5,6,7,6,6,6};

	static void resetMetrics()
	{
		cellWidth = 6;
		cellHeight = 7;
		gap = 1;			
	}
	
	/**
	 * Passing TOP|LEFT as w centres the text on x and also serves as the drawImage anchor; h is
	 * the vertical offset of the letter row. Example: "AB" measures 6+6+1=13, so x moves left by
	 * 6.
	 */
	static void drawText(Graphics g,String s, int x, int y, int w, int h, Image myFont)
	{
		if (w == (Graphics.TOP | Graphics.LEFT))
		{
			x = x - (measureText(s) / 2);
		}
		int prevWidth = cellWidth;
		int prevHeight = cellHeight;
		// Upper-casing lets lowercase input use the A-Z glyphs.
		s = s.toUpperCase();
		char c;
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if (c >= 'A' && c <= 'Z')
			{
				g.setClip(x, y, W[c - 'A'], prevHeight);
				g.drawImage(myFont, x - XW[c - 'A'], y - h, w);
				x += W[c - 'A'];
			}
			else if (c > 47 && c < 58)
			{
				// A digit c maps to index c-22, so '0' (48) lands at 26; for '7', the clip width
				// is W[33]=5 and the strip shifts left by XW[33]=31.
				g.setClip(x, y, W[c - 22],prevHeight);
				g.drawImage(myFont, x - XW[c - 22], y - 8, w);
				x += W[c - 22];
				x += gap;
				// After any digit, h is 0, so later letters and symbols in the same string draw
				// from strip row 0.
				h = 0;
				continue;
			}
			else if (c == '{')
			{
				g.setClip(x, y, W[36], prevHeight);
				g.drawImage(myFont, x - XW[36], y - 8, w);
				x += W[36];
				x += gap;
				h = 0;
				continue;
			}
			else if (c == '}')
			{
				g.setClip(x, y, W[37], prevHeight);
				g.drawImage(myFont, x - XW[37], y - 8, w);
				x += W[37];
				x += gap;
				h = 0;
				continue;
			}
			else if (c == '%')
			{
				g.setClip(x, y, W[36], prevHeight);
				g.drawImage(myFont, x - XW[36], y  - h, w);
				x += W[36];
			}
			else if (c == '.')
			{
				g.setClip(x, y, W[38], prevHeight);
				g.drawImage(myFont, x - XW[38], y  - h, w);
				x += W[38];
			}
			else if (c == '+')
			{
				g.setClip(x, y, W[39], prevHeight);
				g.drawImage(myFont, x - XW[39], y  - h, w);
				x += W[39];
			}
			else if (c == '-' )
			{
				g.setClip(x, y, W[40], prevHeight);
				g.drawImage(myFont, x - XW[40], y  - h, w);
				x += W[40];
			}
			else if (c == '?' )
			{
				g.setClip(x, y, W[41], prevHeight);
				g.drawImage(myFont, x - XW[41], y  - h, w);
				x += W[41];
			}
			else if (c == '!' )
			{
				g.setClip(x, y, W[42], prevHeight);
				g.drawImage(myFont, x - XW[42], y  - h, w);
				x += W[42];
			}
			else
			{
				// Unsupported characters, including space, leave a blank cell of cellWidth.
				x += prevWidth;
			}
			x += gap;
		}
		// Full-screen clip so later drawing is not limited to the last glyph box.
		g.setClip(0,0,240,320);
	}
    
	/**
	 * Sums W widths for letters and cellWidth for everything else, then adds one gap between each
	 * pair; an empty string gives -1.
	 */
	private static int measureText(String s)
	{
		int prevWidth = cellWidth;
		s = s.toUpperCase();
		char c;
		int totalWidth = 0;
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if (c >= 'A' && c <= 'Z')
			{
				totalWidth = totalWidth + W[s.charAt(i) - 'A'];
			}
			else
			{
				totalWidth = totalWidth + prevWidth;
			}}	
		totalWidth = totalWidth + (gap * (s.length() - 1));
		return totalWidth;
	}
	/**
	 * Uses smallW for a-z, 3 for space and 5 for anything else, plus one gap between characters.
	 */
	private static int measureSmall(String s)
	{
		char c;
		int totalWidth = 0;
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);

			if (c >= 'a' && c <= 'z')
			{
				totalWidth = totalWidth + smallW[s.charAt(i) - 'a'];
			}
			else if (c == ' ')
			{
				totalWidth = totalWidth + 3;
			}
			else
			{
				totalWidth += 5;
			}
			
		}		
		totalWidth = totalWidth + (gap * (s.length() - 1));
		return totalWidth;
	}

	/**
	 * Digits come from the row 10 pixels up and uppercase from the top row, both at 6-pixel pitch;
	 * lowercase uses smallXW with a 12-pixel clip 30 pixels up; punctuation uses fixed offsets in
	 * the row 20 pixels up.
	 */
	static void drawSmallText(Graphics g,String s, int x, int y, int w , Image myFont)
	{
		if (w == (Graphics.TOP | Graphics.LEFT))
		{
			x = x - (measureSmall(s) / 2);
		}
		char c;
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if (c < 58 && c > 47)
			{
				g.setClip(x, y, 5, 9);			
				g.drawImage(myFont, x - (6 * (c - 48)), y - 10, 0);
				x += 6;
			}
			else if (c > 64 && c < 91)
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - (6 * (c - 65)), y, 0);
				x += 6;
			}
			else if (c > 96 && c < 123)
			{
				g.setClip(x, y, smallW[c - 'a'], 12);				
				// Only lowercase passes w as the anchor and adds gap; every other branch draws
				// with anchor 0 and a fixed advance.
				g.drawImage(myFont, x - smallXW[c - 'a'], y - 30, w);
				x += smallW[c - 'a'];
				x += gap;
				continue;
			}
			else if (c == ' ')
			{
				x += 5;
			}
			else if (c == '\'')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 30, y - 20, 0);
				x += 4;
			}
			else if (c == '!')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 18, y - 20, 0);
				x += 6;
			}
			else if (c == '.')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x, y - 20, 0);
				x += 2;
			}
			else if (c == ',')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 6, y - 20, 0);
				x += 6;
			}
			else if (c == '-')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 36, y - 20, 0);
				x += 6;
			}
			else if (c == '+')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 96, y - 20, 0);
				x += 6;
			}
			else if (c == '/')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 72, y - 20, 0);
				x += 6;
			}
			else if (c == ':')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 60, y - 20, 0);
				x += 6;
			}
			else if (c == ';')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 66, y - 20, 0);
				x += 6;
			}
			else if (c == '<')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 102, y - 20, 0);
				x += 6;
			}
			else if (c == '=')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 108, y - 20, 0);
				x += 6;
			}
			else if (c == '>')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 114, y - 20, 0);
				x += 6;
			}
			else if (c == '?')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 12, y - 20, 0);
				x += 6;
			}
			else if (c == '@')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 24, y - 20, 0);
				x += 6;
			}
			else if (c == '_')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 42, y - 20, 0);
				x += 6;
			}
			else if (c == '|')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 120, y - 20, 0);
				x += 6;
			}
			else if (c == '}')
			{
				// The braces use a wider, shorter 8x4 box at the same strip column; '}' reads 20
				// pixels up and '{' 25.
				g.setClip(x, y, 8, 4);
				g.drawImage(myFont, x - 143, y - 20, 0);
				x += 6;
			}
			else if (c == '&')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 132, y - 20, 0);
				x += 6;
			}
			else if (c == '*')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 84, y - 20, 0);
				x += 6;
			}
			else if (c == '#')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 90, y - 20, 0);
				x += 6;
			}
			else if (c == '$')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 126, y - 20, 0);
				x += 6;
			}
			else if (c == '%')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 78, y - 20, 0);
				x += 6;
			}
			else if (c == '^')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 138, y - 20, 0);
				x += 6;
			}
			else if (c == '(')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 48, y - 20, 0);
				x += 6;
			}
			else if (c == ')')
			{
				g.setClip(x, y, 5, 9);
				g.drawImage(myFont, x - 54, y - 20, 0);
				x += 6;
			}
			else if (c == '{')
			{
				g.setClip(x, y, 8, 4);
				g.drawImage(myFont, x - 143, y - 25, 0);				
				x += 6;
			}
			else
			{
				x += 5;
			}
		}
		g.setClip(0,0,240,320);
	}

}
