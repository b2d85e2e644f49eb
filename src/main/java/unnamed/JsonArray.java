/*
 * Reads a JSON array from a JSONTokener into a Vector of element values. It stops at the closing
 * bracket and throws a syntax error at any other unexpected character.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonArray {
    private Vector values;

    public JsonArray() {
        this.values = new Vector();
    }

    public JsonArray(JSONTokener tokener) throws JSONException {
        this();
        if (tokener.nextClean() != '[') {
            throw tokener.syntaxError("A JSONArray text must start with '['");
        }
        if (tokener.nextClean() == ']') {
            return;
        }
        tokener.back();
        while (true) {
            // An element that begins with a comma is empty and stored as null, so "[,1]" yields
            // null then 1.
            if (tokener.nextClean() == ',') {
                tokener.back();
                this.values.addElement(null);
            } else {
                tokener.back();
                this.values.addElement(tokener.nextValue());
            }
            switch (tokener.nextClean()) {
                // A comma falls through into the semicolon case, so both separate elements, and a
                // separator right before ']' ends the array: "[1,]" yields one element.
                case ',': {
                }
                case ';': {
                    if (tokener.nextClean() == ']') {
                        return;
                    }
                    tokener.back();
                    continue;
                }
                case ']': {
                    return;
                }
                default: {
                    throw tokener.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }
}
