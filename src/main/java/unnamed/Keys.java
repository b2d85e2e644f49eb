package unnamed;

/**
 * Actions of the hotspots and soft keys. The button in the bottom-left corner of a screen shares
 * the left soft key's action, the one in the bottom-right corner the right soft key's.
 */
public final class Keys {

    /** Left soft key, and the bottom-left button: Skip, Locate. */
    public static final int backKey = 1;
    /** Right soft key, and the bottom-right button: Exit, Back. */
    public static final int forwardKey = 2;

    public static final int ACTION_SKIP = backKey;
    public static final int LOCATE = backKey;
    public static final int ACTION_BACK = forwardKey;
    public static final int EXIT = forwardKey;
    public static final int OK = forwardKey;

    public static final int CONTACTS = 3;
    public static final int MENU = 4;
    public static final int MANUAL = 5;
    public static final int SCROLL_UP = 6;
    public static final int SCROLL_DOWN = 7;
    public static final int SEND_SMS = 8;
    public static final int OPEN_MAP = 9;
    public static final int INFO = 10;
}
