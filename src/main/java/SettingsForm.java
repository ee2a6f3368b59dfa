/*
 * Lets the user pick the font, line overlap and slider placement, and writes the choices to the
 * reader's fields when Save is chosen. Saving also clears the canvas's initialized flag, so the
 * next paint rebuilds fonts, sizes and line arrays with the new values. Both Save and Back return
 * to the screen that opened the form.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class SettingsForm extends Form implements CommandListener { 
    Displayable parent;
    ReaderCanvas canvas;
    ChoiceGroup font;
    ChoiceGroup slider;
    Gauge overlap;
    
    /**
     * Highest overlap the gauge allows, in pixels removed from each line's height.
     */
    static final int MAX_OVERLAP = 4;

    /**
     * Indices into fontName; values up to LARGE_FONT use system fonts, and the entries after them
     * name image fonts under /fonts/.
     */
    static final int SMALL_FONT = 0;
    static final int MEDIUM_FONT = 1;
    static final int LARGE_FONT = 2;

    /**
     * Bit flags combined in reader.slider; either, both or neither may be set.
     */
    static final int SLIDER_HORIZONTAL = 1;
    static final int SLIDER_VERTICAL = 2;

    static String[] fontName = {
        "small",
        "medium",
        "large",
        "default",
        "arial",
        "times",
    };        

    static String[] sliderType = {
        Locale.HORIZONTAL,
        Locale.VERTICAL
    };

    SettingsForm(ReaderCanvas canvas, Displayable parent) { 
        super(Locale.SETTINGS);
        this.canvas = canvas;
        this.parent = parent;
        font = new ChoiceGroup(Locale.FONT, Choice.EXCLUSIVE, fontName, null);
        // The reader's stored font index is used directly as the choice index, so it must stay
        // within fontName.
        font.setSelectedIndex(canvas.reader.font, true);
        slider = new ChoiceGroup(Locale.SLIDER, Choice.MULTIPLE, sliderType, null);
        // The flag order must match sliderType: horizontal first, then vertical.
        slider.setSelectedFlags(new boolean[] { 
                                    (canvas.reader.slider & SLIDER_HORIZONTAL) != 0,
                                    (canvas.reader.slider & SLIDER_VERTICAL) != 0
                                });
        overlap = new Gauge(Locale.OVERLAP, true, MAX_OVERLAP, canvas.reader.overlap); 
        append(font);
        append(overlap);
        append(slider);
        addCommand(BookReader.SAVE_CMD);
        addCommand(BookReader.BACK_CMD);
        setCommandListener(this);
        Display.getDisplay(canvas.reader).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) { 
        if (c == BookReader.SAVE_CMD) { 
            canvas.reader.font = font.getSelectedIndex();
            canvas.reader.overlap = overlap.getValue();
            // For example, only vertical selected gives flags {false, true}, so slider becomes 2.
            boolean[] flags = new boolean[2];
            slider.getSelectedFlags(flags);
            canvas.reader.slider = (flags[0] ? SLIDER_HORIZONTAL : 0) 
                | (flags[1] ? SLIDER_VERTICAL : 0);
            // Defers the rebuild to the next paint instead of recomputing layout here.
            canvas.initialized = false;
        }
        Display.getDisplay(canvas.reader).setCurrent(parent);
    }
}
