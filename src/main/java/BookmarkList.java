/*
 * Bookmark menu whose rows are appended from the reader's sorted bookmark vector, so a row index
 * is also a vector index; adding, renaming and removing keep both in step. It shows itself when
 * built and returns to the parent screen on Back.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class BookmarkList extends List implements CommandListener {
    ReaderCanvas canvas;
    Displayable parent;

    BookmarkList(ReaderCanvas cvs, Displayable prnt) {
	super("Закладки", List.IMPLICIT);
	canvas = cvs;
	parent = prnt;
	addCommand(BookReader.ADD_CMD);
	addCommand(BookReader.RENAME_CMD);
	addCommand(BookReader.REMOVE_CMD);
	addCommand(BookReader.GOTO_CMD);
	addCommand(BookReader.BACK_CMD);
	Vector bookmarks = canvas.reader.bookmarks;
	int n = bookmarks.size();
	for (int i = 0; i < n; i++) { 
	    append(((Bookmark)bookmarks.elementAt(i)).name, null);
	}
        setCommandListener(this);
        Display.getDisplay(cvs.reader).setCurrent(this);
     
    }

    public void commandAction(Command c, Displayable d) {
	// getSelectedIndex returns -1 for an empty list, which has no row to rename, remove or go to.
	int idx = getSelectedIndex();
	if (c == BookReader.BACK_CMD) { 
	    Display.getDisplay(canvas.reader).setCurrent(parent);
	} else if (c == BookReader.ADD_CMD) { 
	    new AddBookmarkForm(canvas, this);
	} else if (idx < 0) { 
	    return;
	} else if (c == BookReader.RENAME_CMD) { 
	    new EditBookmarkForm(canvas, this, idx);
	} else if (c == BookReader.REMOVE_CMD) {
	    // The vector entry and the row are removed at the same index, keeping the two aligned.
	    canvas.reader.removeBookmark(idx);
	    delete(idx);
	} else { 
	    canvas.setPosition(((Bookmark)canvas.reader.bookmarks.elementAt(idx)).pos);
	    Display.getDisplay(canvas.reader).setCurrent(canvas);
	}
    }
}
