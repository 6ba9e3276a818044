package cz.pelvalin.cra.core.net;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import cz.pelvalin.cra.ABaseApp;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.errors.ErrorState;
import cz.pelvalin.cra.core.models.play.Beat;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.net.requests.GsonRequest;
import cz.pelvalin.cra.core.net.requests.Request;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.VASTXmlParser;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers that build Volley requests on one shared queue; results are posted to EventBus as
 * the given NetEvent and are not returned.
 */
public class Requester {

    public static final String TAG = Requester.class.getSimpleName();
    /**
     * A single queue created at class load from the application context; cancelAll and the VAST
     * wrapper fetches depend on sharing it.
     */
    private static RequestQueue requestQueue = Volley.newRequestQueue(ABaseApp.getContext());

    public static final Map<String, String> defaultHeaders = new HashMap<>(10);
    static {
        defaultHeaders.put("X-OTT-Data-Profile", "mobile");
        defaultHeaders.put("X-OTT-App-Version", "3.12.8");
        // An empty Accept-Encoding asks the server for an uncompressed body.
        defaultHeaders.put("Accept-Encoding", "");
    }

    public static String getErrorMessage(final Context context, ErrorState errorState) {
        // The no-connection code wins over any userMessage; if neither applies, the generic alert
        // text is used.
        if (errorState != null && errorState.errorCode != null && errorState.errorCode.equals("NO_INTERNET_CONNECTION")) {
            return context.getString(R.string.placeholder_nointernet_title);
        }
        if (errorState != null && errorState.userMessage != null && !errorState.userMessage.isEmpty()) {
            return errorState.userMessage;
        }
        return context.getString(R.string.alert_message_generic);
    }

    /**
     * Requests auth_code token
     * @param url request addr
     * @param auth_code loaded auth_code
     * @param postAffinity event type
     */
    public static <T> void requestAuthCode(final Context context,
                                           String url,
                                           String auth_code,
                                           final NetEvent.ANetEvent postAffinity,
                                           Class<T> objClass) {
        // Token requests start from their own headers instead of buildHeaders(), so they never
        // carry an access token or sub-profile header.
        Map<String, String> requestHeaders = new HashMap<>(3);

        requestHeaders.put("Cache-Control", "no-cache");
        requestHeaders.put("Accept-Encoding", "");

        requestHeaders.putAll(RequesterExtraData.getExtraHeaders());

        addDeviceHeaders(requestHeaders);

        // auth_code is inserted without URL encoding, and the redirect URI is joined in before
        // formatting, so a '%' in it would break String.format.
        String postBody = String.format("grant_type=authorization_code&code=%s&redirect_uri=" + PrefUtils.getSocialRedirectUri(), auth_code);
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.POST, url, requestHeaders, url, postBody, objClass, postAffinity,false,false,"application/x-www-form-urlencoded");

