/*
 * Collects an Alipay name, an account and a whole-number amount for an exchange, then opens the
 * EXCINTEGRALCONFIMR page with them. initView reads the page's bundle from the activity intent,
 * takes the cached login user and prefills the saved Alipay details. It also wires the commit
 * button, a text watcher that keeps the amount within the member's points, and a choose-all
 * button. The fragment is registered on EventBus from onCreate to onDestroy. There it closes its
 * activity on ExIntegralOverEvent and redraws the limit label on RefreshMemberEvent.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ExIntegralOverEvent;
import com.nortetor.agriculture.event.RefreshMemberEvent;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

//兑换收款账户

public class ExcIntegralAccFragment extends BaseAgriFragment
{

    @Bind(R.id.feia_tv_max_limit)
    TextView maxLimitTV;

    @Bind(R.id.feia_et_money)
    EditText moneyET;

    @Bind(R.id.feia_tv_choose_all)
    TextView chooseAllTV;

    @Bind(R.id.feia_tv_commit_exchange)
    TextView commitExchangeTV;

    @Bind(R.id.feia_et_alipay_name)
    EditText alipayNameET;

    @Bind(R.id.feia_et_alipay_account)
    EditText alipayAccountET;

    /**
     * Cached login user taken in initView. The watcher, choose-all and initData call
     * getMember().getPoint() on it directly; only the RefreshMemberEvent handler checks for null
     * first.
     */
    UserInfo userInfo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_exc_integral_account;
    }

    @Override
    public void initView(View view)
    {
        super.initView(view);
        // Read from the activity intent, not from the fragment arguments. If it is null, tapping
        // commit does nothing and shows no toast.
        final Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        userInfo = CacheManager.getInstace().getLoginInfo();
        // These values come from the last commit that passed all checks.
        String name = CacheManager.getInstace().getAlipayName();
        String account = CacheManager.getInstace().getAlipayAccount();
        if (!TextUtils.isEmpty(name)){
            alipayNameET.setText(name);
        }
        if (!TextUtils.isEmpty(account)){
            alipayAccountET.setText(account);
        }
        commitExchangeTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (bundle != null)
                {
                    final String workid = bundle.getString("workid");
                    final String name = alipayNameET.getText().toString().trim();
                    if (TextUtils.isEmpty(name))
                    {
                        AppContext.toastShort("请填写支付宝用户名");
                        return;
                    }
                    final String account = alipayAccountET.getText().toString().trim();
                    if (TextUtils.isEmpty(account))
                    {
                        AppContext.toastShort("请填写支付宝收款账户");
                        return;
                    }
                    final String points = moneyET.getText().toString().trim();
                    if (TextUtils.isEmpty(points))
                    {
                        AppContext.toastShort("请填写兑换金额");
                        return;
                    }
                    // Input that is not a whole number, such as "12.5", shows a message and stays
                    // on this page; "120.0", as choose-all writes it, is 120.
                    int point = 0;
                    try
                    {
                        point = new BigDecimal(points).intValueExact();
                    } catch (Exception e)
                    {
                        AppContext.toastShort("兑换金额请填写整数");
                        return;
                    }
                    // Saved only after every check passes, so the next visit prefills what was
                    // last sent.
                    CacheManager.getInstace().setAlipayAccount(account);
                    CacheManager.getInstace().setAlipayName(name);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("workid", workid);
                    mBundle.putString("account", account);
                    mBundle.putString("name", name);
                    mBundle.putInt("point", point);
                    Router.showSimpleBack(getContext(), SimpleBackPage.EXCINTEGRALCONFIMR, mBundle);
                }
            }
        });

        moneyET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try
                {
                    // With a balance of 50, typing 80 replaces the text with the balance and shows
                    // a toast, while typing 0 empties the field. Text that does not parse,
                    // including an empty field, throws and is ignored. Each setText runs this
                    // watcher again with the new text. That pass stops because the balance is not
                    // above itself, and an empty field does not parse.
                    float money = Float.parseFloat(s.toString());

                    if (money > userInfo.getMember().getPoint())
                    {
                        moneyET.setText("" + userInfo.getMember().getPoint());
                        AppContext.toastShort("可兑换金额不足");
                    } else if (money == 0f)
                    {
                        moneyET.setText("");
                    }
                } catch (Exception e)
                {

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        chooseAllTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Writes the whole balance; the watcher then sees a value equal to it and leaves
                // the text alone.
                moneyET.setText("" + userInfo.getMember().getPoint());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces portrait each time the page resumes.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initData()
    {
        super.initData();
        // The label is first set from the cached points; the RefreshMemberEvent handler sets it
        // again when that event arrives.
        UserManager.getInstance().refreshMember();
        maxLimitTV.setText(String.format(getString(R.string.money_available), userInfo.getMember().getPoint()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so both handlers below can fire during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The analysis page posts this once an exchange has run, so this form's activity closes rather
     * than being returned to.
     */
    public void onEventMainThread(ExIntegralOverEvent exIntegralOverEvent){
        getActivity().finish();
    }

    public void onEventMainThread(RefreshMemberEvent refreshMemberEvent){
        if (userInfo != null && userInfo.getMember() != null){
            maxLimitTV.setText(String.format(getString(R.string.money_available), userInfo.getMember().getPoint()));
        }
    }
}
