/*
 * Holds one process-wide mutable string, refreceId, that any class can read or overwrite.
 */
package com.evrovia.allpointsrewards.view.launcher;

public class PlacesScreen {
    public static String refreceId;
}
