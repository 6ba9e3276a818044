/* Stand-in for ExoPlayer 1.x (not served here): HTTP loading; only its exception is named by the app. */
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {

    /** Thrown when an HTTP request fails or answers with an error status. */
    class HttpDataSourceException extends IOException {

        public HttpDataSourceException(String message) {
            super(message);
        }

        public HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }
}
