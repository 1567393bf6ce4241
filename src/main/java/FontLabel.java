import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
Draws a text label with one of the two bitmap font styles:
style 1 = large font, style 2 = small font.
*/

final class FontLabel
{
	static BitmapFont font;
	Image image;
	int style;

	FontLabel()
	{
		// Also resets the shared static metrics, so every new label restores the default 6x7 cell
		// and 1-pixel gap.
		font = new BitmapFont();
		BitmapFont.resetMetrics();
	}
    
	final void setImage(Image image, int style)
	{
		this.image = image;
		this.style = style;
	}

	final void drawLabel(Graphics g, String label, int x, int y)
	{
		// Skips labels wholly above the top or below the 320-pixel bottom, and draws nothing until
		// an image is set.
		if (y > -8 && y < 320 && image != null)
		{
			switch (style)
			{
				case 1:
				{
					BitmapFont.drawText(g, label, x, y, Graphics.TOP | Graphics.LEFT, 0, image);
				}break;
				case 2:
				{
					BitmapFont.drawSmallText(g, label, x, y, Graphics.TOP | Graphics.LEFT, image);
				}break;
			}
		}                      
	}

}
