package com.welberix.bentoapp.view;

import android.content.Context;
import android.view.View;

/**
 * Tab strip type kept for the menu screen's field; nothing draws or inflates it.
 */
public class SlidingTabLayout extends View {

    public SlidingTabLayout(Context context) {
        super(context);
    }
}
