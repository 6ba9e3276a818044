/*
 * Holds a fixed JSON configuration whose four string keys, appid, appversion, appname and sfcode,
 * are filled in by the constructor.
 */
package cz.pelvalin.cra.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json object with Nielsen configuration
 *
 */
public class NielsenConfiguration extends JSONObject {

    public NielsenConfiguration() throws JSONException {
        put("appid", "YOUR_NIELSEN_APP_ID");
        put("appversion", "3.12.8");
        put("appname", "PrimaPlay Android");
        put("sfcode", "cz");
    }
}
