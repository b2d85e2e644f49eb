package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
* Creates a hash table containing all the strings from the localized resource.
*/
public class LocalizedStrings {

	/** Hash table with the strings.*/
	private Hashtable strings;

	/** 
	* Creates an instance without loading any strings.
	*/
	public LocalizedStrings() {
	}

	/** 
	* Returns the path of the resource bundle.
	*
	* @return the path of the resource bundle.
	*/
	public static String getResourcePath() {

		String result = "";
		String locale = System.getProperty("microedition.locale");

		// Strip the region part of the locale, e.g. en-US becomes en.
		if (locale.indexOf("-") > 0) {
			locale = locale.substring(0,locale.indexOf("-"));
		}

		// The file is named after the language only; "de-DE" gives "de.resource".
		result = "/org/jalsanix/smsmyposition/resources/" 
			+ locale 
			+ ".resource";

		return result;

	}

	/** 
	* Returns the path of the localized files.
	*
	* @return the prefix for the localized files based on the microedition.locale
	* property.
	*/
	public static String getLocalePrefix() {

		String prefix = "";
		String locale = System.getProperty("microedition.locale");
		String path = "";

		// Strip the region part of the locale, e.g. en-US becomes en.
		if (locale.indexOf("-") > 0) {
			locale = locale.substring(0,locale.indexOf("-"));
		}

		// Try to verify that we have this locale.
		boolean exists = false;

		// Default locale;
		prefix = "en"; 

		try {

			path = getResourcePath();
			// Uses the locale only if its resource file exists; otherwise "en". For example,
			// "fr-FR" with fr.resource present gives "fr/".
			InputStream is = Thread.currentThread().getClass()
				.getResourceAsStream(path);
			exists = (is != null);

			// Use default
			if (!exists) {
				prefix = "en"; 
			} else {
				prefix = locale;
				// The stream only tested that the file exists.
				is.close();
			}
		} catch (Exception e) {
			prefix = "en"; 
		}

		prefix =  prefix + "/";

		return prefix;

	}

	/** 
	* Loads the string resource at the given path into the hash table.
	*
	* @param res the path of the resource.
	*/
	public LocalizedStrings(String res) {

		strings = new Hashtable();
		InputStream is = null;

		try {

			is = getClass().getResourceAsStream(res);

			// 	Lines have the form key=value; where # starts a comment and 
			//	\ escapes #, ; and =.

			int data, i, p;
			char k, c;
			String valueStr;
			String keyStr;

			String linebuf = new String();
			boolean comment = false;

			keyStr = valueStr = null;
			// i marks the first unescaped ';' in linebuf and p the first unescaped '='; -1 means
			// not seen yet. c holds the previous raw character for escape checks.
			i = p = -1;

			// Parse the file byte by byte.
			for (c = 0; (data = is.read()) != -1;) {

				k = (char) data;

				// A comment drops the whole line, including any pair written before '#'.
				if (k == '\n' && comment) {
					linebuf = "";
					comment = false;
					i = p = -1;
					continue;
				} else if (k == '\n' && i > 0 && !comment) {

					// "title=Hello;" stores key "title" with value "Hello". Text after the ';' is
					// ignored, and a line starting with '=', or with its ';' before its '=', is not
					// stored.
					if (p > 0 && p < i && p < linebuf.length() 
						&& linebuf.charAt(p) == '=') {

						keyStr = linebuf.substring(0,p);
						valueStr = linebuf.substring(p + 1, i);

						strings.put(keyStr,valueStr);

					}

					linebuf = "";
					i = p = -1;

				} else if (c != '\\' && k == '#') {
					comment = true;
				} else if (c == '\\' && k == '#') {
					// The escaped character replaces the backslash already in the buffer.
					linebuf = linebuf.substring(0,linebuf.length()-1) 
						+ k;
				} else if (c != '\\' && k == ';' && i < 0) {
					linebuf += k;
					i = linebuf.length() - 1;
				} else if (c == '\\' && k == ';' && linebuf.length() > 0) {
					linebuf = linebuf.substring(0,linebuf.length()-1) 
						+ k;
				} else if (c != '\\' && k == '=' && p < 0) {
					linebuf += k;
					p = linebuf.length() - 1;
				} else if (c == '\\' && k == '=' && linebuf.length() > 0) {
					linebuf = linebuf.substring(0,linebuf.length()-1) 
						+ k;
				} else {
					linebuf += k;
				}

				c = k;

			}

		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/** 
	* Returns the string with the corresponding key in the resource bundle, or 
	* the key itself if it isn't found or is empty.
	*
	* @param key the key of the string in the resource bundle.
	* @return the string resource.
	*/
	public String translate(String key) {

		String result = key;

		result = (String)strings.get(key);

		// An empty value also falls back to the key.
		if (result == null || result.length() <= 0) {
			result = key;
		}

		return result;

	}

}
