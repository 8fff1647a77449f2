/*
 * Shows the app's main menu, where every tappable element sends the user to HomeActivity through
 * launchScreen with an integer passed as the "fragment_type" extra. The close icon sends 0, the
 * terms text sends 10, the privacy text sends 9, and each list row sends its own position, so all
 * of them share one numbering that HomeActivity reads. The list rows come from the menu_options
 * string array through MenuListAdapter. Each time the screen resumes, it records a "Main Menu"
 * screen view with the application's analytics tracker.
 */
package com.welberix.bentoapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welberix.bentoapp.R;
import com.welberix.bentoapp.app.BentoApplication;

public class MenuActivity extends ActionBarActivity 
{
	/**
	 * Assigned at the end of onCreate and first used in onResume, which runs after onCreate.
	 */
	private Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		// go to home screen
		findViewById(R.id.crros_icon).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Sends 0, which is the same value a tap on the first list row sends.
				MenuActivity.this.launchScreen(0); 
			}
		});
		
		// go to terms and use screen
		findViewById(R.id.term_use_txt).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// 10 and 9 come from the same integer range as the list positions, so HomeActivity
				// sees them in the same extra.
				MenuActivity.this.launchScreen(10); 
			}
		});
		
		// go to privacy policy screen
		findViewById(R.id.privacy_policy_txt).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				MenuActivity.this.launchScreen(9); 
			}
		});
		
		// setup menu options list
		ListView list = (ListView)findViewById(R.id.left_drawer);
		MenuListAdapter adapter = new MenuListAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The row position goes straight through, so tapping the third row sends 2; row
				// order matches the menu_options array.
				MenuActivity.this.launchScreen(position);
			}
		});
		
		// Get tracker.
		mTracker = ((BentoApplication) getApplication()).getDefaultTracker();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Set screen name.
		mTracker.setScreenName("Main Menu");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * to launch different screes with in the app like menu items
	 * @param position id of the screen selected from menu options list
	 */
	private void launchScreen(int position) 
	{
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("fragment_type", position);
		// If a HomeActivity is already in the task, this clears the activities above it, including
		// this menu, instead of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Must follow startActivity so the slide animations apply to this transition.
		overridePendingTransition(R.anim.slide_in, R.anim.slid_out);    
	}
	
	/**
	 * class to hold menu list adapter
	 */
	private class MenuListAdapter extends BaseAdapter
	{
		/**
		 * Loaded once in the constructor; getCount and getItem still check for null before using
		 * it.
		 */
		private String[] mMenuTitles = null;
		private Context mContext = null;
		public MenuListAdapter(Context context)
		{
			mContext = context;
			mMenuTitles = mContext.getResources().getStringArray(R.array.menu_options);
		}

		@Override
		public int getCount() 
		{
			int count = 0;
			if (mMenuTitles != null)
				count = mMenuTitles.length;
			
			return count;
		}

		@Override
		public Object getItem(int position) 
		{
			Object obj = null;
			// Returns null for a position at or past the array length instead of indexing out of
			// range.
			if(mMenuTitles != null && mMenuTitles.length > position)
				obj = mMenuTitles[position];
				
			return obj;
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0; the click listener uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			
			View holder = convertView;
			// A recycled row is reused and a new one is inflated only when none is given; the
			// title is set on every call so a reused row never keeps an old title.
			if (holder == null) 
			{
				holder = mInflater.inflate(R.layout.menu_item_view, null);
			}
			
			((TextView)holder.findViewById(R.id.tv_header)).setText(mMenuTitles[position]);

			return holder;
		}
		
	}
}
