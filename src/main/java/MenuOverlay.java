/*
 * Lets the player pick a province letter and then a region within it, and passes the region name
 * to the score screen. The constructor builds 26 letters and a matching table of region lists, one
 * row per letter, and loads two arrow images. paint draws a scrolling row of letters and the
 * region list for the current letter, highlighting the selected items. onKey changes provinceIndex
 * and regionIndex and, on select, hands the chosen name to midlet.scoreScreen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuOverlay
{

    Image normalImage;
    Image highlightImage;
   
    Image[] arrowImages;
    AppContext controller;
    int provinceIndex;
    int regionIndex;
    String[][] regions;
    String letters[];

    MenuOverlay(Image normalImage, Image highlightImage, AppContext controller)
    {
        provinceIndex = 0;
        regionIndex = 0;        
        this.controller = controller;
       
        letters = (new String[] {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", 
            "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", 
            "u", "v", "w", "x", "y", "z"
        });
        // Row n belongs to letters[n]. Every row ends with "other", so no row is empty and
        // regionIndex 0 is always valid.
        regions = (new String[][] {
            {
                "Auckland", "other"
            }, {
                "Bay of Plenty", "Buller", "other"
            }, {
                "Canterbury", "Counties", "other"
            }, {
                "other"
            }, {
                "East Coast", "other"
            }, {
                "other"
            }, {
                "other"
            }, {
                "Hawke's Bay", "Horowhenua Kapiti", "other"
            }, {
                "other"
            }, {
                "other"
            }, {
                "King Country", "other"
            }, {
                "other"
            }, {
                "Manawatu", "Mid Canterbury", "other"
            }, {
                "North Harbour", "North Otago", "Northland", "other"
            }, {
                "Otago", "other"
            }, {
                "Poverty Bay", "other"
            }, {
                "other"
            }, {
                "other"
            }, {
                "South Canterbury", "Southland", "other"
            }, {
                "Taranaki", "Tasman", "Thames Valley", "other"
            },{"other"}, {"other"}, {"Waikato", "Wairarapa Bush", "Wanganui", "Wellington", 	 	 	 	 	 "West Coast", "other"
            },{"other"}, {"other"}, {"other"}
            
        });
        arrowImages = new Image[2];
        try
        {
            arrowImages[0] = Image.createImage("/text/p0.png");
            arrowImages[1] = Image.createImage("/text/p1.png");
        }
        catch(IOException ex) { }
        this.normalImage = normalImage;
        this.highlightImage = highlightImage;
    }

    public final void paint(Graphics g, FontLabel renderer)
    {
        g.setColor(0, 0, 0);
        // Clears a fixed 240 by 320 area before drawing.
        g.fillRect(0, 0, 240, 320);
        renderer.setImage(normalImage, 1);
        renderer.drawLabel(g, "select your Province", 120, 10);
        // only 15 letters fit; past that the row scrolls with the selection kept on the last slot
        for(int k = 0; k < 15; k++)
            if(provinceIndex < 15)
            {
                if(k == provinceIndex)
                    renderer.setImage(highlightImage, 1);
                else
                    renderer.setImage(normalImage, 1);
                renderer.drawLabel(g, letters[k], 18 + k * 10, 30);
            } else
            {
                if(k == 14)
                    renderer.setImage(highlightImage, 1);
                else
                    renderer.setImage(normalImage, 1);
                // Once provinceIndex reaches 15, the row shows letters provinceIndex-14 through
                // provinceIndex with the last slot highlighted; for provinceIndex 20 that is g to
                // u, with u lit.
                renderer.drawLabel(g, letters[k + (provinceIndex - 14)], 18 + k * 10, 30);
            }

        // Anchor 20 is Graphics.TOP | Graphics.LEFT; the arrows sit at both ends of the letter
        // row.
        g.drawImage(arrowImages[1], 4, 29, 20);
        g.drawImage(arrowImages[0], 230, 29, 20);
        // Regions stack downward from y 50 at 10-pixel spacing.
        for(int row = 0; row < regions[provinceIndex].length; row++)
        {
            if(row == regionIndex)
                renderer.setImage(highlightImage, 1);
            else
                renderer.setImage(normalImage, 1);
            renderer.drawLabel(g, regions[provinceIndex][row], 120, 50 + row * 10);
        }

    }

    public final void onKey(int i)
    {
        switch(i)
        {
        case 2:
        case 11:
            // Wraps from the first region to the last; in a four-entry row, 0 becomes 3.
            regionIndex = regionIndex <= 0 ? regionIndex + (regions[provinceIndex].length - 1) : regionIndex - 1;
            break;

        case 8:
        case 12:
            regionIndex = regionIndex >= regions[provinceIndex].length - 1 ? 0 : regionIndex + 1;
            break;

        case 4:
        case 13:
            // Province changes wrap across all 26 letters, from 0 to 25 and back. They reset
            // regionIndex because the new row may be shorter than the old index.
            provinceIndex = provinceIndex <= 0 ? provinceIndex + 25 : provinceIndex - 1;
            regionIndex = 0;
            break;

        case 6:
        case 14:
            provinceIndex = provinceIndex >= 25 ? 0 : provinceIndex + 1;
            regionIndex = 0;
            break;

        case 10:
        case 5:
            // Both indexes are in range here, because every move either wraps inside the current
            // row or resets the region to 0.
            controller.midlet.scoreScreen.country = regions[provinceIndex][regionIndex];
            controller.midlet.scoreScreen.showScreen(1);
            break;

        }
    }
}
