/*
 * Shows one onboarding image. newInstance stores the drawable resource id in the arguments under
 * "imageRes". initView looks up the ImageView, and initData reads the id back and displays it.
 */
package com.nortetor.agriculture.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.base.ui.BaseFragment;

public class GuideFragment extends BaseFragment {
    public static GuideFragment newInstance(int res) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("imageRes", res);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        imageView = (ImageView) view.findViewById(R.id.iv_guide);
    }

    @Override
    public void initData() {
        super.initData();
        // The fragment must be created through newInstance so that the arguments exist, and
        // initView must have set imageView before this runs.
        int res = getArguments().getInt("imageRes");
        imageView.setImageResource(res);
    }
}