        requestQueue.add(eventMessageGsonRequest);
    }

    public static void cancelAll(Object TAG){
        DebugLog.logDebug("Cancelling all requests by TAG: " + TAG.toString());
        requestQueue.cancelAll(TAG);
    }

    /**
     * Sends get request and parses JSON response into object
     * @param url request addr
     * @param postEvent event type
     * @param objClass class to parse response to
     * @param header pair of header-value to add
     */
    public static <T> void getWithHeader(String url, Pair<String, String> header, final NetEvent.ANetEvent postEvent, Class<T> objClass) {
        // Copied, because buildHeaders() hands back a fresh map that must not leak the extra
        // header into other requests.
        Map<String, String> requestHeaders = new HashMap(Requester.buildHeaders());
        // Added last, so it overrides any default header of the same name.
        requestHeaders.put(header.first, header.second);

        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.GET, url, requestHeaders, url, objClass, postEvent);
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Sends get request
     * @param url request addr
     * puts response into event on EventBus
     * @param postEvent event type
     */
    public static void getRaw(String url, final NetEvent.ANetEvent postEvent){
        Request eventMessageGsonRequest =
                new Request(Method.GET, url, null, url, postEvent);
        // 30 s timeout with zero retries, so a raw request is sent at most once.
        eventMessageGsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Sends delete request and parses JSON response into object
     * @param url request addr
     * @param postEvent event type
     * @param objClass class to parse response to
     * puts response into event on EventBus
     */
    public static <T> void delete(String url, final NetEvent.ANetEvent postEvent, Class<T> objClass) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.DELETE, url, buildHeaders(), url, objClass, postEvent);
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Sends Get request tagged with the passed string, so cancelAll(tag) can cancel it
     * @param url addr to request
     * @param postEvent event type
     * @param objClass class to parse result to
     * @param tag tag of the request
     */
    public static <T> void getWithTag(String url, final NetEvent.ANetEvent postEvent, Class<T> objClass, String tag) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.GET, url, buildHeaders(), tag, objClass, postEvent);
        requestQueue.add(eventMessageGsonRequest);
    }


    /**
     * Refreshes user w/ refresh_token
     * @param url addr to request to
     * @param postAffinity event type
     * @param objClass class to parse response into
     * @param hideProgress indicate if progress should be hidden
     */
    public static <T> void refreshToken(String url,
                                     final NetEvent.ANetEvent postAffinity,
                                     Class<T> objClass,
                                        boolean hideProgress) {
        Map<String, String> requestHeaders = new HashMap<>(3);
        requestHeaders.put("Cache-Control", "no-cache");
        requestHeaders.put("Accept-Encoding", "");

        requestHeaders.putAll(RequesterExtraData.getExtraHeaders());

        addDeviceHeaders(requestHeaders);

        // The refresh token is inserted without form encoding; if none is stored, the string
        // "null" is sent.
        String postBody = String.format("grant_type=refresh_token&refresh_token=%s", PrefUtils.getRefreshToken());

        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.POST, url, requestHeaders, url, postBody, objClass, postAffinity,false,hideProgress,"application/x-www-form-urlencoded");
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Posts heartbeat request
     * @param url addr
     * @param beat beat data to send
     * @param postAffinity event type
     * @param objClass class to parse result into
     */
    public static <T> void postBeat(String url,
                                    Beat beat,
                                    final NetEvent.ANetEvent postAffinity,
                                    Class<T> objClass) {
        Map<String, String> requestHeaders = new HashMap<>(6);
        requestHeaders.put("Cache-Control", "no-cache");
        requestHeaders.put("Accept-Encoding", "");
        // The version string here must stay in step with defaultHeaders, because this method does
        // not go through buildHeaders().
        requestHeaders.put("X-OTT-App-Version", "3.12.8");

        if (AccountUtils.validateAccount()) {
            String accessToken = PrefUtils.getAccessToken();
            if (accessToken != null) {
                requestHeaders.put("X-OTT-Access-Token", accessToken);
            }

            SubProfileData subProfileData = PrefUtils.getSubProfile();
            if (subProfileData != null && subProfileData.getSubProfileId() != null && !subProfileData.getSubProfileId().isEmpty()) {
                requestHeaders.put("X-OTT-User-SubProfile", subProfileData.getSubProfileId());
            }
        }

        // Extra and device headers are added after the auth headers, so on a clash their values
        // win.
        requestHeaders.putAll(RequesterExtraData.getExtraHeaders());

        addDeviceHeaders(requestHeaders);

        Gson gson = new Gson();
        String body = gson.toJson(beat);
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<T>(Method.POST, url, requestHeaders, url, body, objClass, postAffinity,false,false,"application/json; charset=utf-8");
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Sends put request
     * @param url request addr
     * @param postBody body of put request
     * puts response into event on EventBus
     * @param postEvent event type
     */
    public static void postRaw(String url, String postBody, final NetEvent.ANetEvent postEvent){
        // Despite the name postRaw, this sends PUT.
        Request eventMessageGsonRequest =
                new Request(Method.PUT, url, buildHeaders(), postBody, url, postEvent);
        eventMessageGsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Sends post request
     * @param url request addr
     * @param body posted body
     * @param postEvent event type
     * @param objClass class to parse response into
     */
    public static <T> void postWithBody(String url,
                                        String body,
                                        final NetEvent.ANetEvent postEvent, Class<T> objClass) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.POST, url, buildHeaders(), url, body, objClass, postEvent,false,false);
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Do basic login
     * @param url addr
     * @param user username
     * @param pass password
     * @param postEvent event type
     * @param objClass class to parse response into
     */
    public static <T> void passwordLogin(String url,
                                         String user,
                                         String pass,
                                         final NetEvent.ANetEvent postEvent,
                                         Class<T> objClass) {

        Map<String, String> requestHeaders = new HashMap<>(3);
        requestHeaders.put("Cache-Control", "no-cache");
        requestHeaders.put("Accept-Encoding", "");

        requestHeaders.putAll(RequesterExtraData.getExtraHeaders());

        addDeviceHeaders(requestHeaders);

        // Both values are form-encoded so '&', '=' or '+' in a password cannot split the body; a
        // null value still prints as "null".
        String postBody = String.format("password=%s&username=%s&grant_type=password", encodeFormValue(pass), encodeFormValue(user));

        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.POST, url, requestHeaders, url, postBody, objClass, postEvent,false,false,"application/x-www-form-urlencoded");
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Encodes a value for an application/x-www-form-urlencoded body
     * @param value raw value, may be null
     * @return encoded value, or null when value is null
     */
    private static String encodeFormValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this branch is not expected to run; it returns the
            // value unencoded.
            return value;
        }
    }

    /**
     * Get w/ cache
     * @param url request addr
     * @param shouldCache indicates if cache should be used
     * @param postEvent event type
     * @param objClass class to parse response into
     */
    public static <T> void getCached(String url, boolean shouldCache, final NetEvent.ANetEvent postEvent, Class<T> objClass) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.GET, url, buildHeaders(), url, objClass, postEvent,shouldCache);
        requestQueue.add(eventMessageGsonRequest);
    }


    /**
     * Get w/ flags
     * @param url addr
     * @param shouldCache indicates if cache should be used
     * @param hideProgress indicates if progress dialog(loading indicator) should be hidden
     * @param postEvent event type
     * @param objClass class to parse response into
     */
    public static <T> void getWithFlags(String url, boolean shouldCache, boolean hideProgress, final NetEvent.ANetEvent postEvent, Class<T> objClass) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.GET, url, buildHeaders(), url, null, objClass, postEvent,shouldCache,hideProgress);
        requestQueue.add(eventMessageGsonRequest);
    }


    /**
     * Add common headers to headers list
     * @param requestHeaders list of headers
     */
    private static void addDeviceHeaders(Map<String, String> requestHeaders) {
        String deviceId = PrefUtils.getDeviceSlotId();
        if (deviceId != null && !deviceId.isEmpty()) {
            requestHeaders.put("X-OTT-Device", deviceId);
        }
        requestHeaders.put("X-OTT-Device-Type", "ANDROID");
    }

    /**
     * Builds headers for authorized request
     * @return headers map
     */
    private static Map<String,String> buildHeaders(){
        // A fresh copy each call, so callers may change the result without touching
        // defaultHeaders.
        Map<String, String> headers = new HashMap<>(defaultHeaders);
        headers.put("Accept","application/json");
        if (AccountUtils.validateAccount()) {
            String accessToken = PrefUtils.getAccessToken();
            if (accessToken != null) {
                headers.put("X-OTT-Access-Token", accessToken);
            }

            SubProfileData subProfileData = PrefUtils.getSubProfile();
            if (subProfileData != null && subProfileData.getSubProfileId() != null && !subProfileData.getSubProfileId().isEmpty()) {
                headers.put("X-OTT-User-SubProfile", subProfileData.getSubProfileId());
            }
        }

        // Added after the auth headers; a same-named extra header would replace them.
        headers.putAll(RequesterExtraData.getExtraHeaders());

        // Runs last, so the device headers win over everything added before them.
        addDeviceHeaders(headers);

        return headers;
    }


    /**
     * Sends delete request
     * @param url request addr
     * puts response into event on EventBus
     * @param postEvent event type
     */
    public static void deleteRaw(String url, final NetEvent.ANetEvent postEvent){
        Request eventMessageGsonRequest =
                new Request(Method.DELETE, url, buildHeaders(), url, postEvent);
        eventMessageGsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        requestQueue.add(eventMessageGsonRequest);
    }


    /**
     * Fetch resource
     * @param url request addr
     * @param postEvent event type
     * @param objClass class to parse response into
     */
    public static <T> void fetch(String url, final NetEvent.ANetEvent postEvent, Class<T> objClass) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.GET, url, buildHeaders(), url, objClass, postEvent);
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Send body
     * @param url addr to send
     * @param body body to send
     * @param postEvent event type
     * @param objClass class to parse response to
     */
    public static <T> void sendWithBody(String url,
                                        String body,
                                        final NetEvent.ANetEvent postEvent,
                                        Class<T> objClass) {
        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.POST, url, buildHeaders(), url, body, objClass, postEvent,false,false);
        requestQueue.add(eventMessageGsonRequest);
    }

    /**
     * Loads and parses vast xml
     * @param url addr to reach out
     * @param postEvent event to hold result
     */
    public static <T> void loadVast(String url, final NetEvent.ANetEvent postEvent) {
        Log.v("VASTFLOW", "Downloading vast file: " + url);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (response == null || response.isEmpty()) {
                    EventBus.getDefault().post(postEvent.withNameAndCode(-1, "VAST xml is null or empty"));
                } else {
                    // Parsing runs on a new thread because the wrapper callback below blocks on a
                    // future; doing that on Volley's delivery thread, usually the main thread,
                    // would hold up or deadlock the very response it waits for.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new VASTXmlParser(new VASTXmlParser.VASTXmlListener() {
                                @Override
                                public String onWrapperFound(String wrapperUrl) {
                                    Log.v("VASTFLOW", "VastWrapperFound - calling loadVast for: " + wrapperUrl);

                                    RequestFuture<String> future = RequestFuture.newFuture();
                                    StringRequest request = new StringRequest(wrapperUrl, future, future);
                                    requestQueue.add(request);
                                    String xml = null;
                                    try {
                                        // Each wrapper fetch waits at most 2 s; on timeout or
                                        // failure null goes back to the parser.
                                        xml = future.get(2L, TimeUnit.SECONDS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return xml;
                                }

                                @Override
                                public void onVastReady(VASTXmlParser vastXmlParser) {
                                    Log.v("VASTFLOW", "OnVastReady received");
                                    // Null parser, null creatives and an empty list are all
                                    // reported as one parsing error.
                                    if (vastXmlParser == null ||
                                            vastXmlParser.getCreatives() == null ||
                                            vastXmlParser.getCreatives().size() <= 0) {
                                        Log.v("VASTFLOW", "OnVastReady - vast has no creatives - sending it to error");
                                        EventBus.getDefault().post(postEvent.withNameAndCode(-1, "Vast parsing failed"));
                                    } else {
                                        Log.v("VASTFLOW", "OnVastReady - vast has creatives - sending it to play");
                                        EventBus.getDefault().post(postEvent.bindPayload(vastXmlParser));
                                    }
                                }
                            }, response);
                        }
                    });
                    thread.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // -1 marks a failure that produced no HTTP response, for example a timeout or no
                // connection.
                int errorCode = -1;
                if (error.networkResponse != null) {
                    errorCode = error.networkResponse.statusCode;
                }
                EventBus.getDefault().post(postEvent.withNameAndCode(errorCode, error.getMessage()));
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Posts JSON body
     * @param url request addr
     * @param body json body
     * @param postEvent event type
     * @param objClass class to parse response to
     */
    public static <T> void postJsonBody(String url,
                                        String body,
                                        final NetEvent.ANetEvent postEvent,
                                        Class<T> objClass) {

        // Order here differs from buildHeaders: the auth headers are added after the extra
        // headers, so here they override a same-named extra header.
        Map<String, String> requestHeaders = new HashMap<>(3);
        requestHeaders.put("Cache-Control", "no-cache");
        requestHeaders.put("Accept-Encoding", "");

        requestHeaders.putAll(RequesterExtraData.getExtraHeaders());

        addDeviceHeaders(requestHeaders);

        if (AccountUtils.validateAccount()) {
            String accessToken = PrefUtils.getAccessToken();
            if (accessToken != null) {
                requestHeaders.put("X-OTT-Access-Token", accessToken);
            }

            SubProfileData subProfileData = PrefUtils.getSubProfile();
            if (subProfileData != null && subProfileData.getSubProfileId() != null && !subProfileData.getSubProfileId().isEmpty()) {
                requestHeaders.put("X-OTT-User-SubProfile", subProfileData.getSubProfileId());
            }
        }

        GsonRequest<T> eventMessageGsonRequest =
                new GsonRequest<>(Method.POST, url, requestHeaders, url, body, objClass, postEvent,false,false,"application/json; charset=utf-8");
        requestQueue.add(eventMessageGsonRequest);

    }

}
