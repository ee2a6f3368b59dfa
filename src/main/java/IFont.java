/*
 * Font abstraction for drawing strings and measuring character widths and line height.
 */
import javax.microedition.lcdui.Graphics;

public interface IFont {

    public void drawString(Graphics g, int x, int y, String s);
    
    public int charWidth(char c);
    
    public int getHeight();

}
