/*
 * Declares an empty class with no fields or methods.
 */
package cz.pelvalin.cra.core.helpers;

public class Action {
}
