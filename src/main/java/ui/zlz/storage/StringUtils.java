/*
 * Both checks accept null: isEmpty treats null like an empty string, and equals counts two nulls
 * as equal.
 */
package ui.zlz.storage;

/**
 * Null-safe String checks.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
