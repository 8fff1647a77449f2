/*
 * Builds the tabbed menu screen: a ViewPager with four MenuFragment pages and a title strip whose
 * labels have an enlarged first letter. setupViewPager fills two parallel lists, pages and titles,
 * through the inner adapter. onCreateView then restyles the strip's TextViews using those titles.
 * getPageTitle returns the styled label for each position.
 */
package com.welberix.bentoapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welberix.bentoapp.R;
import com.welberix.bentoapp.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * User can choose the meal they want from the Menu screen
 */
public class AppMenuFragment extends Fragment {

    Typeface fontTypeFace;
    PagerTitleStrip pagerTabStrip;
    /**
     * Kept in step with mFragmentTitleList. Both lists are filled only by addFragment, so index i
     * of one matches index i of the other.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout mSlidingTabLayout;
    public AppMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewDashboard = inflater.inflate(R.layout.obento_menu_fragment,
                null, false);
        viewPager = (ViewPager) viewDashboard.findViewById(R.id.pager);
        // Has to run before the title-strip loop below, because that loop reads
        // mFragmentTitleList, which is empty until the pages are added.
        setupViewPager(viewPager);
        fontTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "raleway_regular.ttf");
        pagerTabStrip = (PagerTitleStrip) viewDashboard.findViewById(R.id.pager_title_strip);
        // Each TextView child at index i is given the title at index i. The labels are allowed to
        // wrap because they contain line breaks.
        for(int i =0; i < pagerTabStrip.getChildCount(); ++i) {
            View nextChild = pagerTabStrip.getChildAt(i);
            if(nextChild instanceof TextView){
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(fontTypeFace);
                textViewToConvert.setTextSize(10);
                textViewToConvert.setText(getSmallCapsString(mFragmentTitleList.get(i)));
                textViewToConvert.invalidate();
                textViewToConvert.setSingleLine(false);
            }
        }
        return viewDashboard;
    }

    // Enlarges the first letter of the given title
    private static SpannableString getSmallCapsString(String str) {
        char[] chars = str.toCharArray();
        final float smallTextSize = 1.2f;
        SpannableString spannableString = new SpannableString(str);
        int startIdx = 0;
        boolean firstUpperCaseFound = false;
        int n = chars.length;
        for (int i = 0; i < n && !firstUpperCaseFound; i++) {
            if (Character.isLetter(chars[i])) {
                startIdx = i;
                firstUpperCaseFound = true;
            }
        }
        spannableString.setSpan(new RelativeSizeSpan(smallTextSize), startIdx, startIdx + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }


    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of these calls fixes the page positions 0 to 3 that getPageTitle switches on.
        adapter.addFragment(MenuFragment.newInstance("getAllQuickMeals"),"QUICK \nMEALS");
        adapter.addFragment(MenuFragment.newInstance("getAllBento"), " THE \nBENTO");
        adapter.addFragment(MenuFragment.newInstance("getAllDumpling"), "\nDUMPLINGS");
        adapter.addFragment(MenuFragment.newInstance("getAllDrinks"), "\nDRINKS\n");
        viewPager.setAdapter(adapter);
        // Opens on position 1, the bento page, rather than the first tab.
        viewPager.setCurrentItem(1);
        // There are only four pages, so a limit of 4 keeps every page's fragment alive while
        // swiping.
        viewPager.setOffscreenPageLimit(4);
    }



    /**
     * Reads and writes the outer fragment's two lists, so the titles collected here are visible to
     * onCreateView.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Two-word labels are built from two styled pieces so each word gets an enlarged first
         * letter. For " THE" the "T" at index 1 is enlarged. For " \n BENTO" the "B" at index 3 is
         * enlarged. Any position outside 0 to 3 falls back to the stored title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 2) {return getSmallCapsString("\nDUMPLINGS");}
            else if(position ==1) {SpannableStringBuilder biggerText = new SpannableStringBuilder(getSmallCapsString(" THE"));
                biggerText.append(getSmallCapsString(" \n BENTO"));
                return biggerText;

            }
            else if(position ==3) {return getSmallCapsString("\nDRINKS\n");}
            else if(position ==0) {SpannableStringBuilder biggerText = new SpannableStringBuilder(getSmallCapsString(" QUICK"));
                biggerText.append(getSmallCapsString(" \n MEALS"));
                return biggerText;
            }
            else return getSmallCapsString(mFragmentTitleList.get(position));
        }
    }
}
