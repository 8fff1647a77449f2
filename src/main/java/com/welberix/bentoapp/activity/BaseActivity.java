/*
 * Base screen that replaces the action bar with a custom layout holding a title, a cart price and
 * a menu button, and handles clicks on them. Subclasses update the bar through actionBarTitle and
 * setActionPrice. A click on the price opens CartListingFragment in the R.id.home_fragment
 * container, which the subclass layout must provide, or shows a toast if the application's product
 * list is empty. A click on the menu button clears the fragment back stack and returns to
 * MenuActivity. The class also wraps a progress dialog, cancels running AsyncTasks, and saves the
 * cart through BentoApplication on every pause.
 */
package com.welberix.bentoapp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.CartListingFragment;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.widget.CustomTypefaceText;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView textViewCartPrice;
	private CustomTypefaceText textViewTitle;
	private ViewGroup actionBarLayout;
	private ActionBar actionBar;
	/**
	 * Holds only the dialog from the latest showDialog call; that is the one hideDialog dismisses.
	 */
	private ProgressDialog ringProgressDialog;
	/**
	 * Read after super.onCreate and used as the prefix of the price text.
	 */
	private String rupeesSign;
	private Tracker mTracker;
	private ImageView menuBtn;
	private LinearLayout priceLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar's views come first: fragments that super.onCreate restores (after a
		// rotation) already set the title and the price.
		actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_title, null);
		textViewCartPrice = (TextView) actionBarLayout.findViewById(R.id.action_bar_cart);
		textViewTitle = (CustomTypefaceText) actionBarLayout.findViewById(R.id.action_bar_title);
		textViewTitle.setTypefaceByIndex(CustomTypefaceText.RALEWAY_REGULAR);
		priceLayout = (LinearLayout)actionBarLayout.findViewById(R.id.price_layout);
		menuBtn = (ImageView) actionBarLayout.findViewById(R.id.menu_btn);
		menuBtn.setOnClickListener(this);

		super.onCreate(savedInstanceState);
		
		actionBar = getSupportActionBar();
		rupeesSign = getString(R.string.rupees_sign);
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setCustomView(actionBarLayout);
		
		// After setCustomView the layout sits inside the support Toolbar; zeroing its content
		// insets removes the default start gap, so the custom layout spans the whole bar.
		Toolbar parent=(Toolbar) actionBarLayout.getParent();
		parent.setContentInsetsAbsolute(0,0);
		priceLayout.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		// A total of 0 hides the price view; its text becomes the sign followed by 0.
		setActionPrice(0);
		
		// Obtain the shared Tracker instance.
		BentoApplication application = (BentoApplication) getApplication();
		// sendEventOnGoogleAnalytics needs this field, so events can only be sent once onCreate
		// has finished.
		mTracker = application.getDefaultTracker();
	}
	
	public void actionBarTitle(String msg){
		textViewTitle.setText(msg);
	}
	/**
	 * Only 0 hides the price; any other value, negative ones included, shows it. For example, 250
	 * gives rupeesSign + " 250".
	 */
	public void setActionPrice(int grandTotal){
		
		if(grandTotal==0){
			textViewCartPrice.setVisibility(View.GONE);
		}else{
			if(textViewCartPrice.getVisibility()==View.GONE||textViewCartPrice.getVisibility()==View.INVISIBLE){
				textViewCartPrice.setVisibility(View.VISIBLE);
			}
		}
		textViewCartPrice.setText(rupeesSign + " " + grandTotal);
	}

	
	/**
	 * Shows an indeterminate dialog with no title; the back key can cancel it.
	 */
	public void showDialog(String msg) {
		ringProgressDialog = ProgressDialog.show(this, null, msg, true);
		ringProgressDialog.setCancelable(true);
	}

	public void hideDialog(){
		 // Does nothing if showDialog was never called; the dialog is dismissed, so its window goes.
		 if(ringProgressDialog != null)
			ringProgressDialog.dismiss();
	}
	
	public void getCartView(){
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			FragmentManager fm =getFragmentManager();
            // popBackStack only queues each pop, so the entry count stays the same during the loop
            // and one pop is queued per entry.
            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
            
			Intent homeIntent = new Intent(BaseActivity.this,MenuActivity.class);
			// CLEAR_TOP finishes any activities above an existing MenuActivity in the task instead
			// of stacking a new copy on top of them.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
			break;

		default:
			break;
		}
		// The superclass is still called after the home case, so the return value always comes
		// from it.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Inflates a new copy of the title layout and installs it. The fields set in onCreate keep
	 * pointing at the old views, so actionBarTitle and setActionPrice do not change this one.
	 */
	public void setActionBarTextMiddle(String strTitle) {

		View view = LayoutInflater.from(this).inflate(R.layout.action_bar_title, null);
		// Works on the support action bar configured in onCreate; this compat screen has no framework one.
		ActionBar actionbar = getSupportActionBar();
		// setDisplayOptions replaces every display flag, so only the custom view stays enabled.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(view);

		TextView title = (TextView) view.findViewById(R.id.action_bar_title);
		title.setText(strTitle);

	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quantities changed in place (the menu's -) are kept too, so the cart survives a restart.
		BentoApplication.getInstance().saveCart();
	}

	/**
	 * Stoping all running async tasks
	 */
	public void nullifyAsyncTasks(AsyncTask<?, ?, ?>... asyncTasks) {
		// A null or empty array does nothing. Null elements are skipped, and only tasks that are
		// RUNNING are cancelled; pending or finished ones are left alone.
		if (null != asyncTasks && asyncTasks.length > 0) {
			for (AsyncTask<?, ?, ?> task : asyncTasks) {
				if ((null != task) && (task.getStatus() == AsyncTask.Status.RUNNING)) {
					// Passing true interrupts the task's worker thread if it is still running.
					task.cancel(true);
				}
			}
		}

	}

	protected void hideSoftKeyboard(View view, int viewId) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the given view's window token; without a view, a null token is passed instead.
		if (view != null) {
			Log.e("morgan", " if Condition");
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {

			Log.e("morgan", "else Condition");
			inputManager.hideSoftInputFromWindow(null, 0);
		}

	}
	
	/**
	 * Replaces the container's fragment without animations and without a back stack entry.
	 */
	public void gotoCart(){
		CartListingFragment fragment = new CartListingFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.home_fragment, fragment).commit();
		
	}
	
	public void logAndToast(String tag, String msg) {
		Log.i(tag, msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.menu_btn:
			// Same route as the home item in onOptionsItemSelected: queue a pop for every back
			// stack entry, then bring MenuActivity forward.
			FragmentManager fm =getFragmentManager();
			for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
				fm.popBackStack();
			}

			Intent homeIntent = new Intent(BaseActivity.this,MenuActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slid_out);
			break;
			
		case R.id.price_layout:
			sendEventOnGoogleAnalytics("Wnet to cart","On cart icon click");
			List<ProductList> pList=BentoApplication.getInstance().getProductLists();
			// A null list and an empty list are treated alike: only a toast is shown and the
			// fragment stays.
			if(pList==null||pList.size()== 0){
				logAndToast("Base Activity", "Cart is empty");
			}else{
				CartListingFragment fragment = new CartListingFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Unlike gotoCart, this path slides the cart in and out.
				fragmentTransaction.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_slide_out);
				fragmentTransaction.replace(R.id.home_fragment, fragment).commit();
			}
		}
		
	}
	
	/**
	 * Sends one event hit through the tracker obtained in onCreate.
	 */
	private void sendEventOnGoogleAnalytics(String category,String action){
		mTracker.send(new HitBuilders.EventBuilder()
	    .setCategory(category)
	    .setAction(action)
	    .build());
	}
	
}
