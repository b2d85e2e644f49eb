package unnamed;

/**
 * Image name stems built from a locale prefix that is computed once at class load. Callers append
 * a state index and ".png", for example index 0 and 1 for the two button images.
 */
public final class ButtonLabels {

    private static String prefix;
    public static final String BTN_MANUAL;
    public static final String BTN_SENDSMS;
    public static final String BTN_OPENMAP;
    public static final String SB_LOCATE;
    public static final String SB_SKIP;
    public static final String SB_EXIT;
    public static final String SB_BACK;

    static {
        prefix = LocalizedStrings.getLocalePrefix();
        BTN_MANUAL = new StringBuffer().append(prefix).append("btn_manual").toString();
        BTN_SENDSMS = new StringBuffer().append(prefix).append("btn_sendsms").toString();
        BTN_OPENMAP = new StringBuffer().append(prefix).append("btn_openmap").toString();
        SB_LOCATE = new StringBuffer().append(prefix).append("sb_locate").toString();
        SB_SKIP = new StringBuffer().append(prefix).append("sb_skip").toString();
        SB_EXIT = new StringBuffer().append(prefix).append("sb_exit").toString();
        SB_BACK = new StringBuffer().append(prefix).append("sb_back").toString();
    }
}
