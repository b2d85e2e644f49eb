package unnamed;

import org.json.JSONObject;

/**
 * Reads the values of the geo-service's answer, a JSON object.
 */
public final class ResponseParser {

    private JSONObject values;

    public ResponseParser(String response) {
        this.values = new JSONObject(response);
    }

    /**
     * Throws when the key is missing or not a number.
     */
    public final int getInt(String key) {
        return this.values.getInt(key);
    }

    /**
     * Null when the key is missing.
     */
    public final String getString(String key) {
        return this.values.optString(key, null);
    }

    /**
     * Throws when the key is missing or not a number.
     */
    public final double getDouble(String key) {
        return this.values.getDouble(key);
    }
}
