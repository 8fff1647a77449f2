/*
 * Declares one callback with no arguments and no result, for implementers to run when it is
 * invoked.
 */
package com.welberix.bentoapp.interfece;

public interface UpdateSubigrdentList {
    void update();
}
