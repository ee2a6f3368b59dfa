/*
 * Screen listing the reader's key bindings as one fixed text appended to the form, shown as soon
 * as it is built.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {
    ReaderCanvas canvas;
    Displayable parent;

    HelpForm(ReaderCanvas cvs, Displayable prnt) {
	super("Подсказка");
	canvas = cvs;
	parent = prnt;
	addCommand(BookReader.BACK_CMD);
	append("Управляющие клавиши:\n"+
	       "вниз:экран вперёд\n"+
	       "вправо:строку вперёд\n"+
	       "влево:строку назад\n"+
	       "вверх:экран назад\n"+
	       "*  повторить поиск\n"+
	       "#  главное меню\n"+
	       "0  закладки\n"+
	       "1-9 на N строк вперёд\n");
        setCommandListener(this);
        Display.getDisplay(cvs.reader).setCurrent(this);     
    }

    /**
     * Back is the only command added, so any command returns to the screen that opened the help.
     */
    public void commandAction(Command c, Displayable d) {
	Display.getDisplay(canvas.reader).setCurrent(parent);
    }
}
