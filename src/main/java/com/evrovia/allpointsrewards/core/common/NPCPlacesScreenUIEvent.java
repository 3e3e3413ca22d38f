/*
 * Each construction overwrites one static slot shared by all instances.
 */
package com.evrovia.allpointsrewards.core.common;

public class NPCPlacesScreenUIEvent {

    public static Object object;

    public NPCPlacesScreenUIEvent(Object response) {
        object = response;
    }
}
