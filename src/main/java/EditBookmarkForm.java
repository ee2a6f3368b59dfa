/*
 * Form that renames the bookmark at a given list index, prefilled with its current name. Both
 * commands return to the bookmark list, except that a blank name raises an error alert over this
 * form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class EditBookmarkForm extends Form implements CommandListener {
    ReaderCanvas canvas;
    BookmarkList list;
    int index;
    TextField name;
    Bookmark bm;

    EditBookmarkForm(ReaderCanvas canvas, BookmarkList list, int idx) {
	super("Переименовать закладку");
	this.canvas = canvas;
	this.list = list;
	index = idx;
	addCommand(BookReader.RENAME_CMD);
	addCommand(BookReader.BACK_CMD);
	bm = (Bookmark)canvas.reader.bookmarks.elementAt(idx);
	name = new TextField("Название", bm.name, ReaderCanvas.MAX_BOOKMARK_LENGTH, TextField.ANY);
	append(name);
	setCommandListener(this);
	Display.getDisplay(canvas.reader).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable s) {
	if (c == BookReader.RENAME_CMD) {
	    String nm = name.getString().trim();
	    if (nm.length() == 0) {
		canvas.reader.error("Имя закладки не может быть пустым", this);
		return;
	    }
	    // bm is the same object held in the reader's vector, so renaming it needs no re-sort: its
	    // position, and so its order, is unchanged.
	    bm.name = nm;
	    canvas.reader.updateBookmark(bm);
	    list.set(index, nm, null);
	}
	Display.getDisplay(canvas.reader).setCurrent(list);
    }
};
