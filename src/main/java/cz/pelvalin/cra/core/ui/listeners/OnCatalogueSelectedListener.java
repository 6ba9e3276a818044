/*
 * Declares no methods, so implementing it only adds a type.
 */
package cz.pelvalin.cra.core.ui.listeners;

public interface OnCatalogueSelectedListener {
}
