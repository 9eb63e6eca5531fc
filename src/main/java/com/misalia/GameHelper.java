/*
 * Declares an empty public class with no fields or methods.
 */
package com.misalia;

public class GameHelper {
}
