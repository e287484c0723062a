package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chuanglan.shance.R;
import com.chuanglan.shance.fragment.BrandDetailsFragment;
import com.chuanglan.shance.fragment.ModelDetailsFragment;

/**
 * 检测详情：机型、品牌两个标签页，都按 "msgId" 查询
 */
public class CheckResultActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView[] tabs;
    private ViewPager viewPager;
    private String msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result);
        initViews();
        setData();
        setListener();
    }

    private void initViews() {
        backLayout = findViewById(R.id.cl_check_result_return_root);
        tabs = new TextView[]{findViewById(R.id.cl_check_result_tab_model), findViewById(R.id.cl_check_result_tab_brand)};
        viewPager = findViewById(R.id.cl_check_result_view_pager);
    }

    private void setData() {
        msgId = getIntent().getStringExtra("msgId");
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = position == 0 ? new ModelDetailsFragment() : new BrandDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("msgId", msgId);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        selectTab(0);
    }

    private void setListener() {
        backLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeActivity();
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? 0xFF3E74FA : 0xFF666666);
        }
    }
}
