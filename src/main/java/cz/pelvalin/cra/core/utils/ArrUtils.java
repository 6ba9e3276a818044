/*
 * Concatenates two arrays into a new array of a's runtime type, elements of a first.
 */
package cz.pelvalin.cra.core.utils;

import java.util.Arrays;

public class ArrUtils {

    public static <T> T[] concat(T[] a, T[] b) {
        final T[] result = Arrays.copyOf(a, a.length + b.length);

        System.arraycopy(b, 0, result, a.length, b.length);

        return result;
    }
}
