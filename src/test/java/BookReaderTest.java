/*
 * Runs BookReader inside MicroEmulator's headless host and checks it end to end through the
 * screens a user reaches. start reads the book resource once, boots the host, registers the MIDlet
 * with the launcher, and attach binds the running MIDlet and its canvas to static fields that
 * every test shares. Tests run in name order against one reader and one record store, so
 * bookmarks, settings and places left by an earlier test are still there in later ones. restart
 * and relaunch swap in the new instance through attach, and the helpers wait by polling the
 * current Displayable and repaint after each key.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.*;

/**
 * Drives BookReader in MicroEmulator's headless host as a user does: keys on the canvas, commands
 * on the screens, and restarts from the emulator's launcher on the same record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookReaderTest {
    /**
     * Replaced by attach after every relaunch, so a test must read these again only after restart
     * returns, never through a copy taken before it.
     */
    static BookReader reader;
    static ReaderCanvas canvas;
    /**
     * Places in the reader count bytes; windows-1251 is one byte per char, so a byte place in book
     * is the same index in text.
     */
    static byte[] book;
    static String text;

    @BeforeClass
    public static void start() throws Exception {
        // Copies the resource byte by byte until read returns -1, giving the exact bytes whose
        // count test01 compares with fileLength.
        InputStream in = BookReader.class.getResourceAsStream(BookReader.BOOK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        book = out.toByteArray();
        text = new String(book, "windows-1251");
        // Boots the emulator without a window; the launcher entry added next is what relaunch
        // later starts again.
        Headless.main(new String[] {"--usesystemclassloader", "BookReader"});
        Launcher.addMIDletEntry(new MIDletEntry("BookReader", BookReader.class));
        attach();
    }

    /**
     * Valid only once the host's current MIDlet is a BookReader; it waits for the canvas and
     * paints once so the tests read the state of a drawn page.
     */
    static void attach() throws Exception {
        reader = (BookReader)MIDletBridge.getCurrentMIDlet();
        canvas = (ReaderCanvas)waitFor(ReaderCanvas.class);
        paint();
    }

    /**
     * Screen changes land asynchronously, so this polls every 10 ms up to 500 times, about five
     * seconds; fail throws an AssertionError, so the trailing return null is never reached.
     */
    static Displayable waitFor(Class type) throws Exception {
        for (int i = 0; i < 500; i++) {
            Displayable d = Display.getDisplay(reader).getCurrent();
            if (type.isInstance(d)) {
                return d;
            }
            Thread.sleep(10);
        }
        fail(type.getName() + " is not shown, but " + Display.getDisplay(reader).getCurrent());
        return null;
    }

    /**
     * repaint only queues a paint; serviceRepaints blocks until it has run, so assertions right
     * after see the new layout.
     */
    static void paint() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /** Gives a command on the screen through the emulator, which hands it to the screen's listener. */
    static void command(Displayable d, Command c) {
        MIDletBridge.getMIDletAccess(reader).getDisplayAccess().commandAction(c, d);
    }

    /**
     * Calls keyPressed directly, not through emulator key events, then repaints so the new page is
     * laid out before the test reads it.
     */
    static void key(int code) {
        canvas.keyPressed(code);
        paint();
    }

    /**
     * Maps a game action such as Canvas.DOWN to the key code this canvas assigns it, so tests do
     * not depend on a keypad layout.
     */
    static void gameKey(int action) {
        key(canvas.getKeyCode(action));
    }

    /** The reader at the top of the book. */
    static void open() throws Exception {
        // Shows the canvas again in case an earlier test left another screen up, then moves to
        // place 0 so each test starts from the same page.
        Display.getDisplay(reader).setCurrent(canvas);
        waitFor(ReaderCanvas.class);
        canvas.setPosition(0);
        paint();
    }

    /** After the reader has quit, starts it again from the emulator's launcher. */
    static void relaunch() throws Exception {
        // Kept so the second loop can tell the fresh BookReader from the one that just quit.
        BookReader old = reader;
        Displayable list = null;
        // Waits for the launcher to become current and takes its list screen, on which SELECT is
        // then given to start the selected entry.
        for (int i = 0; i < 500 && list == null; i++) {
            Thread.sleep(10);
            if (MIDletBridge.getCurrentMIDlet() instanceof Launcher) {
                list = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        ((Launcher)MIDletBridge.getCurrentMIDlet()).commandAction(List.SELECT_COMMAND, list);
        // Waits up to about five seconds for a BookReader other than the old one; attach then
        // rebinds the static fields to it.
        for (int i = 0; i < 500 && !(MIDletBridge.getCurrentMIDlet() instanceof BookReader
                                     && MIDletBridge.getCurrentMIDlet() != old); i++) {
            Thread.sleep(10);
        }
        attach();
    }

    static void restart() throws Exception {
        // QUIT hands control back to the launcher, so the relaunched reader shows what was
        // restored from the record store.
        command(canvas, BookReader.QUIT_CMD);
        relaunch();
    }

    /** The screen's check failed: an alert tells why, and dismissing it shows the screen again. */
    static void alertOver(Displayable screen, String message) throws Exception {
        Alert alert = (Alert)waitFor(Alert.class);
        // Compares with the Locale constant itself, so a changed message text moves the
        // expectation with it.
        assertEquals(message, alert.getString());
        command(alert, Alert.DISMISS_COMMAND);
        assertSame(screen, waitFor(screen.getClass()));
    }

    /**
     * Writes each bookmark as name@pos; in order, e.g. the first two give "В начало@0;В
     * конец@2147483647;", so one string check covers names, places and order.
     */
    static String names() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < reader.bookmarks.size(); i++) {
            Bookmark bm = (Bookmark)reader.bookmarks.elementAt(i);
            s.append(bm.name).append('@').append(bm.pos).append(';');
        }
        return s.toString();
    }

    @Test
    public void test01StartAndRead() throws Exception {
        assertEquals(book.length, reader.fileLength);
        // A fresh store holds exactly the top bookmark at 0 and the end bookmark at
        // Integer.MAX_VALUE.
        assertEquals("В начало@0;В конец@" + Integer.MAX_VALUE + ";", names());
        assertEquals(canvas.screenLines, canvas.nLines);
        assertEquals(0, canvas.linePos[0]);
        // defaultBookmark is the name the add form is filled with (see test04); on the first page
        // it is the title.
        assertEquals("Старый маяк", canvas.defaultBookmark);
        // linePos holds nLines + 1 entries, the last being where the following line starts; more
        // than 20 bytes per line on average shows lines are filled with words.
        assertTrue(canvas.linePos[canvas.nLines] > canvas.nLines * 20);
    }

    @Test
    public void test02PageKeysAndPlaceAfterRestart() throws Exception {
        open();
        // linePos[screenLines] is the first line below the screen, where DOWN must move.
        int next = canvas.linePos[canvas.screenLines];
        gameKey(Canvas.DOWN);
        assertEquals(next, reader.currPagePos);
        // After DOWN the page is laid out again, so linePos[1] is now the second line of the new
        // page; RIGHT scrolls one line.
        next = canvas.linePos[1];
        gameKey(Canvas.RIGHT);
        assertEquals(next, reader.currPagePos);
        // The digit 3 scrolls three lines.
        next = canvas.linePos[3];
        key('3');
        assertEquals(next, reader.currPagePos);
        // LEFT goes back by less than 100 bytes from where '3' landed.
        gameKey(Canvas.LEFT);
        assertTrue(reader.currPagePos < next && reader.currPagePos > next - 100);
        next = reader.currPagePos;
        // UP goes back more than 300 bytes.
        gameKey(Canvas.UP);
        assertTrue(reader.currPagePos < next - 300);
        gameKey(Canvas.DOWN);
        // The page reached by the last DOWN must survive quit and relaunch, both as the stored
        // place and as the first laid-out line.
        next = reader.currPagePos;
        restart();
        assertEquals(next, reader.currPagePos);
        assertEquals(next, canvas.linePos[0]);
    }

    @Test
    public void test03GoToBookmark() throws Exception {
        open();
        // The 0 key opens the bookmark list.
        key('0');
        List list = (List)waitFor(BookmarkList.class);
        // The last row is the end bookmark; choosing it puts the page past the first buffer and
        // shows a short last page ending at book.length + 1.
        list.setSelectedIndex(list.size() - 1, true);
        command(list, List.SELECT_COMMAND);
        waitFor(ReaderCanvas.class);
        paint();
        assertTrue(reader.currPagePos > BookReader.BUF_SIZE);
        assertTrue(canvas.nLines < canvas.screenLines);
        assertEquals(book.length + 1, canvas.linePos[canvas.nLines]);

        // BOOKMARKS reaches the same list, and GOTO on row 0 returns to place 0.
        command(canvas, BookReader.BOOKMARKS_CMD);
        list = (List)waitFor(BookmarkList.class);
        list.setSelectedIndex(0, true);
        command(list, BookReader.GOTO_CMD);
        waitFor(ReaderCanvas.class);
        assertEquals(0, reader.currPagePos);
    }

    @Test
    public void test04AddRenameRemoveBookmarks() throws Exception {
        open();
        gameKey(Canvas.DOWN);
        // The place both new bookmarks are made at, checked again after restart.
        int pos = reader.currPagePos;
        command(canvas, BookReader.BOOKMARKS_CMD);
        BookmarkList list = (BookmarkList)waitFor(BookmarkList.class);
        command(list, BookReader.ADD_CMD);
        AddBookmarkForm add = (AddBookmarkForm)waitFor(AddBookmarkForm.class);
        assertNotNull(canvas.defaultBookmark);
        assertEquals(canvas.defaultBookmark, add.name.getString());
        // A name of only spaces is refused with EMPTY_NAME and the form stays.
        add.name.setString("  ");
        command(add, BookReader.ADD_CMD);
        alertOver(add, Locale.EMPTY_NAME);
        add.name.setString("Ёлка у маяка");
        command(add, BookReader.ADD_CMD);
        waitFor(BookmarkList.class);

        // A second bookmark at the same place goes before the first.
        command(list, BookReader.ADD_CMD);
        add = (AddBookmarkForm)waitFor(AddBookmarkForm.class);
        add.name.setString("Вторая");
        command(add, BookReader.ADD_CMD);
        waitFor(BookmarkList.class);
        // Row 0 is the top bookmark, so the two new ones sit at rows 1 and 2.
        assertEquals("Вторая", list.getString(1));
        assertEquals("Ёлка у маяка", list.getString(2));

        list.setSelectedIndex(2, true);
        command(list, BookReader.RENAME_CMD);
        EditBookmarkForm edit = (EditBookmarkForm)waitFor(EditBookmarkForm.class);
        assertEquals("Ёлка у маяка", edit.name.getString());
        edit.name.setString("Ёлка");
        command(edit, BookReader.RENAME_CMD);
        waitFor(BookmarkList.class);
        assertEquals("Ёлка", list.getString(2));

        // Removing row 1 drops Вторая and leaves three rows: top, Ёлка and end.
        list.setSelectedIndex(1, true);
        command(list, BookReader.REMOVE_CMD);
        assertEquals(3, list.size());
        // Added straight through the reader, not the form; after restart it must come between Ёлка
        // and the end bookmark.
        reader.addBookmark(new Bookmark(70000, "Далеко"));

        restart();
        assertEquals("В начало@0;Ёлка@" + pos + ";Далеко@70000;В конец@" + Integer.MAX_VALUE + ";",
                     names());

        // With every bookmark removed, the commands on a row leave the empty list as it is.
        command(canvas, BookReader.BOOKMARKS_CMD);
        list = (BookmarkList)waitFor(BookmarkList.class);
        // Removes the selected row until none remain, built-in bookmarks included, so names() ends
        // empty.
        while (list.size() > 0) {
            command(list, BookReader.REMOVE_CMD);
        }
        // Each of these works on a selected row; with no rows none may change the screen.
        Command[] commands = {BookReader.RENAME_CMD, BookReader.REMOVE_CMD, BookReader.GOTO_CMD,
                              List.SELECT_COMMAND};
        for (int i = 0; i < commands.length; i++) {
            command(list, commands[i]);
            assertSame(list, Display.getDisplay(reader).getCurrent());
        }
        assertEquals("", names());
    }

    @Test
    public void test05Search() throws Exception {
        open();
        command(canvas, BookReader.SEARCH_CMD);
        SearchForm form = (SearchForm)waitFor(SearchForm.class);
        // A pattern of only spaces does nothing: no alert, and the form stays current.
        form.pattern.setString("   ");
        command(form, BookReader.SEARCH_CMD);
        assertSame(form, Display.getDisplay(reader).getCurrent());

        // Search ignores case: МАЯК finds the first lower-case маяк in text, and the page starts
        // exactly at the match.
        form.pattern.setString("МАЯК");
        command(form, BookReader.SEARCH_CMD);
        waitFor(ReaderCanvas.class);
        int first = text.toLowerCase().indexOf("маяк");
        assertEquals(first, reader.currPagePos);
        paint();
        // With a search done, '*' finds the next match after the previous one; test08 shows it
        // opens the menu once searchPos is -1.
        key('*');
        assertEquals(text.toLowerCase().indexOf("маяк", first + 1), reader.currPagePos);

        command(canvas, BookReader.SEARCH_CMD);
        form = (SearchForm)waitFor(SearchForm.class);
        // The form keeps the last pattern.
        assertEquals("МАЯК", form.pattern.getString());
        // A word absent from the book brings NOT_FOUND over the form.
        form.pattern.setString("жираф");
        command(form, BookReader.SEARCH_CMD);
        alertOver(form, Locale.NOT_FOUND);
    }

    /**
     * font is a choice index, overlap a gauge value, and the flags go in horizontal, vertical
     * order; saving returns to the canvas, which is repainted with the new layout.
     */
    static void settings(int font, int overlap, boolean horizontal, boolean vertical)
        throws Exception {
        command(canvas, BookReader.SETTINGS_CMD);
        SettingsForm form = (SettingsForm)waitFor(SettingsForm.class);
        form.font.setSelectedIndex(font, true);
        form.overlap.setValue(overlap);
        form.slider.setSelectedFlags(new boolean[] {horizontal, vertical});
        command(form, BookReader.SAVE_CMD);
        waitFor(ReaderCanvas.class);
        paint();
    }

    @Test
    public void test06Settings() throws Exception {
        open();
        int lines = canvas.screenLines;
        // With both flags on, the large font leaves fewer lines and a text width one pixel short
        // of the canvas.
        settings(SettingsForm.LARGE_FONT, 0, true, true);
        assertTrue(canvas.screenLines < lines);
        assertEquals(canvas.getWidth() - 1, canvas.screenWidth);
        lines = canvas.screenLines;
        // Choice 3 is an image font; a char's width must be the same after loadFont reloads it.
        settings(3, 2, false, true);
        assertTrue(canvas.font instanceof ImageFont);
        int width = canvas.font.charWidth('ж');
        ((ImageFont)canvas.font).loadFont();
        assertEquals(width, canvas.font.charWidth('ж'));
        // With overlap 2 the expected line height is 10 - 2, and the smaller lines fit more on the
        // page.
        assertEquals(10 - 2, canvas.fontHeight);
        assertTrue(canvas.screenLines > lines);
        // Without the horizontal flag the text gets the full canvas height.
        assertEquals(canvas.getHeight(), canvas.screenHeight);

        // Font index, overlap and flags must come back after restart, the vertical flag alone
        // giving SLIDER_VERTICAL.
        restart();
        assertEquals(3, reader.font);
        assertEquals(2, reader.overlap);
        assertEquals(SettingsForm.SLIDER_VERTICAL, reader.slider);
        // Leaves the small font, overlap 1 and horizontal flag in the shared store for the tests
        // that follow.
        settings(SettingsForm.SMALL_FONT, 1, true, false);
    }

    @Test
    public void test07Help() throws Exception {
        open();
        // HELP opens HelpForm and BACK returns to the canvas.
        command(canvas, BookReader.HELP_CMD);
        command(waitFor(HelpForm.class), BookReader.BACK_CMD);
        waitFor(ReaderCanvas.class);
    }

    @Test
    public void test08Menu() throws Exception {
        open();
        Class[] screens = {BookmarkList.class, SearchForm.class, SettingsForm.class, HelpForm.class};
        // With searchPos at -1, '*' opens the menu instead of searching again.
        canvas.searchPos = -1;
        key('*');
        Menu menu = (Menu)waitFor(Menu.class);
        // Menu rows 0 to 3 open these screens in order, and each BACK returns to the menu.
        for (int i = 0; i < screens.length; i++) {
            menu.setSelectedIndex(i, true);
            command(menu, List.SELECT_COMMAND);
            command(waitFor(screens[i]), BookReader.BACK_CMD);
            waitFor(Menu.class);
        }
        command(menu, BookReader.BACK_CMD);
        waitFor(ReaderCanvas.class);
        // The # key opens the menu too.
        key('#');
        waitFor(Menu.class);
    }

    @Test
    public void test09QuitAndPause() throws Exception {
        open();
        gameKey(Canvas.DOWN);
        // Shifted by hand, so record 1 can hold this place, as a 4-byte big-endian int, only if
        // pauseApp wrote it.
        reader.currPagePos += 5;
        MIDletBridge.getMIDletAccess(reader).pauseApp();
        assertEquals(reader.currPagePos, Converter.unpackInt(reader.store.getRecord(1), 0));
        // A second shift that only quitting can save.
        reader.currPagePos += 5;
        int pos = reader.currPagePos;
        BookReader old = reader;
        key('#');
        Menu menu = (Menu)waitFor(Menu.class);
        // Row 4 quits: the old reader's store is null afterwards, and the relaunched reader starts
        // at the second shifted place.
        menu.setSelectedIndex(4, true);
        command(menu, List.SELECT_COMMAND);
        assertNull(old.store);
        relaunch();
        assertEquals(pos, reader.currPagePos);
    }

    @Test
    public void test10JustifyAndSplit() throws Exception {
        // insertSpaces adds 5 spaces between words with wider gaps to the right, here 2 then 3,
        // keeping leading spaces; a line of only spaces has no gaps and stays as it is.
        StringBuffer buf = new StringBuffer("  ab cd ef");
        ReaderCanvas.insertSpaces(buf, 5);
        assertEquals("  ab   cd    ef", buf.toString());
        buf = new StringBuffer("   ");
        ReaderCanvas.insertSpaces(buf, 5);
        assertEquals("   ", buf.toString());

        open();
        String[][] cases = {
            // line with its overflowing last char, what stays, chars pushed back
            {"один два, т", "один два,", "1"},
            {"вот мост.д", "вот мост.", "1"},
            {"раз-два", "раз-", "3"},
            {"это масса", "это мас-", "2"},
            {"слово маяка", "слово мая-", "2"},
            {"да брат", "да", "4"},
            {"**********", "*********", "1"},
        };
        for (int i = 0; i < cases.length; i++) {
            buf = new StringBuffer(cases[i][0]);
            // width is the pixel width of the whole line, overflowing char included; splitWord
            // returns how many chars go back to the next line and cuts buf, hyphenating where it
            // can.
            int width = 0;
            for (int j = 0; j < buf.length(); j++) {
                width += canvas.font.charWidth(buf.charAt(j));
            }
            assertEquals(cases[i][0], Integer.parseInt(cases[i][2]), canvas.splitWord(buf, width));
            // Runs of spaces are collapsed so only the words and hyphen are compared.
            assertEquals(cases[i][1], buf.toString().replaceAll(" +", " "));
        }
    }

    @Test
    public void test11SearchSpacesAndMatchStart() throws Exception {
        // Runs of spaces count as one; the place is where the match starts in the text.
        assertEquals(text.indexOf("\n   Смотрителем"), reader.search(0, "\n смотрителем МАЯКА"));
        assertEquals(text.indexOf("Штурман Второй"), reader.search(0, "штурман второй"));
        // This match lies past the first buffer, so search must read across a refill.
        assertTrue(text.indexOf("Штурман Второй") > BookReader.BUF_SIZE);
        assertEquals(-1, reader.search(0, "жираф"));
    }

    @Test
    public void test12ReadAcrossBuffer() throws Exception {
        // Each byte read through getChar must equal the Locale mapping of that byte, and the place
        // just past the end reads as 0.
        for (int p = 0; p < book.length; p++) {
            assertEquals(p + "", Locale.getChar(book[p]), reader.getChar(p));
        }
        assertEquals(0, reader.getChar(book.length));
        // Jumps back and forth across the buffer boundary force rereads in both directions.
        int[] jumps = {book.length - 1, 0, BookReader.BUF_SIZE + 100, 9000, BookReader.BUF_SIZE, 5};
        for (int i = 0; i < jumps.length; i++) {
            assertEquals(Locale.getChar(book[jumps[i]]), reader.getChar(jumps[i]));
        }

        open();
        int pages = 0;
        int pos;
        // Pages down until DOWN stops moving; the last page must end at book.length + 1, and UP at
        // most twice that many times must get back to place 0.
        do {
            pos = reader.currPagePos;
            gameKey(Canvas.DOWN);
            pages += 1;
        } while (reader.currPagePos != pos);
        assertEquals(book.length + 1, canvas.linePos[canvas.nLines]);
        for (int i = 0; i < pages * 2 && reader.currPagePos > 0; i++) {
            gameKey(Canvas.UP);
        }
        assertEquals(0, reader.currPagePos);
        assertEquals(0, canvas.linePos[0]);

        // A suite jar's stream skips no further than the book's end: a place past it reads as the
        // end, and the book reads on as before.
        reader.getChar(5);
        // The stream now holds only the bytes from BUF_SIZE on, so a read far past the book's end
        // must skip to its end.
        reader.in = new ByteArrayInputStream(book, BookReader.BUF_SIZE, book.length - BookReader.BUF_SIZE);
        // 3 * BUF_SIZE lies past the book's end and reads as 0, yet the bytes at BUF_SIZE + 100
        // then still match the text.
        assertEquals(0, reader.getChar(3 * BookReader.BUF_SIZE));
        assertEquals(text.substring(BookReader.BUF_SIZE + 100, BookReader.BUF_SIZE + 103),
                     "" + reader.getChar(BookReader.BUF_SIZE + 100) + reader.getChar(BookReader.BUF_SIZE + 101)
                     + reader.getChar(BookReader.BUF_SIZE + 102));
        // A book that ends with the buffer still ends there when it is read again.
        reader.getChar(5);
        // An empty stream makes BUF_SIZE read as the end, and it must stay 0 when read a second
        // time.
        reader.in = new ByteArrayInputStream(new byte[0]);
        assertEquals(0, reader.getChar(BookReader.BUF_SIZE));
        assertEquals(0, reader.getChar(BookReader.BUF_SIZE));
    }

    @Test
    public void test13Windows1251() throws Exception {
        // In windows-1251, 0xC0 to 0xFF are А to я, 0xA8 and 0xB8 are Ё and ё, and ASCII bytes
        // pass through; Я and ё are vowels, б is not.
        assertEquals('А', Locale.getChar((byte)0xC0));
        assertEquals('я', Locale.getChar((byte)0xFF));
        assertEquals('Ё', Locale.getChar((byte)0xA8));
        assertEquals('ё', Locale.getChar((byte)0xB8));
        assertEquals('z', Locale.getChar((byte)'z'));
        assertTrue(Locale.isVowel(Locale.getChar((byte)0xDF)));
        assertTrue(Locale.isVowel(Locale.getChar((byte)0xB8)));
        assertFalse(Locale.isVowel(Locale.getChar((byte)0xE1)));

        ImageFont font = new ImageFont("/fonts/times");
        assertTrue(font.charWidth('А') != font.charWidth('A'));
        assertEquals(font.charWidth('\u00c0'), font.charWidth('А'));
        assertEquals(font.charWidth('\u00ff'), font.charWidth('я'));
        assertEquals(font.charWidth('\u00a8'), font.charWidth('Ё'));
        assertEquals(font.charWidth('\u00b8'), font.charWidth('ё'));
    }
}
