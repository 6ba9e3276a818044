/*
 * Declares a generic interface with no members, parameterized by T.
 */
package cz.pelvalin.cra.core.controller;

public interface IParserExecutor<T> {

}
