/*
 * Declares an interface with no methods or constants.
 */
package cz.pelvalin.cra.core.ui.fragments;

public interface IDrawerLayout {
}
