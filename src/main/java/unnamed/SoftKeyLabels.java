/*
 * Builds label keys by prefixing fixed names with LocaleLoader's prefix, once at class load.
 */
package unnamed;

public final class SoftKeyLabels {
			
	/**
	 * Must stay above the constants, because static fields initialize in textual order and would
	 * otherwise read null.
	 */
	private static String label_prefix = LocaleLoader.getPrefix();
	public static final String btn_button_manual = label_prefix + "btn_manual";
	public static final String btn_button_sms = label_prefix + "btn_sendsms";
	public static final String btn_button_openmap = label_prefix + "btn_openmap";
	public static final String sb_locate = label_prefix + "sb_locate";
	public static final String sb_skip = label_prefix + "sb_skip";
	public static final String sb_exit = label_prefix + "sb_exit";
	public static final String sb_back = label_prefix + "sb_back";
	
}
