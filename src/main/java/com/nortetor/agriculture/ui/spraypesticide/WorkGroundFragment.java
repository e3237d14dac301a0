/*
 * Hosts a grounds list with a tappable search bar above it, passing one flag, isSelectGround, from
 * the factory arguments both to the embedded list and to the screen opened by the search bar. When
 * that screen returns OK for the select-ground request, the fragment forwards the returned intent
 * as its host activity's result and finishes the host.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

public class WorkGroundFragment extends BaseAgriFragment {


    @Bind(R.id.rl_search)
    RelativeLayout mRlSearch;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * Read from the arguments in initView. It stays false when the fragment was built without
     * arguments.
     */
    private boolean isSelectGround;

    public static WorkGroundFragment newInstance(boolean isSelectGround) {
        Bundle args = new Bundle();
        args.putBoolean("isSelectGround",isSelectGround);
        WorkGroundFragment fragment = new WorkGroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_ground;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Bundle bundle = getArguments();
        if(bundle != null){
            isSelectGround = bundle.getBoolean("isSelectGround");
        }

        mRlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment rather than its activity, so the result of the opened
                // screen comes back to onActivityResult below.
                Router.showSearchGournd(WorkGroundFragment.this,isSelectGround);
            }
        });
        // list type 1: grounds list
        GroundListFragment groundListFragment = GroundListFragment.newInstance(1,isSelectGround);
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // risk of it being lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content,groundListFragment).commitAllowingStateLoss();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any other request code, or a cancelled result, leaves the host activity running.
        if(requestCode == Router.REQUEST_CODE_SELECT_GROUND && resultCode == Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK,data);
            getActivity().finish();

        }
    }
}
