/*
 * Sends a Volley request whose reply is posted as a decoded string through the caller's NetEvent
 * on the default EventBus. parseNetworkResponse saves a JSESSIONID from Set-Cookie via PrefUtils,
 * and getHeaders adds the saved id as a Cookie to later requests, so requests share session state
 * through preferences. Failures post the event with the HTTP status, or with -1 when no response
 * arrived.
 */
package cz.pelvalin.cra.core.net.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.PrefUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request extends com.android.volley.Request {

    public static final String TAG = Request.class.getSimpleName();
    private NetEvent.ANetEvent event;
    private String body;
    /**
     * Serves as both params and headers: getParams returns it and getHeaders copies the params
     * into the header map.
     */
    private final Map<String, String> headers;

    /**
     * This error listener only logs and posts; unlike GsonRequest, it never reads an error body or
     * starts a relogin.
     */
    public Request(int method, String url, Map<String, String> headers, Object tag, NetEvent.ANetEvent event) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String logText = "";
                if (error.networkResponse == null) {
                    // With no response, it posts -1 and logs nothing.
                    EventBus.getDefault().post(event.withNameAndCode(-1, "Network repsonse is null"));
                } else {
                    // The status only chooses the log text; the event always gets the raw status
                    // as its code.
                    switch (error.networkResponse.statusCode) {
                        case 404:
                            logText = "ERROR: Not found (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                            break;
                        case 409:
                            logText = "ERROR: Request conflict (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                            break;
                        case 500:
                            logText = "ERROR: Server error on: " + url;
                            break;
                        default:
                            logText = error.getLocalizedMessage() + " (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                    }
                    DebugLog.logErrorWithTag(TAG, logText);
                    EventBus.getDefault().post(event.withNameAndCode(error.networkResponse.statusCode, logText));
                }
            }
        });

        DebugLog.logDebugWithTag(TAG, "Request to: " + url);

        this.event = event;
        this.setTag(tag);
        this.headers = headers;
    }

    public Request(int method, String url, Map<String, String> headers, String body, Object tag, NetEvent.ANetEvent event) {
        this(method, url, headers, tag, event);
        this.body = body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        Map<String, String> hash = response.headers;
        if (hash.containsKey("Set-Cookie") && hash.get("Set-Cookie").startsWith("JSESSIONID")) {
            String cookie = hash.get("Set-Cookie");
            if (cookie.length() > 0) {
                // Example: "JSESSIONID=ab12; Path=/" splits on ";" to "JSESSIONID=ab12", then on
                // the first "=" to "ab12", which is stored. The limit of 2 keeps any further "="
                // inside the value.
                PrefUtils.setSessionId(cookie.split(";")[0].split("=", 2)[1]);
            }
        }

        String string;
        try {
            // Decodes with the declared charset; if Java does not know that charset, the platform
            // default is used instead.
            string = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException ex) {
            string = new String(response.data);
        }
        return Response.success(string, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        String string = (String) response;
        deliverString(string);
    }

    /**
     * A separate protected hook, so subclasses can override how the string is delivered.
     */
    protected void deliverString(String string) {
        EventBus.getDefault().post(event.bindPayload(string));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default is an empty immutable map, so it is replaced with a HashMap before
        // anything is added.
        Map<String, String> map = super.getHeaders();
        if (map == null || map.equals(Collections.emptyMap())) {
            map = new HashMap<String, String>();
        }

        Map<String, String> params = getParams();
        if (params != null) {
            map.putAll(params);
        }

        // The saved id goes first in the Cookie header; for example, id "ab12" with an existing
        // Cookie "lang=cs" gives "JSESSIONID=ab12; lang=cs".
        String sessionString = PrefUtils.getSessionId();
        if (sessionString != null && sessionString.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("JSESSIONID");
            builder.append("=");
            builder.append(sessionString);

            if (map.containsKey("Cookie")) {
                builder.append("; ");
                builder.append(map.get("Cookie"));
            }
            map.put("Cookie", builder.toString());
        }
        return map;
    }

    /**
     * Returns the constructor's headers map, which getHeaders then copies into the request
     * headers.
     */
    @Override
    protected Map<String, String> getParams() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }

}
