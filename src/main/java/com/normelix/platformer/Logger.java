/*
 * Prints each message to standard output unless noOutput is set.
 */
package com.normelix.platformer;

public class Logger {
    public static boolean noOutput = false;

    public static void logMessage(String message) {
        if (noOutput) return;
        System.out.println(message);
    }
}
