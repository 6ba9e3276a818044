/*
 * Declares an interface that adds nothing to Volley's Response.Listener.
 */
package cz.pelvalin.cra.core.controller;

import com.android.volley.Response;

public interface IResponseEntityListener<T> extends Response.Listener<T> {

}
