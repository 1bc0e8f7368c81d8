/*
 * Null-tolerant emptiness checks for arrays and SparseArray, plus copying a string list into a new
 * String array.
 */
package paramView3;

import android.util.SparseArray;

import java.util.List;

public final class ArrayUtils {
    
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
    
    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
    
    public static String[] toStringArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }
}
