/*
 * Declares an interface with no methods; OAuthManager implements it.
 */
package cz.pelvalin.cra.core.managers;

public interface IOAuthManager {
}
