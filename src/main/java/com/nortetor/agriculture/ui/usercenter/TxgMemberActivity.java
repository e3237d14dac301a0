/*
 * Shows the logged-in user's member state and points from a single member-info request made in
 * initData. The request runs on an io thread and delivers on the main thread. A wait dialog covers
 * it from the start until a result or an error arrives. showMember turns the answer into the two
 * text lines, and falls back to the not-valid text and 0 points when no member comes back.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.appbase.util.DateUtil;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会员主页 (Router.showMemberMain): the logged-in user's membership (protection plan) as the cloud
 * service answers it: valid until when, or not a member, and the points held.
 */
public class TxgMemberActivity extends BaseAgriActivity {

    private TextView mTvState;
    private TextView mTvPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_txg_member;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        setActionBarTitle(R.string.member_center);
        mTvState = (TextView) findViewById(R.id.tv_member_state);
        mTvPoint = (TextView) findViewById(R.id.tv_member_point);
    }

    @Override
    public void initData() {
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback reaches the views of a finished activity.
        ApiFactory.getAgriApi().getMemberInfo()
                .compose(this.<ApiBaseResult<Member>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<Member>>(getContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showWaitDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideWaitDialog();
                    }

                    @Override
                    public void onNext(ApiBaseResult<Member> result) {
                        super.onNext(result);
                        hideWaitDialog();
                        showMember(result.data);
                    }
                });
    }

    /**
     * Only getValid() == 1 counts as a member; any other value, or a null member, shows the
     * not-valid text. The expiry is formatted as yyyy-MM-dd, and the points line shows 0 when
     * member is null.
     */
    private void showMember(Member member) {
        if (member != null && member.getValid() == 1) {
            mTvState.setText(getString(R.string.member_valid_until, DateUtil.getDate(member.getExpiratDate(), "yyyy-MM-dd")));
        } else {
            mTvState.setText(R.string.member_not_valid);
        }
        mTvPoint.setText(getString(R.string.member_point, String.valueOf(member != null ? member.getPoint() : 0)));
    }
}
