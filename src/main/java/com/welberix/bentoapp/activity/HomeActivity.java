/*
 * Host screen that shows one fragment at a time in R.id.home_fragment, chosen by a position
 * number. The position comes from the "fragment_type" intent extra at creation, from drawer
 * clicks, or is 8 on resume while the static openOrderStatus flag is set. selectItem maps each
 * position to a fragment. Some positions first check for a stored user id in the "MyName"
 * preferences; position 1 switches to LandingActivity and position 7 rebuilds a customizable
 * product from JSON stored there. Pressing back asks for confirmation before the activity
 * finishes.
 */
package com.welberix.bentoapp.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.AboutFragment;
import com.welberix.bentoapp.fragment.AppMenuFragment;
import com.welberix.bentoapp.fragment.CoustmerProfileFragment;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;
import com.welberix.bentoapp.fragment.OrderHistoryFragment;
import com.welberix.bentoapp.fragment.OrderStatusFragment;
import com.welberix.bentoapp.fragment.PrivacyPolicyFragment;
import com.welberix.bentoapp.fragment.ReviewFragment;
import com.welberix.bentoapp.fragment.SupportFragment;
import com.welberix.bentoapp.fragment.TermPolicyFragment;
import com.welberix.bentoapp.model.menu.ProductList;

public class HomeActivity extends BaseActivity {
	
	private FrameLayout frame;
	private String mTitle;
	private String mDrawerTitle;
	private int mDrawerSelectedPosition;
	/**
	 * A separate tracker field, because the one in BaseActivity is private; it is filled in
	 * onCreate.
	 */
	private Tracker mTracker;
	/**
	 * While true, every onResume switches to the order status fragment. This class only reads it,
	 * so the code that sets it must also clear it.
	 */
	public static boolean openOrderStatus=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call precedes
		// super.onCreate and setContentView; a later call throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);
		frame = (FrameLayout) findViewById(R.id.home_fragment);
		// A missing extra gives 0, which shows AppMenuFragment.
		int intentType = getIntent().getIntExtra("fragment_type", 0);
		mTitle = mDrawerTitle = (String) getTitle();
		mTracker = ((BentoApplication) getApplication()).getDefaultTracker();
		
		actionBarTitle("MENU");
		
		// Also runs when the activity is recreated, replacing any fragment the system restored.
		selectItem(intentType);
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(openOrderStatus){
			selectItem(8);
		}
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Passes the clicked row's position straight to selectItem, so the drawer rows must be in the
	 * same order as its switch cases.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/*Set fragment on drawer item selection*/
	private void selectItem(int position) {
		Fragment fragment = null;

		switch (position) {
		case 0:
			fragment = new AppMenuFragment();
			break;

		case 1:
			// Leaves this screen entirely and returns before the fragment transaction below.
			startActivity(new Intent(HomeActivity.this, LandingActivity.class));
			finish();
			overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
			return;

		case 2:
			fragment = new SupportFragment();
			break;

		case 3:
			fragment = new AboutFragment();
			break;

		case 4:
			SharedPreferences userPrefs = getSharedPreferences("MyName", MODE_PRIVATE);
			String userId = userPrefs.getString("id", null);
			// A user counts as present only if a non-empty "id" is stored. With "" or no key, the
			// toast shows, the fragment stays null and the method returns early.
			if (userId == null||userId.length() == 0) {
				Toast.makeText(this, "Order History not found", Toast.LENGTH_SHORT).show();
			} else {
				fragment = new OrderHistoryFragment();
			}
			break;
		case 5:
			fragment = new ReviewFragment();
			break;
		case 6:
			SharedPreferences profilePrefs = getSharedPreferences("MyName", MODE_PRIVATE);
			String profileUserId = profilePrefs.getString("id", null);
			if (profileUserId == null || profileUserId.length() == 0) {
				Toast.makeText(this, "No user found", Toast.LENGTH_SHORT).show();
			} else {
				fragment = new CoustmerProfileFragment();
			}
			break;

		case 7:
			// Shows its own fragment (or a toast) and returns, so the shared transaction below is
			// skipped.
			addAnotherBento();
			return;

		case 8:
			fragment = new OrderStatusFragment();
			break;

		case 9:
			fragment = new PrivacyPolicyFragment();
			break;

		case 10:
			fragment = new TermPolicyFragment();
			break;

		default:
			break;
		}

		// Nothing to show (unknown position or no user)
		if (fragment == null) {
			return;
		}

		// Recorded only when a fragment is actually shown.
		mDrawerSelectedPosition = position;
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_slide_out);
		// Not added to the back stack, so pressing back cannot return to the previous fragment.
		fragmentTransaction.replace(R.id.home_fragment, fragment).commit();

	}

	private void addAnotherBento() {
		sendEventOnGoogleAnalytics("Add another bento","On Add another bento click from menu bar");
		ProductList custProductObj = null;

		SharedPreferences userPrefs = getSharedPreferences("MyName", MODE_PRIVATE);
		// A missing key skips parsing. Stored JSON "null" makes Gson return null, which leads to
		// the toast, while malformed JSON throws from fromJson.
		String jsonProduct = userPrefs.getString("CustomizableProduct", null);
		if (jsonProduct != null) {
			Gson gson = new Gson();
			custProductObj = gson.fromJson(jsonProduct, ProductList.class);
		}

		if (custProductObj == null) {
			Toast.makeText(this, "Can't find customizable product. Please go to MENU", Toast.LENGTH_LONG).show();
		} else {
			CustmiseItemFragment fragment = new CustmiseItemFragment();
			fragment.setMenuProductList(custProductObj);
			fragment.setIsEdit(false);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).commit();

		}

	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = (String) title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public void onBackPressed() {
		checkForExit();
	}
	
	
	 private void checkForExit(){
	    	new AlertDialog.Builder(this).setTitle("")
					.setMessage("Do you really want to exit from application ?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						// Does nothing, because the dialog dismisses itself when one of its
						// buttons is clicked.
						@Override
						public void onClick(DialogInterface dialog, int which) {	 
						}
					}).show();
			
	    }
	
	/**
	 * Duplicates BaseActivity's method because that one is private; it uses this class's own
	 * tracker.
	 */
	private void sendEventOnGoogleAnalytics(String category,String action){
		mTracker.send(new HitBuilders.EventBuilder()
	    .setCategory(category)
	    .setAction(action)
	    .build());
	}
	
	
	
}
