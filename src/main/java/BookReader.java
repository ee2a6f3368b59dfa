/*
 * Reads the book resource through a 16 KB window and keeps settings and bookmarks in a record
 * store: record 1 holds the settings and page position, each later record one bookmark, mirrored
 * by a vector sorted by position. getChar maps an absolute offset into the window and returns 0
 * past the text, and search scans through it. The constructor fills the buffer and learns
 * fileLength before openStore, which uses fileLength.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class BookReader extends MIDlet {
    final static Command BACK_CMD = new Command("Назад", Command.BACK, 1);
    final static Command QUIT_CMD = new Command("Выход", Command.CANCEL, 2);    
    final static Command BOOKMARKS_CMD = new Command("Закладки", Command.SCREEN, 1);    
    final static Command GOTO_CMD = new Command("Переход", Command.SCREEN, 1);    
    final static Command ADD_CMD = new Command("Добавить", Command.SCREEN, 2);    
    final static Command RENAME_CMD = new Command("Переименовать", Command.SCREEN, 1);    
    final static Command REMOVE_CMD = new Command("Удалить", Command.SCREEN, 3);    
    final static Command SEARCH_CMD = new Command("Поиск", Command.SCREEN, 2);    
    final static Command SETTINGS_CMD = new Command("Настройки", Command.SCREEN, 3);    
    final static Command SAVE_CMD = new Command("Сохранить", Command.SCREEN, 1);    
    final static Command HELP_CMD = new Command("Подсказка", Command.SCREEN, 4);    
    final static String BOOK = "/book.txt";

    final static String STORE_NAME = "BOOK_READER";
    final static int DEFAULT_OVERLAP = 1;
    final static int BUF_SIZE = 16*1024;

    InputStream in;   

    /**
     * Record 1 layout: a 4-byte position at offset 0, then one byte each for slider, font and
     * overlap; these are read back as signed bytes.
     */
    final static int POSITION_OFFS = 0;
    final static int SLIDER_OFFS = POSITION_OFFS+4;
    final static int FONT_OFFS = SLIDER_OFFS+1;
    final static int OVERLAP_OFFS = FONT_OFFS + 1;
    final static int RECORD_SIZE = 8;

    Vector bookmarks;
    RecordStore store;

    /**
     * Book offset of buf[0]; after a full fill the stream stands at bufPos + BUF_SIZE.
     */
    int bufPos;
    int fileLength;

    byte buf[];

    int currPagePos;


    int overlap; 
    int font;
    int slider;

    /**
     * Binary search for the first bookmark not below bm.pos, so a new bookmark goes before any
     * with an equal position. Example: positions 0, 500, 900 and a new 500 narrow upper to 1, so
     * it is inserted at index 1, which is returned for the list row.
     */
    private int insertBookmark(Bookmark bm) {
	int lower = 0;
	int upper = bookmarks.size();
	int pos = bm.pos;
	while (lower < upper) { 
	    int i = (lower + upper) >> 1;
	    if (pos > ((Bookmark)bookmarks.elementAt(i)).pos) { 
		lower = i+1;
	    } else { 
		upper = i;
	    }
	} 
	bookmarks.insertElementAt(bm, upper);
	return upper;
    }

    // Keeps the last patnLen characters in a circular buffer and compares
    // them with the pattern; runs of spaces count as a single space.
    public int search(int p, String pattern) { 
	// Case is ignored by lowercasing both the pattern and each text character; the scan starts at
	// p and gives -1 once getChar returns 0.
	char patn[] = pattern.toLowerCase().toCharArray();
	int patnLen = patn.length;
	char circ[] = new char[patnLen];
	int start[] = new int[patnLen];
	int circPos = 0;
	char ch;
	char prevCh = 0;
	outer:
	while ((ch = getChar(p++)) != 0) { 
	    if (ch == ' ' && prevCh == ' ') {
		continue;
	    }
	    prevCh = ch;
	    if (circPos == patnLen) { 
		circPos = 0;
	    }
	    start[circPos] = p - 1;
	    circ[circPos++] = Character.toLowerCase(ch);
	    // The oldest character sits at slot circPos, so comparison runs from there to the ring's
	    // end, then from slot 0. Example: for pattern "ab" over "xab", "b" lands in slot 0 and
	    // slot 1 holds "a", both match, and start[1] gives offset 1.
	    int i = 0, j = circPos;
	    while (j < patnLen) { 
		if (patn[i] != circ[j]) { 
		    continue outer;
		}
		j += 1;
		i += 1;
	    }
	    j = 0;
	    while (i < patnLen) {
		if (patn[i] != circ[j]) { 
		    continue outer;
		}
		j += 1;
		i += 1;
	    }
	    // start holds where each ring character was read, so the oldest one's is where the match
	    // starts in the text, collapsed spaces included.
	    return start[circPos == patnLen ? 0 : circPos];
	}
	return -1;
    }


    /**
     * bm.id keeps the new record ID for later updates and deletes; a storage failure is ignored
     * and the bookmark is still inserted in memory.
     */
    public int addBookmark(Bookmark bm) {
	byte[] data = bm.pack();
	try { 
	    bm.id = store.addRecord(data, 0, data.length);
	} catch (Exception x) {}
	return insertBookmark(bm);
    }

    public void updateBookmark(Bookmark bm) {
	byte[] data = bm.pack();
	try { 
	    store.setRecord(bm.id, data, 0, data.length);
	} catch (Exception x) {}
    }

    public void removeBookmark(int idx) {
	try { 
	    store.deleteRecord(((Bookmark)bookmarks.elementAt(idx)).id);
	} catch (Exception x) {}
	bookmarks.removeElementAt(idx);
    }

    public void saveCurrentPosition() { 
	byte[] data = new byte[RECORD_SIZE];
	data[SLIDER_OFFS] = (byte)slider;
	data[OVERLAP_OFFS] = (byte)overlap;
	data[FONT_OFFS] = (byte)font;
	Converter.packInt(data, POSITION_OFFS, currPagePos);
	try { 
	    store.setRecord(1, data, 0, data.length);
	} catch (Exception x) {}
    }
    
    private void openStore() {		
	try { 
	    store = RecordStore.openRecordStore(STORE_NAME, true);
	    // Record IDs start at 1, so a next ID above 1 means a saved store; IDs from 2 up are
	    // bookmarks, and deleted IDs are skipped through the exception.
	    int nObjs = store.getNextRecordID();
	    if (nObjs > 1) { 				
		byte data[] = store.getRecord(1);
		slider = data[SLIDER_OFFS];
		font = data[FONT_OFFS];
		overlap = data[OVERLAP_OFFS];
		currPagePos = Converter.unpackInt(data, POSITION_OFFS);
		for (int i = 2; i < nObjs; i++) {
		    try { 
			insertBookmark(new Bookmark(i, store.getRecord(i)));
		    } catch (InvalidRecordIDException x) {}
		}
	    } else { 
		// New store: defaults with position 0 go to record 1 before any bookmark is added, so
		// saveCurrentPosition can overwrite that record.
		byte data[] = new byte[RECORD_SIZE];
		slider = SettingsForm.SLIDER_HORIZONTAL;
		overlap = DEFAULT_OVERLAP;
		font = SettingsForm.SMALL_FONT;
		data[SLIDER_OFFS] = (byte)slider;
		data[OVERLAP_OFFS] = (byte)overlap;
		data[FONT_OFFS] = (byte)font;
		store.addRecord(data, 0, data.length);
		addBookmark(new Bookmark(0, "В начало"));
		if (fileLength != 0) {             
		    addBookmark(new Bookmark(Integer.MAX_VALUE, "В конец"));
		}
	    }
	} catch (Exception x) {} 				
    }
    
    private void closeStore() { 
	if (store != null) { 
	    try { 
		store.closeRecordStore();
		store = null;
	    } catch (Exception x){}
	}
    }

    public BookReader() {
	// The length comes from the book.size property, else from the first int of the config
	// resource; on IOException it stays 0.
	String sizeStr = getAppProperty("book.size");
	if (sizeStr != null) {
	    fileLength = Integer.parseInt(sizeStr);
	} else {
	    try { 
		DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("config"));
		fileLength = in.readInt();
		in.close();
	    } catch (IOException x) {}
	}
	buf = new byte[BUF_SIZE];
	rewind();
	fillBuffer();
	bookmarks = new Vector();
	openStore();
    }
    
    /**
     * A short read is followed by a 0 byte that marks the end of the text.
     */
    private void fillBuffer() {
	int offs = 0;
	int rc;
	try { 
	    while (offs < buf.length && (rc = in.read(buf, offs, buf.length - offs)) >= 0) {
		offs += rc;
	    }
	} catch (IOException x) {}
	if (offs >= 0 && offs < BUF_SIZE) { 
	    buf[offs] = 0;
	}
    }


    /**
     * Reloads so pos lands near the middle of a window starting at pos - BUF_SIZE/2, or at 0.
     * Example: bufPos 0 and pos 40000 give skipLen 31808; minus the 16384 already read, 15424
     * bytes are skipped, so the window starts at 31808 and pos sits at index 8192. A skipLen of 0
     * or less just loads the next window.
     */
    private boolean moveTo(int pos) {
	int skipLen = pos <= (BUF_SIZE >> 1) ? 0 : pos - (BUF_SIZE >> 1);
	if (pos < bufPos) { 
	    rewind();
	} else { 
	    bufPos += BUF_SIZE;
	    skipLen -= bufPos;
	} 
	if (skipLen > 0) {
	    long actuallySkipped = 0L;
	    try { 
		actuallySkipped = in.skip(skipLen);
	    } catch (IOException x) {}
	    if (actuallySkipped < skipLen) {
		// The book ends before pos: the buffer takes up where the stream stopped.
		bufPos += actuallySkipped;
		fillBuffer();
		return false;
	    }
	    bufPos += skipLen;	    
	}
	fillBuffer();
	return true;
    }

    private void rewind() {
	bufPos = 0;
	if (in != null) { 
	    try { 
		in.close();
	    } catch (IOException x){}
	}
	in = getClass().getResourceAsStream(BOOK);
    }

    /**
     * An offset just past the window uses the half-buffer slide of sequential reading; any other
     * offset outside it goes through moveTo.
     */
    public char getChar(int pos) { 
	if (pos < bufPos) {
	    if (!moveTo(pos)) { 
		return 0;
	    }
	} else if (pos >= bufPos + BUF_SIZE) { 
	    if (pos == bufPos + BUF_SIZE) {
		if (!moveForward()) { 
		    return 0;
		}
	    } else if (!moveTo(pos)) { 
		return 0;
	    }
	}
	return Locale.getChar(buf[pos-bufPos]);
    }
    
    /**
     * Keeps the upper half as the new lower half and refills after it; returns false only when
     * nothing follows.
     */
    private boolean moveForward() { 
	System.arraycopy(buf, (BUF_SIZE>>1), buf, 0, (BUF_SIZE>>1));
	bufPos += (BUF_SIZE>>1);
	int offs = 0;
	int rc;
	try { 
	    while (offs < (BUF_SIZE>>1)) {
		rc = in.read(buf, (BUF_SIZE>>1) + offs, (BUF_SIZE>>1) - offs);
		if (rc < 0) {
		    if (offs == 0) { 
			// The book ended with the old buffer: nothing follows the kept half.
			buf[BUF_SIZE>>1] = 0;
			return false;
		    }
		    break;
		}
		offs += rc;
	    }
	} catch (IOException x) {}
	if (offs < (BUF_SIZE>>1)) {
	    buf[(BUF_SIZE>>1) + offs] = 0;
	}	
	return true;
    }

    public void error(String msg, Displayable s) {
	Alert a = new Alert("Ошибка", msg, null, AlertType.ERROR);
	a.setTimeout(Alert.FOREVER);
	Display.getDisplay(this).setCurrent(a, s);
    }

    protected void destroyApp(boolean unconditional) {
	saveCurrentPosition();
	closeStore();
    }
    
    protected void pauseApp() {
	saveCurrentPosition();
    }
    
    protected void startApp() {
	Display.getDisplay(this).setCurrent(new ReaderCanvas(this));
    }
    
    public void quit() {
	destroyApp(true);
	notifyDestroyed();
    }
}
