/*
 * Adapts an LCDUI Font to IFont: drawString sets that font on the Graphics before each call and
 * anchors text at its top-left corner, while widths and height come straight from the font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * IFont over one of the phone's own fonts.
 */
public class SystemFontWrapper implements IFont {

    private Font font;

    public SystemFontWrapper(Font font) {
        this.font = font;
    }

    public void drawString(Graphics g, int x, int y, String s) {
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int charWidth(char c) {
        return font.charWidth(c);
    }

    public int getHeight() {
        return font.getHeight();
    }

}
