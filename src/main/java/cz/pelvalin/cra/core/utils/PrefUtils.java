package cz.pelvalin.cra.core.utils;

/**
 * Preferences helper methods
 */
public class PrefUtils extends ABasePrefUtils {
}
