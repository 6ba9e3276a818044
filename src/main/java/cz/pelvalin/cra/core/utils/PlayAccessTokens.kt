/*
 * Holds one process-wide mutable map from string keys to string tokens.
 */
package cz.pelvalin.cra.core.utils

import java.util.HashMap

class PlayAccessTokens {
    companion object Holder {
        val tokens = HashMap<String, String>()
    }
}
