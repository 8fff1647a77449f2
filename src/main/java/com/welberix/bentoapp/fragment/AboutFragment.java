/*
 * Shows the static "About Us" screen and reports usage to Google Analytics. onCreate sets the
 * action bar title and fetches the shared Tracker. onCreateView inflates the layout and refreshes
 * the cart total on the action bar. onResume sends a screen view and records the start time.
 * onPause turns the elapsed time into readable text and sends it as an analytics event.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.activity.BaseActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.widget.CustomTypefaceText;

public class AboutFragment extends Fragment {

    private LinearLayout about_us_fragment_layout;
    private CustomTypefaceText abt;
    private Tracker mTracker;
    /**
     * Written in onResume and read in onPause, so each event covers a single visible stretch of
     * the screen.
     */
    private long startTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).actionBarTitle("ABOUT US");
        super.onCreate(savedInstanceState);
        BentoApplication application = (BentoApplication) getActivity().getApplication();
        // Fetched here so the tracker exists before onResume and onPause use it.
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDashboard = inflater.inflate(R.layout.f_about, null, false);
        ((BaseActivity)getActivity()).setActionPrice(BentoApplication.getInstance().getTotalPrice());
        LinearLayout layout = (LinearLayout)viewDashboard.findViewById(R.id.about_us_fragment_layout);

        return viewDashboard;
    }



    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("About Us");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
         // Reset on every resume, so a return to the screen starts a new interval.
         startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        long stopTime = System.currentTimeMillis();
        // Example: 3725000 ms gives totalSec 3725, sec 5, totalMin 62, min 2, totalHour 1, so the
        // text is "1 hours 2 minutes 5 seconds ". Hours are not reduced by 60. Under one second,
        // every part is skipped and the text stays empty.
        long totalSec = (stopTime - startTime)/1000;
        int sec = (int) (totalSec % 60);
        long totalMin = totalSec / 60;
        int min = (int) (totalMin  % 60);
        long totalHour = totalMin  / 60;
        String timeTaken = "";
        if(totalHour >= 1) { timeTaken+= totalHour+" hours " ;}
        if(min >= 1) { timeTaken+= min+" minutes ";}
        if(sec >= 1) { timeTaken+= sec+" seconds ";}

        // The category has a trailing space. The action text already ends with a space when any
        // time part was added.
        sendEventOnGoogleAnalytics("Intrigued ", "Spent "+timeTaken+"on About Us Screen");
    }

    //send google analytics
    private void sendEventOnGoogleAnalytics(String category,String action) {
        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());

    }
}
