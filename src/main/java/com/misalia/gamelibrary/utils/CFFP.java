/*
 * Treats a string as empty when it is null or has length zero; whitespace alone counts as
 * non-empty.
 */
package com.misalia.gamelibrary.utils;

public class CFFP {
    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
