/*
 * Wraps an array as a fixed-size List backed by that same array.
 */
package app.lists;

import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static <T> List<T> toList(T[] items) {
        return Arrays.asList(items);
    }

}
