/*
 * Declares a memberless class implementing IParserExecutor for String.
 */
package cz.pelvalin.cra.core.controller;

public class SimpleParseExecutor implements IParserExecutor<String> {

}
