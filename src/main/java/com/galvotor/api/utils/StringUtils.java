/*
 * Static string helpers that accept null without throwing, except join given a null list.
 */
package com.galvotor.api.utils;

import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Joins the non-empty elements: ["a", null, "b"] with ", " gives "a, b". */
    public static String join(List<String> parts, String separator) {
        StringBuilder joined = new StringBuilder();
        // A null list throws; a list with only empty or null parts gives "".
        for (String part : parts) {
            if (!isEmpty(part)) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(part);
            }
        }
        return joined.toString();
    }

    public static boolean equals(String a, String b) {
        // Two nulls count as equal, and a null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    public static String capitalize(String s) {
        // Only the first character changes and the rest keeps its case: "abc def" gives "Abc def",
        // while null or "" comes back as given.
        return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
