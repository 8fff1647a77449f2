/*
 * Declares a single no-argument update callback for implementing classes.
 */
package com.welberix.bentoapp.fragment;

public interface UpdateProfileScreen {
    void update();

}
