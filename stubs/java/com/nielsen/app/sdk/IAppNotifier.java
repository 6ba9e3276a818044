/* Stand-in for the Nielsen App SDK (com.nielsen.app.sdk, audience measurement; not served here):
 * the callback the SDK reports its events to. */
package com.nielsen.app.sdk;

public interface IAppNotifier {
    /**
     * One SDK event: when it happened (ms since the epoch), its code and a text.
     */
    void onAppSdkEvent(long timestamp, int code, String description);
}
