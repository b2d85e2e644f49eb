/*
 * Builds image name stems for buttons and soft keys by putting the locale prefix before fixed
 * names, once, when the class is first initialized. Screens append a state digit and an extension,
 * as WaitScreen does for the back key.
 */
package unnamed;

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
        BTN_MANUAL = prefix + "btn_manual";
        BTN_SENDSMS = prefix + "btn_sendsms";
        BTN_OPENMAP = prefix + "btn_openmap";
        SB_LOCATE = prefix + "sb_locate";
        SB_SKIP = prefix + "sb_skip";
        SB_EXIT = prefix + "sb_exit";
        SB_BACK = prefix + "sb_back";
    }
}
