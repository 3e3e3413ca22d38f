package com.evrovia.allpointsrewards.core.utility.dialog;

/**
 * Receives the index of the button pressed in an ActionDialogBox: 0 for the first button, 1 for the second.
 */
public interface ActionDialogBoxCallback {

    void onClickDialogBoxButtonEvent(int whichBtnIsClickId);
}
