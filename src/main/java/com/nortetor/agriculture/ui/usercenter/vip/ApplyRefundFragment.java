/*
 * Shows a refund application screen for an order: it inflates fragment_apply_refund and exposes
 * its order, amount and commit views through the @Bind fields, which the matching ViewBinder
 * fills. initView only defers to BaseFragment, so nothing here gives these views content or
 * listeners.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.base.ui.BaseFragment;

public class ApplyRefundFragment extends BaseFragment {

    @Bind(R.id.tv_order_name)
    TextView tvOrderName;
    @Bind(R.id.tv_valid_date)
    TextView tvValidDate;
    @Bind(R.id.tv_valid_integral)
    TextView tvValidIntegral;
    @Bind(R.id.tv_record_time)
    TextView tvRecordTime;
    @Bind(R.id.tv_buy_money)
    TextView tvBuyMoney;
    @Bind(R.id.tv_order_status)
    TextView tvOrderStatus;
    @Bind(R.id.et_refund_)
    EditText etRefund;
    @Bind(R.id.tv_refund_money)
    TextView tvRefundMoney;
    @Bind(R.id.tv_commit)
    TextView tvCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_refund;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

}
