/*
 * Holds one global, writable on/off flag that starts as true.
 */
package com.lornevel.library;

public class LibraryConfig {
    public static boolean enabled = true;
}
