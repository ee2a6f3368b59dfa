/*
 * Bitmap font drawn from a PNG strip of glyphs laid side by side. The .props resource gives the
 * glyph count and each glyph's x offset in the strip; widths are the gaps between offsets, with
 * the last one running to the image's width. drawString and charWidth turn a character into a
 * glyph index the same way, and both do nothing useful until loadFont has succeeded.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFont implements IFont {

    private Image _buf;
    private int[] _props;
    private byte[] _width;

    private String _fontName;
    private int _height;
    private int _count;

    private boolean isLoaded;


    public ImageFont(String fontName) {
        _fontName = fontName;
        loadFont();
    }

    /**
     * Little-endian 16-bit word; -1 at end of stream.
     */
    private int getWord(InputStream is) throws IOException {
        int d1 = is.read();
        int d2 = is.read();
        if (d1 < 0 || d2 < 0) return -1;
        return d2*256+d1;
    }

    public void loadFont() {
        if (isLoaded) clear();
        try {
            InputStream is = this.getClass().getResourceAsStream(_fontName + ".props");
            _count = getWord(is);
            _props = new int[_count];
            _width = new byte[_count];
            for (int i = 0; i < _count; i++) {
                _props[i] = getWord(is);
                if (i > 0) _width[i-1] = (byte)(_props[i] - _props[i-1]);
            }
            is.close();
            _buf = Image.createImage(_fontName + ".png");
            _height = _buf.getHeight();
            _width[_count-1] = (byte)(_buf.getWidth() - _props[_count-1]);
            isLoaded = true;
            System.out.println("Font loaded");
        } catch (Exception e) {
            System.out.println("Exception when loading font!");
            clear();
        }
    }

    public void drawString(Graphics g, int x, int y, String s) {
        if (!isLoaded) {
            g.drawString("Font isn't loaded!", 0, 0, 0);
            System.out.println("Can't draw string: Font isn't loaded");
            return;
        }
        int ox = g.getClipX();
        int oy = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        int curx = x;
        for (int i = 0; i < s.length(); i++) {
            // Unicode Cyrillic is mapped to the font's single-byte glyph index
            int curCharCode = s.charAt(i)-1;
            // Example: 'А' (code 1040) gives 1039, which is above 1024, so glyph 191; 'Ё' and 'ё'
            // are handled first because their indexes are not offset the same way.
            if (curCharCode == 1024) {
                curCharCode = 167;
            } else {
                if (curCharCode == 1104) {
                    curCharCode = 183;
                }
            }
            if (curCharCode > 1024) {
                curCharCode -= 848;
            }
            // Characters with no glyph are skipped without advancing x.
            if (curCharCode < 0 || curCharCode >= _count) {
                System.out.println("Char " + i + "(" + curCharCode + ") in string " + s + " is invalid");
                continue;
            }
            byte curCharW = _width[curCharCode];
            // Glyphs 0 to 31 advance x by their width but draw nothing.
            if (curCharCode > 31) {
                int curCharX = _props[curCharCode]; 
                // Clipping to the glyph's cell and shifting the whole strip left by its offset
                // draws only that glyph at curx.
                g.setClip(curx, y, curCharW, _height);
                g.drawImage(_buf, curx - curCharX, y, Graphics.TOP | Graphics.LEFT);
            }
            curx += curCharW; 
        }
        // Restores the caller's clip, which was changed for each glyph.
        g.setClip(ox, oy, ow, oh);
    }

    public int charWidth(char c) {
        if (!isLoaded) {
            System.out.println("Can't get char width: Font isn't loaded");
            return 0;
        }
        // Same glyph index mapping as in drawString
        char curChar = c;
        if (c == 'Ё') {
            curChar = '\u00a8';
        } else {
            if (c == 'ё') {
                curChar = '\u00b8';
            }
        }
        if (curChar > '\u0400') {
            curChar -= 848;
        }
        // The decrement comes after the mapping, which gives the same index as drawString; char is
        // unsigned, so code 0 wraps to 65535 and fails the range check.
        curChar--;
        if (curChar < 0 || curChar >= _count) {
            System.out.println("Char code " + (int)curChar + " is invalid");
            return 0;
        }
        return _width[curChar];
    }

    public int getHeight() {
        return _height;
    }

    private void clear() {
        if (!isLoaded) return;
        isLoaded = false;
        _buf = null;
        _props = null;
        _width = null;
        _height = 0;
    }

}
