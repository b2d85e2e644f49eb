package unnamed;

import java.util.Vector;

public class JsonArray {
    private Vector values;

    public JsonArray() {
        this.values = new Vector();
    }

    public JsonArray(JsonReader jsonReader) throws JsonException {
        this();
        if (jsonReader.nextClean() != '[') {
            throw jsonReader.syntaxError("A JSONArray text must start with '['");
        }
        // "[]" yields an empty array.
        if (jsonReader.nextClean() == ']') {
            return;
        }
        jsonReader.back();
        while (true) {
            // A separator where a value is expected adds a null element; "[,1]" holds null and 1.
            if (jsonReader.nextClean() == ',') {
                jsonReader.back();
                this.values.addElement(null);
            } else {
                jsonReader.back();
                this.values.addElement(jsonReader.nextValue());
            }
            switch (jsonReader.nextClean()) {
                // ',' falls through to ';', so both separate elements. A separator right before
                // ']' ends the array; "[1,]" has one element.
                case ',': {
                }
                case ';': {
                    if (jsonReader.nextClean() == ']') {
                        return;
                    }
                    jsonReader.back();
                    continue;
                }
                case ']': {
                    return;
                }
                default: {
                    throw jsonReader.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }
}
