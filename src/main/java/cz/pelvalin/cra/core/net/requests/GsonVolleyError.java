/*
 * A ParseError that also keeps the causing exception's class and the raw response text, so the
 * error listener can recognise JSON syntax failures and log the body.
 */
package cz.pelvalin.cra.core.net.requests;

import com.android.volley.ParseError;

public class GsonVolleyError extends ParseError {

    private Class errorClass;
    private String body;

    public GsonVolleyError(Class errorClass, String body, Throwable cause) {
        super(cause);
        this.errorClass = errorClass;
        this.body = body;
    }

    public Class getErrorClass() {
        return errorClass;
    }

    public String getBody() {
        return body;
    }
}
