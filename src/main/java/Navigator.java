/*
 * Turns a topic name into word-wrapped help text and paints it line by line. showTopic picks a
 * canned text and a row width in characters. setWrappedText splits that text on spaces with
 * splitText and packs the words into rows with wrapLines, and the result is kept in lines for
 * paint to draw through the shared FontLabel. showTopic must run before paint, since paint reads
 * lines.length.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Navigator
{

    Image fontImage;
    FontLabel renderer;
    String topic;
    String[] lines;
  
    Navigator(FontLabel renderer)
    {
        this.renderer = renderer;
    }

    /**
     * Only the first image is stored; paint always draws through it.
     */
    final void setImages(Image font, Image largeFont)
    {
        fontImage = font;
    }

    final void paint(Graphics g, int i, int j)
    {
        renderer.setImage(fontImage, 2);
        // Row k is centred on x 120 at y i + k*j, so j is the row spacing. Null rows, such as the
        // trailing slot from wrapLines, are skipped but still keep their place.
        for(int k = 0; k < lines.length; k++)
            if(lines[k] != null)
            {
                renderer.drawLabel(g, lines[k], 120, i + k * j);
            }

    }

   
    private static String[] splitText(String text, String separator)
    {
        int i = 0;
        Vector vector = new Vector();
        String[] parts = null;
        int j = 0;
        // Each separator found closes the part that began at j, and the loop ends when indexOf
        // returns -1. Trace "a bb c" on " ": the parts "a" and "bb" are added here and j ends at
        // 5.
        for(int k = text.indexOf(separator); k < text.length() && k != -1; k = text.indexOf(separator, k + separator.length()))
        {
            vector.addElement(text.substring(j, k));
            j = k + separator.length();
        }

        // Adds the text after the last separator; with a one-character separator the start is just
        // j, so the trace above adds "c". Text with no separator yields one part holding all of
        // it.
        vector.addElement(text.substring((j + 1) - separator.length()));
        parts = new String[vector.size()];
        for(i = 0; i < vector.size(); i++)
            parts[i] = (String)vector.elementAt(i);

        return parts;
    }

    private void setWrappedText(String text, int width)
    {
        lines = wrapLines(splitText(text, " "), width);
    }

    /**
     * Greedy packing: a word joins the current row unless the row, a space and the word together
     * exceed i characters. Trace width 10 on Use, the, Fire: " Use the" fits at 8, but adding "
     * Fire" makes 13, so " Use the" is stored and Fire starts the next row.
     */
    private static String[] wrapLines(String[] words, int i)
    {
        String[] rowtext = null;
        String candidate = "";
        String current = "";
        Vector vector = new Vector();
        for(int j = 0; j < words.length; j++)
        {
            candidate = current + " " + words[j];
            if(candidate.length() > i)
            {
                vector.addElement(current);
                candidate = words[j];
            }
            current = candidate;
        }

        // The row still being built is never stored inside the loop, so it is added here.
        vector.addElement(candidate);
        // one extra slot is left null; paint skips null lines
        rowtext = new String[vector.size() + 1];
        for(int k = 0; k < vector.size(); k++)
            rowtext[k] = (String)vector.elementAt(k);

        return rowtext;
    }

    final void showTopic(String name)
    {
        topic = name;
        String descData = null;
        int width = 0;
        // The width is the row limit in characters passed to wrapLines: 24 for this topic and 22
        // for the rest.
        if(topic.equals("INSTRUCTIONS"))
        {
            descData = "Use the Fire / 5 key to choose the direction. Press 5 to start the power meter. When you have reached the desired power, press 5 again. Keep your eye on the power meter and press 5 again as close to the orange line for the greatest accuracy.Watch for the wind direction as that can have a big impact on the direction of the ball.";
            width = 24;
        }else if(topic.equals("ABOUT FUGUMOBILE"))
        {
            descData = "Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @ www.gamestudio.example. What are you waiting for? Get Hooked!";
            width = 22;
        }else if(name.equals("Start Copy"))
        {
            descData = "Selection trials for the Most Valuable Hoopstar (MVH) are on and you are up, one on one with the basket in a time trial to score as many points to be the next 'Most Valuable Hoopstar'. Good luck and dunk your way to fame and fortune.";
            width = 22;
        }else if(name.equals("Submit"))
        {
            descData = "Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)";
            width = 22;
        }else if(topic.equals("GLOBAL SCORECARD"))
        {
            descData = "Retrieval of Global Scorecard depends on carrier network and handset compatibility";
            width = 22;
        }else if(topic.equals("leaderboard"))
        {
            descData = "Go to www.sponsor.example to check out the Leader Board. Remember, the player at the top of the Leader Board on 12 July will win a rugby ball signed by the current All Blacks team!";
            width = 22;
        }
        else
        {
            // An unknown name still replaces topic, but lines keeps its previous rows.
            return;
        }
        setWrappedText(descData, width);
    }
}
