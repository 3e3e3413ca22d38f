package com.evrovia.allpointsrewards.core.sidebar;

/**
 * State of the navigation drawer shared by the drawer screens.
 */
public class ViewUtils {

    /**
     * Menu id of the highlighted drawer entry, or null when none is.
     */
    public static Integer SELECTION = null;
}
