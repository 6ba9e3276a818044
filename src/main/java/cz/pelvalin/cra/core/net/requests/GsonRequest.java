/*
 * Sends a Volley HTTP request, decodes its UTF-8 JSON reply into responseClass with Gson and
 * reports the outcome on the default EventBus through one caller-supplied NetEvent. On success the
 * parsed object is bound to that event and posted, sticky if asked. On failure the same event is
 * posted with a code (HTTP status, -1, or -2 for no connection), a log text and, for several
 * statuses, an ErrorState read from the error body.
 */
package cz.pelvalin.cra.core.net.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.errors.ErrorState;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class GsonRequest<T> extends com.android.volley.Request<T> {

    public static final String TAG = GsonRequest.class.getSimpleName();
    /**
     * Target type handed to Gson when the reply body is mapped.
     */
    private Class<T> responseClass;
    /**
     * The single event used for both success and failure; parseNetworkResponse and the error
     * listener write headers and error state into it before it is posted.
     */
    private NetEvent.ANetEvent event;
    private String body;

    /**
     * When true, the raw response headers are copied into the event's params before the body is
     * parsed.
     */
    private boolean captureHeaders;
    /**
     * When true, success is posted sticky, so subscribers that register later still receive the
     * last result.
     */
    private boolean sticky = false;
    private final Map<String, String> headers;
    private String contentType = "application/json; charset=utf-8";

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
    }

    public GsonRequest(int method, String url, Map<String, String> headers, Object tag, Class<T> responseClass, NetEvent.ANetEvent event) {
        this(method, url, headers, tag, null, responseClass, event, false, false,
                "application/json; charset=utf-8");
    }

    public GsonRequest(int method, String url, Map<String, String> headers, Object tag, Class<T> responseClass, NetEvent.ANetEvent event, boolean captureHeaders) {
        this(method, url, headers, tag, null, responseClass, event, captureHeaders, false, "application/json; charset=utf-8");
    }

    public GsonRequest(int method, String url, Map<String, String> headers, Object tag, String body, Class<T> responseClass, NetEvent.ANetEvent event, boolean captureHeaders, boolean sticky) {
        this(method, url, headers, tag, body, responseClass, event, captureHeaders, sticky, "application/json; charset=utf-8");
    }

    /**
     * Every other constructor delegates here. The error listener is created before any field is
     * set, so it works from the constructor's url and event parameters, not the fields.
     */
    public GsonRequest(int method, String url, Map<String, String> headers, Object tag, String body, Class<T> responseClass, NetEvent.ANetEvent event, boolean captureHeaders, boolean sticky, String contentType) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String logText = "";
                // A failure without an HTTP response also covers parse errors from
                // parseNetworkResponse, because those errors carry no network response.
                if (error.networkResponse == null) {
                    try {
                        if (error.getClass() == NoConnectionError.class) {
                            logText = "ERROR: No connection for: " + url;
                            // Gives subscribers an error code to test when there is no HTTP
                            // status; this branch posts -2 and returns without the DebugLog call
                            // the other branches make.
                            ErrorState errorState = new ErrorState();
                            errorState.errorCode = "NO_INTERNET_CONNECTION";
                            event.setError(errorState);
                            EventBus.getDefault().post(event.withNameAndCode(-2, logText));
                            return;
                        } else if (error.getClass() == TimeoutError.class) {
                            logText = "ERROR: Timeout on: " + url;
                        } else {
                            // Any other status-less error is cast to GsonVolleyError; a plain
                            // ParseError, such as the one from a failed UTF-8 decode, throws
                            // ClassCastException here and is logged by the catch below as a null
                            // response.
                            GsonVolleyError gsonVolleyError = (GsonVolleyError) error;
                            // Only syntax failures get the raw JSON printed; a GsonVolleyError
                            // with another error class gets the generic text.
                            if (gsonVolleyError.getErrorClass() == JsonSyntaxException.class) {
                                logText = "ERROR: Parse error on: " + url + " of:\n" + gsonVolleyError.getMessage() + " in:\n" + gsonVolleyError.getBody();
                            } else {
                                logText = "ERROR: Null response on: " + url + " of:\n" + error.toString();
                            }
                        }
                    } catch (ClassCastException e) {
                        logText = "ERROR: Null response on: " + url + " of:\n" + error.toString();
                    }
                    DebugLog.logErrorWithTag(TAG, logText);
                    EventBus.getDefault().post(event.withNameAndCode(-1, logText));
                    return;
                }

                // The status picks the log text and whether the error body is parsed into the
                // event; every case then reaches the single post below, with the status as the
                // code.
                switch (error.networkResponse.statusCode) {
                    case 404:
                        logText = "ERROR: Not found (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                        handleErrorBody(error, event);
                        break;
                    case 409:
                        logText = "ERROR: Request conflict (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                        handleErrorBody(error, event);
                        break;
                    case 500:
                        logText = "ERROR: Server error on: " + url;
                        handleErrorBody(error, event);
                        break;
                    case 401:
                        logText = "ERROR: Unauthorized (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                        DebugLog.logErrorWithTag(TAG, logText);
                        // Relogin unless the event is a persistent account event
                        if ((!(event instanceof NetEvent.Account) || !((NetEvent.Account) event).persistent)) {
                            // A relogin replaces reading the error body, so the 401 event posted
                            // below carries no ErrorState from this response.
                            ReloginHelper.getInstance().startRelogin();
                        } else {
                            handleErrorBody(error, event);
                        }
                        break;
                    case 403:
                        logText = "ERROR: Forbidden (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                        handleErrorBody(error, event);
                        break;
                    case 400:
                        logText = "ERROR: Wrong (or missing) argument (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                        handleErrorBody(error, event);
                        break;
                    default:
                        // Unlisted statuses, such as 502, only get Volley's message; the event's
                        // error state is left as it was.
                        logText = error.getLocalizedMessage() + " (" + String.valueOf(error.networkResponse.statusCode) + ") on: " + url;
                }
                DebugLog.logErrorWithTag(TAG, logText);
                EventBus.getDefault().post(event.withNameAndCode(error.networkResponse.statusCode, logText));
            }

            // Decodes the error body with the charset its headers declare and stores the Gson
            // result as the event's ErrorState. An empty body gives null and leaves the event
            // untouched; malformed JSON is only printed.
            private void handleErrorBody(VolleyError error, NetEvent.ANetEvent event) {
                try {
                    String errorBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    ErrorState errorState = new Gson().fromJson(errorBody, ErrorState.class);
                    if (errorState != null) {
                        event.setError(errorState);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        DebugLog.logDebugWithTag(TAG, "GsonRequest to: " + url + (body == null ? "" : ("\n" + body)));

        this.responseClass = responseClass;
        this.event = event;
        this.body = body;
        this.captureHeaders = captureHeaders;
        this.headers = headers;
        this.sticky = sticky;
        this.contentType = contentType;

        DebugLog.logDebugWithTag(TAG, "\t" + "Headers:");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                DebugLog.logDebugWithTag(TAG, "\t\t" + entry.getKey() + ": " + entry.getValue());
            }
        }

        setTag(tag);
        // 30 s timeout, no retries
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
    }

    /**
     * The headers are stored before parsing, so they reach the event even when parsing then fails.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (captureHeaders) {
            event.setParams(response.headers);
        }
        String json = null;
        try {
            // The body is decoded as UTF-8 whatever charset the response headers declare.
            json = new String(response.data, "utf-8");
            return Response.success(new Gson().fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Keeps the decoded text so the error listener can log what failed to parse.
            return Response.error(new GsonVolleyError(JsonSyntaxException.class, json, e));
        }
    }

    /**
     * Volley calls this on the main thread with the parsed object; when there is no event, nothing
     * is posted.
     */
    @Override
    protected void deliverResponse(T response) {
        if (event != null) {
            if (sticky) {
                EventBus.getDefault().postSticky(event.bindPayload(response));
            } else {
                EventBus.getDefault().post(event.bindPayload(response));
            }
        }
    }

    /**
     * Caller-supplied headers replace Volley's defaults wholesale rather than being merged with
     * them.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    /**
     * A null body means no request body is written.
     */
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
