/*
 * Argument checks that throw IllegalArgumentException or NullPointerException, with the given
 * message, when the condition fails.
 */
package com.torrotro.deployit.checks;

public class Checks {

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }
}
