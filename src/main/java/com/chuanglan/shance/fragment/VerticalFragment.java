/*
 * Shows a two-page vertical pager, with an SMS test page first and an SMS result page second, and
 * swaps which navigation bars are visible to match the current page. setData and setListener use
 * the views and list that initView creates, so initView must run first. Reaching page 1, by
 * swiping or by tapping the bottom bar, sends a local "refreshUi" broadcast with refreshInfo set
 * to "true".
 */
package com.chuanglan.shance.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.chuanglan.shance.R;
import com.chuanglan.shance.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class VerticalFragment extends BaseFragment {

    private static final String TAG = "VerticalFragment";
    private VerticalViewPager mVerticalViewPager;
    private VerticalFragmentAdapter verticalFragmentAdapter;
    protected List<Fragment> fragmentList;
    private LinearLayout topLinearLayout, bottomLinearLayout, bottomLinearLayoutTwo;
    /**
     * These hold the page instances the adapter creates lazily; getItem returns these, not the
     * entries of fragmentList.
     */
    private SmsTestFragment smsTestFragment;
    private SmsResultFragment smsResultFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vertical;
    }

    @Override
    protected void initView(View view) {
        topLinearLayout = view.findViewById(R.id.cl_pull_up_root);
        bottomLinearLayout = view.findViewById(R.id.cl_view_page_bottom);
        bottomLinearLayoutTwo = view.findViewById(R.id.cl_view_page_bottom_two);
        mVerticalViewPager = view.findViewById(R.id.cl_vertical_view_pager);
        // Only the size of this list is read by the adapter, and it sets the page count.
        fragmentList = new ArrayList<>();
    }

    @Override
    protected void setData() {
        // The starting bar state matches page 0: only the next-page bar is shown.
        topLinearLayout.setVisibility(View.GONE);
        bottomLinearLayout.setVisibility(View.VISIBLE);
        bottomLinearLayoutTwo.setVisibility(View.GONE);
        fragmentList.add(new SmsTestFragment());
        fragmentList.add(new SmsResultFragment());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        verticalFragmentAdapter = new VerticalFragmentAdapter(getChildFragmentManager(), fragmentList);
        mVerticalViewPager.setAdapter(verticalFragmentAdapter);

    }

    @Override
    protected void setListener() {
        mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 1 gets the first-page bar layout.
                if (position != 1) {
                    topLinearLayout.setVisibility(View.GONE);
                    bottomLinearLayout.setVisibility(View.VISIBLE);
                    bottomLinearLayoutTwo.setVisibility(View.GONE);
                } else {
                    topLinearLayout.setVisibility(View.VISIBLE);
                    bottomLinearLayout.setVisibility(View.GONE);
                    bottomLinearLayoutTwo.setVisibility(View.VISIBLE);
                    // Entering the result page notifies local receivers registered for the
                    // refreshUi action.
                    Intent intent = new Intent("refreshUi");
                    intent.putExtra("refreshInfo", "true");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //上一页按钮事件
        topLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVerticalViewPager.setCurrentItem(0, true);
            }


        });

        //下一页按钮事件
        bottomLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving from page 0 also triggers onPageSelected, which sends its own refreshUi,
                // so one tap can produce two broadcasts.
                mVerticalViewPager.setCurrentItem(1, true);
                Intent intent = new Intent("refreshUi");
                intent.putExtra("refreshInfo", "true");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Animates to the result page without sending a broadcast itself, so it relies on
     * onPageSelected to send refreshUi when the page changes.
     */
    public void onNextFragment() {
        mVerticalViewPager.setCurrentItem(1, true);
    }

    /**
     * Declared as an inner class so getItem can read and set the outer fragment's cached page
     * fields.
     */
    class VerticalFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public VerticalFragmentAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // The default branch covers index 0 and every index other than 1. For example, the
            // first getItem(0) creates smsTestFragment, and later calls return that same instance.
            switch (i) {
                default:
                    if (smsTestFragment == null) {
                        smsTestFragment = new SmsTestFragment();
                    }
                    fragment = smsTestFragment;
                    break;
                case 1:
                    if (smsResultFragment == null) {
                        smsResultFragment = new SmsResultFragment();
                    }
                    fragment = smsResultFragment;
                    break;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            // With the two entries added in setData, this returns 2, so only indexes 0 and 1 are
            // requested.
            return list.size();

        }
    }


}
