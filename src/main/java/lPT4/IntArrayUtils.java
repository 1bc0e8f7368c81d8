/*
 * Converts an int array either to a string, by shifting each value down by a fixed offset and
 * casting it to char, or to a boxed list in the same order.
 */
package lPT4;

import java.util.ArrayList;

public class IntArrayUtils {

    public static String toCharString(int[] intArray) {
        String str = "";
        for (int ispre : intArray) {
            String tempStr = String.valueOf((char) (ispre - 1704));
            str = str.concat(tempStr);
        }
        return str;
    }

    public static ArrayList<Integer> toList(final int[] intArray) {
        final ArrayList<Integer> list = new ArrayList<>();
        for (int currentInt : intArray) list.add(currentInt);
        return list;
    }

}
