/*
 * Form for naming a new bookmark, prefilled with the canvas's default bookmark text and shown as
 * soon as it is built. Both commands return to the bookmark list, except that adding a blank name
 * raises an error alert over this form instead.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AddBookmarkForm extends Form implements CommandListener {
    ReaderCanvas canvas;
    BookmarkList list;
    TextField name;

    AddBookmarkForm(ReaderCanvas canvas, BookmarkList list) {
	super("Новая закладка");
	this.canvas = canvas;
	this.list = list;
	addCommand(BookReader.ADD_CMD);
	addCommand(BookReader.BACK_CMD);
	name = new TextField("Название", canvas.defaultBookmark, ReaderCanvas.MAX_BOOKMARK_LENGTH, TextField.ANY);
	append(name);
	setCommandListener(this);
	Display.getDisplay(canvas.reader).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable s) {
	if (c == BookReader.ADD_CMD) {
	    String nm = name.getString().trim();
	    if (nm.length() == 0) {
		canvas.reader.error("Имя закладки не может быть пустым", this);
		return;
	    }
	    // Inserting the row at the index the reader returns keeps list rows in the same order as
	    // the sorted bookmark vector.
	    int idx = canvas.reader.addBookmark(new Bookmark(canvas.reader.currPagePos, nm));
	    list.insert(idx, nm, null);
	}
	Display.getDisplay(canvas.reader).setCurrent(list);
    }
};
