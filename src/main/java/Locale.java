/**
 * Holds the fixed user-interface strings and help text shown by the reader, plus helpers that turn
 * a single text byte into a char and classify chars as letters, vowels or consonants for
 * hyphenation. Bytes 0 to 0x7F map straight to chars, and higher bytes are mapped by arithmetic
 * into the 0x400 range. The vowel and consonant tests let the line-splitting code on the canvas
 * decide where a word may be broken with a hyphen.
 */
public class Locale { 
    public static final String NEW_BOOKMARK = "Новая закладка";
    public static final String EDIT_BOOKMARK = "Переименовать закладку";
    public static final String BOOKMARKS = "Закладки";
    public static final String NAME = "Название";
    public static final String EMPTY_NAME = "Имя закладки не может быть пустым";
    public static final String BACK = "Назад";
    public static final String QUIT = "Выход";
    public static final String GOTO = "Переход";
    public static final String ADD = "Добавить";
    public static final String RENAME = "Переименовать";
    public static final String REMOVE = "Удалить";
    public static final String SEARCH = "Поиск";
    public static final String HELP = "Подсказка";
    public static final String BEGIN = "В начало";
    public static final String END = "В конец";
    public static final String ERROR = "Ошибка";
    public static final String MENU = "Главное меню";
    public static final String SETTINGS = "Настройки";
    public static final String SAVE = "Сохранить";
    public static final String FONT = "Фонт";
    public static final String SLIDER = "Слайдер";
    public static final String OVERLAP = "Перекрытие";
    public static final String HORIZONTAL = "горизонтальный";
    public static final String VERTICAL = "вертикальный";
    public static final String NOT_FOUND = "Подстрока не найдена";
    public static final char HYPHEN = '-';

    /**
     * Key summary shown on the help screen; the keys listed match the cases handled by the canvas
     * key handler.
     */
    static final String HELP_TEXT =
        "Управляющие клавиши:\n" +
        "вниз:экран вперёд\n" +
        "вправо:строку вперёд\n" +
        "влево:строку назад\n" +
        "вверх:экран назад\n" +
        "*  повторить поиск\n" + 
        "#  главное меню\n" + 
        "0  закладки\n" + 
        "1-9 на N строк вперёд\n";

    /**
     * Non-negative bytes pass through unchanged; two specific bytes map to 0x401 and 0x451, and
     * any other negative byte goes to 0x400 | ((b & 0x7f) - 0x30), since subtraction binds tighter
     * than the OR; for example byte 0xC0 gives 0x40 - 0x30 = 0x10, so the result is 0x410.
     */
    public static char getChar(byte b) {
        return b >= 0 ? (char)b 
            : (char)(b == (byte)0xa8 ? 0x401
                     : b == (byte)0xb8 ? 0x451 
                     : 0x400|(b & 0x7f)-0x30);
    }
    /**
     * Accepts Latin a-z and A-Z plus the single contiguous char range from 'А' to 'я'; anything
     * outside these ranges is not a letter.
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
            || (c >= 'А' && c <= 'я');
    }

    /**
     * Non-letters are neither vowels nor consonants, so digits and punctuation fail both tests.
     */
    public static boolean isConsonant(char c) {
        return isLetter(c) && !isVowel(c);
    }
    
    /**
     * The set counted as vowels here also holds й, ь, ъ and Latin y and j, so the hyphenation rule
     * treats these as vowels and never as consonants.
     */
    public static boolean isVowel(char c) { 
        switch (Character.toLowerCase(c)) {
          case 'e':
          case 'u':
          case 'i':
          case 'o': 
          case 'a':
          case 'y':
          case 'j':
          case 'е':
          case 'у':
          case 'и':
          case 'о':
          case 'а':
          case 'ы':
          case 'э':
          case 'й':
          case 'ь':
          case 'ъ':
          case 'ё':
          case 'ю':
          case 'я':
            return true;
        }
        return false;
    }
}
