/*
 * Shows the main menu as an implicit list over the reader canvas and dispatches the chosen entry.
 * Each of the first four entries opens a new screen that gets this menu as its parent, so that
 * screen's Back returns here. The fifth entry asks the reader to quit, and the Back command
 * returns to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class Menu extends List implements CommandListener { 
    ReaderCanvas canvas;

    /**
     * Entry order must match the case indices in commandAction: 0 bookmarks, 1 search, 2 settings,
     * 3 help, 4 quit.
     */
    static String[] items = {
        "Закладки",
        "Поиск",
        "Настройки",
        "Подсказка",
        "Выход"
    };
        
    /**
     * The constructor shows the menu right away, so creating it is enough to display it.
     */
    Menu(ReaderCanvas canvas) { 
        super(Locale.MENU, List.IMPLICIT, items, null);
        this.canvas = canvas;
        addCommand(BookReader.BACK_CMD);
        setCommandListener(this);
        Display.getDisplay(canvas.reader).setCurrent(this);
    }

    /**
     * On an implicit list the select action arrives as a command other than Back, so any non-Back
     * command is handled by the currently selected index.
     */
    public void commandAction(Command c, Displayable d) { 
        if (c == BookReader.BACK_CMD) { 
            Display.getDisplay(canvas.reader).setCurrent(canvas);
        } else { 
            switch (getSelectedIndex()) { 
              case 0:
                new BookmarkList(canvas, this);
                break;
              case 1:
                new SearchForm(canvas, this);
                break;
              case 2:
                new SettingsForm(canvas, this);
                break;
              case 3:
                new HelpForm(canvas, this);
                break;
              case 4:
                canvas.reader.quit();                    
                break;                    
            }
        }
    }
}
