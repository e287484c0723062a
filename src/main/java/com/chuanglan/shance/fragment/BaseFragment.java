/*
 * A template for fragments. onCreateView inflates getLayoutId() without attaching it to the
 * container, then runs initView, setData and setListener in that order. Subclasses can therefore
 * rely on views found in initView already being set when the other two hooks run.
 */
package com.chuanglan.shance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：加载 getLayoutId() 的布局，依次调用 initView、setData、setListener
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so it is available in all three hooks.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        setData();
        setListener();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void setData();

    protected abstract void setListener();

    /**
     * Uses mContext, so it must only be called after the fragment is attached.
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }
}
