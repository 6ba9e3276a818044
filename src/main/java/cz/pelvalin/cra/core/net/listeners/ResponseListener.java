/*
 * Names the Volley response listener type for plain string replies.
 */
package cz.pelvalin.cra.core.net.listeners;

import com.android.volley.Response;

public interface ResponseListener extends Response.Listener<String> {

}
