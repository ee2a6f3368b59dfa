/*
 * Asks for a search string and moves the reader canvas to its first match from the start of the
 * file. The trimmed text and match position are stored on the canvas, so that the canvas's '*' key
 * can continue from there. If nothing matches, an error is shown over this form; Back returns to
 * whichever screen opened it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SearchForm extends Form implements CommandListener { 
    ReaderCanvas canvas;
    Displayable parent;
    TextField pattern;

    /**
     * Maximum length allowed in the text field.
     */
    static final int MAX_SEARCH_PATTERN_LENGTH = 64;

    SearchForm(ReaderCanvas canvas, Displayable parent) { 
        super(Locale.SEARCH);
        this.canvas = canvas;
        this.parent = parent;
        addCommand(BookReader.SEARCH_CMD);
        addCommand(BookReader.BACK_CMD);
        // Prefilled with the previous pattern, so repeating or changing a search needs little
        // typing.
        pattern = new TextField(Locale.SEARCH, canvas.searchPattern,
                                MAX_SEARCH_PATTERN_LENGTH, 0);
        append(pattern);
        setCommandListener(this);
        Display.getDisplay(canvas.reader).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) { 
        if (c == BookReader.SEARCH_CMD) { 
            canvas.searchPattern = pattern.getString().trim();
            // An empty or all-blank pattern is ignored and the form stays open.
            if (canvas.searchPattern.length() == 0) { 
                return;
            }
            // Searching always restarts at position 0; continuing past the first match is done by
            // the '*' key on the canvas.
            canvas.searchPos = canvas.reader.search(0, canvas.searchPattern);
            if (canvas.searchPos < 0) { 
                canvas.reader.error(Locale.NOT_FOUND, this);
                return;
            }
            canvas.setPosition(canvas.searchPos);
            Display.getDisplay(canvas.reader).setCurrent(canvas);
        } else { 
            Display.getDisplay(canvas.reader).setCurrent(parent);                    
        }
    }
}
