/*
 * Declares a memberless interface extending IResponseEntityListener with the same type.
 */
package cz.pelvalin.cra.core.controller;

public interface ResponseEntityListener<T> extends IResponseEntityListener<T> {

}
