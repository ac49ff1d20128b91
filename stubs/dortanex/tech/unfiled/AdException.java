// Stand-in for the Madex SDK class AdException, written for this project from the adapter's calls;
// not the real SDK.
package dortanex.tech.unfiled;

import org.json.JSONException;
import org.json.JSONObject;

/** A Madex error: 1 not initialized, 4 no fill, 5 ad not loaded, 6 invalid app id, 7 invalid placement. */
public class AdException extends Exception {
    private final int code;

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String toJSONString() {
        try {
            return new JSONObject().put("code", code).put("message", getMessage()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
