/*
 * Lays out and draws one screen of book text, read one char at a time from the reader starting at
 * reader.currPagePos, with justification, paragraph indents and hyphenation. paint records where
 * each drawn line starts in linePos and linePrevChar; moveForward reuses those records, while
 * moveBackward rescans the text backwards. resetFont must run before any layout; paint calls it
 * whenever initialized is false, which the settings form sets after a save. Key presses change the
 * position, repaint and save the position; the command and key handlers open the menu, bookmark,
 * search, settings and help screens.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReaderCanvas extends Canvas implements CommandListener { 
    BookReader reader;
    int screenWidth;
    int screenHeight;
    int fontHeight;
    /**
     * Number of text rows that fit: screenHeight divided by the effective line height.
     */
    int screenLines;
    /**
     * Number of lines laid out by the last paint; it is less than screenLines only when the text
     * ended on that page.
     */
    int nLines;

    /**
     * Text position at which each painted line starts; the extra last slot holds the position just
     * after the final line.
     */
    int[] linePos;
    /**
     * Char seen just before each line start, '\n' for a paragraph start, so a page can begin at
     * any recorded line with correct indentation.
     */
    char[] linePrevChar;
    /**
     * Char assumed to precede currPagePos when painting starts; '\n' makes the first line indent
     * as a paragraph.
     */
    char prevPageChar;

    IFont font;
    
    Image imgBuf;
    int spaceWidth;
    int hyphenWidth;

    /**
     * Last search text and the position of its last match; searchPos is -1 when there is no active
     * search, which makes '*' open the menu instead.
     */
    String searchPattern;
    int searchPos;
    /**
     * Suggested name for a new bookmark, set by paint from the first paragraph start on the page,
     * or null if none.
     */
    String defaultBookmark;
    
    /**
     * False until resetFont has run for the current settings; paint checks it.
     */
    boolean initialized;

    static final int BACKGROUND_COLOR = 0xFFFFFF;
    static final int FOREGROUND_COLOR = 0;
    static final int SLIDER_COLOR = 0x8080FF;
    static final int SLIDER_POS_COLOR = 0xFF0000;
    static final int MIN_SLIDER_LENGTH = 3;
    static final int MAX_BOOKMARK_LENGTH = 16;

    static final int INDENTATION = 3;

    /**
     * Full-screen mode is requested here, while sizes are read only later in resetFont.
     */
    ReaderCanvas(BookReader reader) {
        setFullScreenMode(true);
        this.reader = reader;
        prevPageChar = '\n';
        searchPos = -1;
        initialized = false;
    }

    /**
     * Indices up to LARGE_FONT pick proportional system fonts, and higher indices load an image
     * font from "/fonts/" plus the name in SettingsForm.fontName.
     */
    void resetFont() { 
        switch (reader.font) { 
          case SettingsForm.SMALL_FONT:
            font = new SystemFontWrapper(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            break;
          case SettingsForm.MEDIUM_FONT:
            font = new SystemFontWrapper(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            break;
          case SettingsForm.LARGE_FONT:
            font = new SystemFontWrapper(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            break;
          default:
            font = new ImageFont("/fonts/" + SettingsForm.fontName[reader.font]);
            break;
        }
        // Overlap pixels are subtracted so lines are drawn closer together than the font height.
        fontHeight = font.getHeight() - reader.overlap;
        spaceWidth = font.charWidth(' ');
        hyphenWidth = font.charWidth(Locale.HYPHEN);
        
        screenHeight = getHeight();
        // One pixel row or column is reserved for each enabled slider; paint draws the slider on
        // exactly that row or column.
        if ((reader.slider & SettingsForm.SLIDER_HORIZONTAL) != 0) {
            screenHeight -= 1;
        }
        screenWidth = getWidth();
        if ((reader.slider & SettingsForm.SLIDER_VERTICAL) != 0) {
            screenWidth -= 1;
        }
        // For example, 208 px with a 13 px line height gives 16 lines.
        screenLines = screenHeight/fontHeight;

        // Sized one past screenLines so the position after the last line can be stored too.
        linePos = new int[screenLines+1];
        linePrevChar = new char[screenLines+1];
        
        initialized = true;

        addCommand(BookReader.BOOKMARKS_CMD);
        addCommand(BookReader.SEARCH_CMD);
        addCommand(BookReader.SETTINGS_CMD);
        addCommand(BookReader.HELP_CMD);
        addCommand(BookReader.QUIT_CMD);
        setCommandListener(this);
    }
    
    /**
     * Each command except quit builds a screen that shows itself and returns to this canvas on
     * Back.
     */
    public void commandAction(Command c, Displayable d) { 
        if (c == BookReader.BOOKMARKS_CMD) { 
            new BookmarkList(this, this);
        } else if (c == BookReader.SEARCH_CMD) { 
            new SearchForm(this, this);
        } else if (c == BookReader.SETTINGS_CMD) { 
            new SettingsForm(this, this);                
        } else if (c == BookReader.HELP_CMD) { 
            new HelpForm(this, this);                
        } else if (c == BookReader.QUIT_CMD) { 
            reader.quit();                    
        }
    }
    
    /**
     * The second argument is a count of space chars to add, not pixels. Leading spaces, the
     * paragraph indent, are skipped, and so is the first char after them, so only gaps between
     * words get spaces. The count is spread evenly, and walking backwards lets insertions leave
     * earlier indices untouched. For example, with "a b c" and 3 extra, each gap gets 1, the
     * remainder 1 goes to the rightmost gap, and the result is "a  b   c".
     */
    static void insertSpaces(StringBuffer buf, int spaceWidth) {         
        if (spaceWidth > 0) { 
            int i = 0, n = buf.length();
            while (i < n && buf.charAt(i) == ' ') { 
                i += 1;
            }
            int nInserts = 0;
            i += 1;
            while (i < n) { 
                if (buf.charAt(i) == ' ') { 
                    nInserts += 1;
                }
                i += 1;
            }
            if (nInserts != 0) { 
                n = spaceWidth / nInserts;
                int m = spaceWidth % nInserts;
                do { 
                    i -= 1;
                    if (buf.charAt(i) == ' ') { 
                        for (int j = 0; j < n; j++) { 
                            buf.insert(i, ' ');
                        }
                        if (m != 0) { 
                            buf.insert(i, ' ');
                            m -= 1;
                        }
                        nInserts -= 1;
                    }
                } while (nInserts != 0);
            }
        }
    }

    /**
     * Chars after which a line may be broken without a hyphen.
     */
    private static boolean isSeparator(char ch) { 
        return ch == ' ' || ch == '!' || ch == '.' || ch == ',' || ch == ';'
            || ch == '?' || ch == Locale.HYPHEN || ch == '+' || ch == '=' || ch == ')'
            || ch == '}' || ch == ']' || ch == '\\' || ch == '/' || ch == ':'
            || ch == '>';
    }
       

    /**
     * Called when buf, whose pixel width is width, has one char too many. It cuts buf back to a
     * break point, justifies the rest and returns how many chars the caller must step back to read
     * them again on the next line. A space at the break point is dropped and not counted, so it is
     * not read again.
     */
    int splitWord(StringBuffer buf, int width) { 
        int len = buf.length();
        int i = len-1;
        char ch = buf.charAt(i);
        char prevCh = buf.charAt(i-1);
        // If the char before the overflowing one is a separator, only that last char moves to the
        // next line.
        if (isSeparator(prevCh)) { 
            if (prevCh == ' ') { 
                buf.delete(i-1, len);
                width -= spaceWidth + font.charWidth(ch);
            } else { 
                buf.delete(i, len);
                width -= font.charWidth(ch);
            }            
            insertSpaces(buf, (screenWidth-width)/spaceWidth);
            return 1;
        }
        // Walks backwards; after each step width is the pixel width of buf up to index i-1, ch is
        // buf[i-1] and nextCh is buf[i].
        do { 
            char nextCh = ch;
            ch = buf.charAt(i-1);
            width -= font.charWidth(nextCh);
            // A separator two chars back allows a plain break before ch; the return value counts
            // the chars from i-1 to the end.
            if (isSeparator(buf.charAt(i-2))) { 
                if (buf.charAt(i-2) == ' ') { 
                    buf.delete(i-2, len);
                    width -= spaceWidth + font.charWidth(ch);
                } else { 
                    buf.delete(i-1, len);
                    width -= font.charWidth(ch);
                }
                insertSpaces(buf, (screenWidth-width)/spaceWidth);
                return len - i + 1;
            }
            // A hyphen is placed between ch and nextCh only if a letter also follows nextCh, and
            // either ch is a vowel before a letter or both chars are consonants; the hyphen takes
            // the place of the chars moved to the next line.
            if (i+1 < len && Locale.isLetter(buf.charAt(i+1)) && 
                ((Locale.isVowel(ch) && Locale.isLetter(nextCh)) 
                 || (Locale.isConsonant(ch) && Locale.isConsonant(nextCh))))
            { 
                buf.delete(i, len);
                buf.insert(i, Locale.HYPHEN);
                width += hyphenWidth;
                insertSpaces(buf, (screenWidth-width)/spaceWidth);
                return len - i;
            }
        } while (--i > 1);

        // With no break point found, the word is cut just before the overflowing char and no
        // hyphen is added.
        buf.deleteCharAt(len-1);
        return 1;
    }    

    protected void paint(Graphics g) {
        // Fonts and sizes are rebuilt lazily here, because a settings save only clears the flag.
        if (!initialized) { 
            resetFont();
        }
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(FOREGROUND_COLOR);
        
        int currPos = reader.currPagePos;
        char prevChar = prevPageChar;
        int lineWidth;
        boolean stop = false;
        char ch;

        nLines = 0;
        defaultBookmark = null;
        
        // Each line keeps taking chars until its width passes screenWidth, so a full line always
        // ends with one extra char, which is removed afterwards.
        for (int line = 0; !stop && line < screenLines; line++) { 
            linePos[line] = currPos;
            linePrevChar[line] = prevChar;
            nLines += 1;
            lineWidth = 0;
            StringBuffer buf = new StringBuffer();
            do { 
                ch = reader.getChar(currPos++);
                if (ch == ' ') { 
                    // Spaces after a paragraph start are kept as an indent of at most INDENTATION
                    // chars; repeated spaces, and spaces at the start of a wrapped line, are
                    // dropped.
                    if (prevChar == '\n') { 
                        if (buf.length() < INDENTATION) { 
                            buf.append(ch);
                            lineWidth += spaceWidth;
                        }
                        continue;
                    } else if (prevChar == ' ' || buf.length() == 0) { 
                        continue;
                    }
                } else if (ch == 0) { 
                    stop = true;
                    break;
                } else if (ch == '\n') { 
                    ch = reader.getChar(currPos);
                    if (ch == ' ' || ch == '\n') { 
                        prevChar = '\n';
                        break;
                    }
                    ch = ' ';
                }
                buf.append(ch);
                lineWidth += font.charWidth(ch);
                prevChar = ch;
            } while (lineWidth <= screenWidth);
            // The first line that starts a paragraph gives the suggested bookmark name, cut at a
            // word break within MAX_BOOKMARK_LENGTH chars, or at MAX_BOOKMARK_LENGTH without one.
            if (defaultBookmark == null && linePrevChar[line] == '\n') { 
                String trimmed = buf.toString().trim();
                if (trimmed.length() > 0) { 
                    if (trimmed.length() > MAX_BOOKMARK_LENGTH) { 
                        int i = MAX_BOOKMARK_LENGTH;
                        while (i > 0) { 
                            if (trimmed.charAt(i) == ' ') { 
                                break;
                            }
                            i -= 1;
                        }
                        trimmed = trimmed.substring(0, i > 0 ? i : MAX_BOOKMARK_LENGTH);
                    }
                    defaultBookmark = trimmed;
                }
            }
            // On overflow, a trailing space is simply dropped and the line justified; otherwise
            // splitWord moves the tail of the word back into the text stream by rewinding currPos.
            if (lineWidth > screenWidth) { 
                if (prevChar == ' ' || prevChar == '\n') {
                    // remove space at the end of line
                    buf.deleteCharAt(buf.length()-1);
                    lineWidth -= spaceWidth;
                    insertSpaces(buf, (screenWidth-lineWidth)/spaceWidth);
                } else { 
                    currPos -= splitWord(buf, lineWidth);
                }
            }
            font.drawString(g, 0, line*fontHeight, buf.toString());
        }
        
        // Storing the end position lets moveForward(screenLines) jump to the next page.
        linePos[nLines] = currPos;
        linePrevChar[nLines] = prevChar;

        // Each slider's thumb length is the page's share of the file scaled to the screen size,
        // with MIN_SLIDER_LENGTH as the minimum; for example, 1500 of 100000 chars on a 176 px row
        // gives 2, raised to 3, and a page starting at 50000 puts the thumb at 88.
        if (reader.fileLength != 0) { 
            if ((reader.slider & SettingsForm.SLIDER_HORIZONTAL) != 0) { 
                int len = (currPos - reader.currPagePos)*screenWidth/reader.fileLength;
                if (len < MIN_SLIDER_LENGTH) { 
                    len = MIN_SLIDER_LENGTH;
                }
                int pos = reader.currPagePos*screenWidth/reader.fileLength;
                g.setColor(SLIDER_COLOR);
                g.drawLine(0, screenHeight, screenWidth, screenHeight);
                g.setColor(SLIDER_POS_COLOR);
                g.drawLine(pos, screenHeight, pos + len, screenHeight);
            }
            if ((reader.slider & SettingsForm.SLIDER_VERTICAL) != 0) { 
                int len = (currPos - reader.currPagePos)*screenHeight/reader.fileLength;
                if (len < MIN_SLIDER_LENGTH) { 
                    len = MIN_SLIDER_LENGTH;
                }
                int pos = reader.currPagePos*screenHeight/reader.fileLength;
                g.setColor(SLIDER_COLOR);
                g.drawLine(screenWidth, 0, screenWidth, screenHeight);
                g.setColor(SLIDER_POS_COLOR);
                g.drawLine(screenWidth, pos, screenWidth, pos + len);
            }
        }
    }

    /**
     * Counts a line at each newline, or each time the summed char widths pass screenWidth. It does
     * not apply the word splitting and space handling that paint uses, so where it stops need not
     * match a line start that paint would produce.
     */
    void moveBackward(int nLines) { 
        int currPos = reader.currPagePos;
        int lineWidth = 0;
        prevPageChar = '\n';
        while (--currPos >= 0 && nLines > 0) { 
            char ch = reader.getChar(currPos);
            if (ch == '\n') {
                lineWidth = 0;
                nLines -= 1;
                prevPageChar = ch;
            } else { 
                lineWidth += font.charWidth(ch);
                if (lineWidth > screenWidth) { 
                    lineWidth = 0;
                    nLines -= 1;
                    prevPageChar = ' ';
                }
            }
        }
        // The loop exits one char before the last one examined, so +1 goes back to it; running
        // past the start gives position 0.
        reader.currPagePos = currPos + 1;
    }

    /**
     * Uses the line starts recorded by the last paint, so it does nothing when that page was
     * short, meaning the end of text is already on screen. Counts above screenLines are capped to
     * one page.
     */
    void moveForward(int nLines) { 
        if (this.nLines == screenLines) { 
            if (nLines > screenLines) { 
                nLines = screenLines;
            }
            reader.currPagePos = linePos[nLines];
            prevPageChar = linePrevChar[nLines];
        }
    }

    public void setPosition(int pos) { 
        // Integer.MAX_VALUE stands for the end of the file and shows the last half screen.
        if (pos == Integer.MAX_VALUE) { 
            reader.currPagePos = reader.fileLength;
            moveBackward(screenLines/2);
        } else { 
            reader.currPagePos = pos;
        }
    }


    public void keyPressed(int key) {
        switch (key) { 
          // '*' repeats the last search from just after the previous match; with no previous
          // search it falls through to open the menu.
          case '*':
            if (searchPos >= 0) { 
                searchPos = reader.search(searchPos + searchPattern.length(),
                                          searchPattern);
                if (searchPos >= 0) {
                    reader.currPagePos = searchPos;
                    break;
                } else { 
                    reader.error(Locale.NOT_FOUND, this);
                    return;
                }
            }
            // no previous search: open the menu
          case '#':
            new Menu(this);
            return;
          case '0':
            new BookmarkList(this, this);
            return;
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
            // Digit keys move forward that many lines, for example '3' moves 3 lines.
            moveForward(key - '0');
            break;
          default:
            switch (getGameAction(key)) {
              case Canvas.UP:
                moveBackward(screenLines);
                break;
              case Canvas.LEFT:
                moveBackward(1);
                break;
              case Canvas.RIGHT:
                moveForward(1);
                break;
              case Canvas.DOWN:
                moveForward(screenLines);
                break;
              default: 
                // Keys not handled here return early, so they neither repaint nor save the
                // position.
                return;
            }
        }
        repaint();
        reader.saveCurrentPosition();
    }
}
