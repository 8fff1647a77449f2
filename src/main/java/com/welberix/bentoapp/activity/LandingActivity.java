/*
 * Inflates the landing layout and wires its order button so that it opens the home screen and
 * finishes this activity, which keeps Back from returning here.
 */
package com.welberix.bentoapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welberix.bentoapp.R;

/**
 * Launcher screen: one button that replaces it with HomeActivity on the menu (position 0).
 */
public class LandingActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		findViewById(R.id.order_now_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_now_btn:
			Intent intent = new Intent(LandingActivity.this, HomeActivity.class);
			intent.putExtra("fragment_type", 0);
			startActivity(intent);
			// The finish call comes before overridePendingTransition, and the slide pair set here
			// applies to the switch that was just started.
			finish();
			overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
			break;
		}
	}
}
