/*
 * Drives a modal dialog in which the logged-in user either sets a six-digit exchange password
 * after SMS code verification, or enters the existing one, with a forgot-password path that goes
 * back through verification to a new password. Two fields carry the state: curViewType picks the
 * mode and curPage records which page is shown, and most button handlers branch on both. initView
 * only builds the views and listeners, leaving title and page untouched; setViewType is what opens
 * the first page. Each server call runs on the io scheduler, delivers on the main thread, covers
 * itself with a shared wait dialog and touches the views only while the dialog is still showing.
 */
package com.nortetor.agriculture.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.widget.CountDownTextView;
import com.nortetor.agriculture.widget.VerificationCodeView;
import com.nortetor.appbase.view.dialog.DialogHelper;
import com.nortetor.appbase.view.dialog.WaitDialog;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExchangePwdDialog extends Dialog {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.rl_get_verification_code)
    RelativeLayout rlGetVerificationCode;
    @Bind(R.id.tv_send_to)
    TextView tvSendTo;
    @Bind(R.id.tv_send_code)
    CountDownTextView tvSendCode;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.cb_watch_pwd)
    CheckBox cbWatchPwd;
    @Bind(R.id.btn_forget_pwd)
    TextView btnForgetPwd;
    @Bind(R.id.switcher_content)
    ViewFlipper switcherContent;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.btn_close)
    ImageButton btnClose;
    @Bind(R.id.btn_get_vcode)
    TextView btnGetVcode;
    @Bind(R.id.btn_ok)
    TextView btnOk;
    @Bind(R.id.input_v_code)
    VerificationCodeView inputVCode;

    /**
     * Modes for curViewType: SET_PWD starts on the account page and leads through code entry to a
     * new password; INPUT_PWD starts on password entry and checks it against the server.
     */
    public static final int VIEW_TYPE_SET_PWD = 1;
    public static final int VIEW_TYPE_INPUT_PWD = 2;
    @Bind(R.id.tv_pwd_msg)
    TextView tvPwdMsg;
    @Bind(R.id.tv_code_msg)
    TextView tvCodeMsg;
    /**
     * Starts in set mode on the account page; curViewType is changed only by setViewType, and
     * curPage only by the three switchTo methods.
     */
    private int curViewType = VIEW_TYPE_SET_PWD;
    private int curPage = PAGE_INPUT_ACCOUNT;
    /**
     * PAGE_INPUT_ACCOUNT maps to flipper child 0 and PAGE_INPUT_VCODE to child 1; the three
     * password pages all share child 2 and differ only in what btnOk and btnBack do there.
     */
    public static final int PAGE_INPUT_ACCOUNT = 1;
    public static final int PAGE_INPUT_VCODE = 2;
    public static final int PAGE_INPUT_PWD_FOR_SET = 3;
    public static final int PAGE_INPUT_PWD_FOR_VERIFY = 4;
    public static final int PAGE_INPUT_PWD_FOR_FORGET = 5;

    /**
     * May be null; then a result only shows as the dialog closing.
     */
    private OnCompleteListener onCompleteListener;

    /**
     * Each constructor runs initView, so the layout and listeners exist as soon as the dialog is
     * created, before show or onCreate.
     */
    public ExchangePwdDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public ExchangePwdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected ExchangePwdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }


    /**
     * Receives the six-character password the user confirmed and, after a set or reset, the Member
     * from the response data; verifyPwd passes null for the member.
     */
    public interface OnCompleteListener{
        void onComplete(String pwd, Member member);
    }
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Adds nothing to Dialog; the content view is already set by initView from the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // The back key cannot cancel the dialog; within this class it is dismissed only by
        // btnClose and by the completions of verifyPwd and setExchangePwd.
        setCancelable(false);
        setContentView(R.layout.view_exchange_pwd);
        // Must follow setContentView so the binder finds the views in the inflated layout; every
        // field use below depends on it.
        ButterKnife.bind(this);
        // Prefills the account field with the formatted phone of the logged-in user; with nobody
        // logged in the field stays empty.
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if( userInfo != null) {
            etAccount.setText(CommonUtil.formatAccount(userInfo.phone));
        }

        // The resend text on the code page and btnGetVcode on the account page both request a code
        // for the logged-in phone; with no logged-in user the tap does nothing.
        tvSendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserManager.getInstance().getLoginUser();
                if(userInfo == null) {
                    return;
                }
                String phone = userInfo.phone;
                sendCode(phone);

            }

        });
        btnGetVcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserManager.getInstance().getLoginUser();
                if(userInfo == null) {
                    return;
                }
                String phone = userInfo.phone;
                sendCode(phone);

            }

        });
        inputVCode.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Only a full four-character code goes to the server; a completion callback with
                // "123" does nothing.
                if(inputVCode.getInputContent().length() == 4){
                    verifyCode(inputVCode.getInputContent());
                }

            }

            @Override
            public void deleteContent() {

            }
        });
        // Checked removes the transformation so the password shows as plain text; unchecked masks
        // it again. Either way the cursor is put back at the end of the text.
        cbWatchPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    etPwd.setTransformationMethod(null);
                    etPwd.setSelection(etPwd.getText().length());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.getText().length());
                }

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every path needs exactly six characters, so "12345" or "1234567" only shows the
                // hint toast. In set mode the value is stored directly; in input mode it is
                // checked on the verify page or stored as a new password on the forget page, and
                // on any other page the tap does nothing.
                final String content = etPwd.getText().toString();
                if(content.length() != 6) {
                    Toast.makeText(getContext(), R.string.please_input_exchange_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    if(curViewType == VIEW_TYPE_SET_PWD) {
                        setExchangePwd(content);
                    } else if (curViewType == VIEW_TYPE_INPUT_PWD){
                        if(curPage == PAGE_INPUT_PWD_FOR_VERIFY) {
                            verifyPwd(content);
                        }  else if(curPage == PAGE_INPUT_PWD_FOR_FORGET){
                            setExchangePwd(content);
                        }
                    }
                }

            }

        });
        // Starts the forgot-password path by returning to the account page while staying in input
        // mode, so a later successful code check opens PAGE_INPUT_PWD_FOR_FORGET.
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToGetVCode(getContext().getString(R.string.forget_pwd));
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both messages, the password and the typed code before dismissing;
                // curViewType and curPage keep their values.
                tvPwdMsg.setText("");
                tvCodeMsg.setText("");
                etPwd.setText("");
                inputVCode.clearInputContent();
                ExchangePwdDialog.this.dismiss();
            }
        });
        // Steps one page back within the current mode: in set mode code entry returns to the
        // account page and password entry to code entry; in input mode the account page returns to
        // password verification, code entry to the account page and the forget page to code entry.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curViewType == VIEW_TYPE_SET_PWD) {
                    if(curPage == PAGE_INPUT_ACCOUNT) {

                    } else if(curPage == PAGE_INPUT_VCODE) {
                        switchToGetVCode(getContext().getString(R.string.set_password));
                    } else if(curPage == PAGE_INPUT_PWD_FOR_SET) {
                        switchToSetVCode();
                    }
                }  else if (curViewType == VIEW_TYPE_INPUT_PWD){
                    if(curPage == PAGE_INPUT_ACCOUNT) {
                        switchToInputPwd(getContext().getString(R.string.input_password), PAGE_INPUT_PWD_FOR_VERIFY);
                    } else if(curPage == PAGE_INPUT_VCODE) {
                        switchToGetVCode(getContext().getString(R.string.forget_pwd));
                    } else if(curPage == PAGE_INPUT_PWD_FOR_FORGET){
                        switchToSetVCode();
                    }
                }
            }
        });
    }


    /**
     * Checks the entered password with the server for the logged-in phone. Success is signalled by
     * completion: the listener gets the password with a null member and the dialog closes; an
     * error keeps the dialog open with a message under the password field.
     */
    private void verifyPwd(final String pwd) {
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        showWaitDialog();
        ApiFactory.getAgriApi().verifyExchangePwd(userInfo.phone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The response can arrive after btnClose has dismissed the dialog; then no
                        // view is touched and the listener is not called.
                        if(isShowing()) {
                            hideWaitDialog();
                            if(onCompleteListener != null) {
                                onCompleteListener.onComplete(pwd, null);
                            }
                            ExchangePwdDialog.this.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(isShowing()) {
                            // HTTP status and I/O failures show the generic network text, an
                            // ApiException shows its own message, and any other error leaves the
                            // previous message in place.
                            if((e instanceof HttpException) || (e instanceof IOException)) {
                                tvPwdMsg.setText(R.string.error_http);
                            } else if(e instanceof ApiException) {
                                tvPwdMsg.setText(e.getMessage());
                            }
                            hideWaitDialog();

                        }

                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        super.onNext(result);

                    }
                });

    }

    /**
     * Focuses the field that matches curPage and forces the soft keyboard onto it: the password
     * field on any of the three password pages, the code view's inner EditText on code entry, and
     * nothing on the account page. The target is decided by whatever curPage holds at the moment
     * of the call.
     */
    public void showKeyboard()
    {
        if(curPage == PAGE_INPUT_PWD_FOR_FORGET || curPage == PAGE_INPUT_PWD_FOR_VERIFY || curPage == PAGE_INPUT_PWD_FOR_SET){
            etPwd.setFocusable(true);
            etPwd.setFocusableInTouchMode(true);
            etPwd.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) etPwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etPwd, InputMethodManager.SHOW_FORCED);
        } else if(curPage == PAGE_INPUT_VCODE) {
            inputVCode.getEt().setFocusable(true);
            inputVCode.getEt().setFocusableInTouchMode(true);
            inputVCode.getEt().requestFocus();
            InputMethodManager inputManager = (InputMethodManager) inputVCode.getEt().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputVCode.getEt(), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Stores pwd as the exchange password for the logged-in phone, both for first-time setting and
     * after forgot-password verification. The listener is called from onNext with the returned
     * Member, and the dialog is closed in onCompleted, which Rx delivers after onNext.
     */
    private void setExchangePwd(final String pwd) {
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        showWaitDialog();
        ApiFactory.getAgriApi().setExchangePwd(userInfo.phone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<Member>>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(isShowing()) {
                            hideWaitDialog();
                            ExchangePwdDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(isShowing()) {
                            if((e instanceof HttpException) || (e instanceof IOException)) {
                                tvPwdMsg.setText(R.string.error_http);
                            } else if(e instanceof ApiException) {
                                tvPwdMsg.setText(e.getMessage());
                            }
                            hideWaitDialog();
                        }

                    }

                    @Override
                    public void onNext(ApiBaseResult<Member> result) {
                        super.onNext(result);
                        // Unlike the view updates, this call is not guarded by isShowing, so the
                        // listener still learns of a successful save after the dialog was closed.
                        if(onCompleteListener != null) {
                            onCompleteListener.onComplete(pwd, result.data);
                        }
                    }
                });
    }

    /**
     * Checks the four-character SMS code for the logged-in phone; on success it opens password
     * entry as PAGE_INPUT_PWD_FOR_SET in set mode or PAGE_INPUT_PWD_FOR_FORGET in input mode,
     * which is what later steers btnOk.
     */
    private void verifyCode(final String code) {
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        showWaitDialog();
        ApiFactory.getAgriApi().verifyVCode(userInfo.phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(isShowing()) {
                            hideWaitDialog();
                            if(curViewType == VIEW_TYPE_SET_PWD) {
                                switchToInputPwd(getContext().getString(R.string.set_exchange_password), PAGE_INPUT_PWD_FOR_SET);
                            } else if(curViewType == VIEW_TYPE_INPUT_PWD) {
                                switchToInputPwd(getContext().getString(R.string.input_new_exchange_password), PAGE_INPUT_PWD_FOR_FORGET);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(isShowing()) {
                            // A rejected code is wiped so all four characters must be retyped, and
                            // the keyboard is brought back before the message is shown and the
                            // wait dialog closed.
                            inputVCode.clearInputContent();
                            if ((e instanceof HttpException) || (e instanceof IOException)) {
                                tvCodeMsg.setText(R.string.error_http);
                            } else if (e instanceof ApiException) {
                                ApiException exception = (ApiException) e;

                                tvCodeMsg.setText(exception.getMessage());
                            }
                            showKeyboard();
                            hideWaitDialog();

                        }

                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        super.onNext(result);

                    }
                });
    }

    private void sendCode(final String phone) {
        // The request type is 1 in set mode and 2 otherwise; after
        // setViewType(VIEW_TYPE_INPUT_PWD), for example, the SMS request goes out with 2.
        int type = VIEW_TYPE_SET_PWD == curViewType?1:2;
        showWaitDialog();
        ApiFactory.getAgriApi().getSmsV2(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(isShowing()) {
                            hideWaitDialog();
                            // The resend countdown starts before the switch; when code entry is
                            // already shown switchToSetVCode returns at once, so a resend only
                            // restarts the countdown and keeps the typed code.
                            tvSendCode.startCountDown();
                            switchToSetVCode();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed send only removes the wait dialog; no message is shown and the
                        // page stays as it was.
                        if(isShowing()) {
                            hideWaitDialog();
                        }

                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        super.onNext(result);

                    }
                });
    }

    /**
     * Sets the mode and opens its first page: set mode opens the account page with the set title,
     * input mode opens password verification with btnForgetPwd visible. Any other value changes
     * the mode but leaves the page unchanged.
     */
    public void setViewType(int viewType) {
        this.curViewType = viewType;
        if(curViewType == VIEW_TYPE_SET_PWD) {
            switchToGetVCode(getContext().getString(R.string.set_exchange_password));
        } else if(curViewType == VIEW_TYPE_INPUT_PWD) {
            switchToInputPwd(getContext().getString(R.string.input_exchange_pwd), PAGE_INPUT_PWD_FOR_VERIFY);
        }
    }

    /**
     * Shows flipper child 0 with the given title, clears both message lines and hides the back and
     * forgot buttons; both mode branches hide the back button the same way.
     */
    private void switchToGetVCode(String title) {
        tvTitle.setText(title);
        tvPwdMsg.setText("");
        tvCodeMsg.setText("");
        if(curViewType == VIEW_TYPE_SET_PWD) {
            btnBack.setVisibility(View.INVISIBLE);
        } else if(curViewType == VIEW_TYPE_INPUT_PWD) {
            btnBack.setVisibility(View.INVISIBLE);
        }
        curPage = PAGE_INPUT_ACCOUNT;
        btnForgetPwd.setVisibility(View.INVISIBLE);
        switcherContent.setDisplayedChild(0);
    }

    private void switchToSetVCode() {
        // Returns early when code entry is already shown, so a repeated call keeps the typed
        // digits and any message.
        if(curPage == PAGE_INPUT_VCODE) return;
        tvTitle.setText(R.string.input_v_code);
        btnBack.setVisibility(View.INVISIBLE);
        tvPwdMsg.setText("");
        tvCodeMsg.setText("");
        inputVCode.clearInputContent();
        showKeyboard();
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if(userInfo != null) {
            // The "sent to" line is updated only when a user is logged in; otherwise it keeps its
            // earlier text.
            tvSendTo.setText(getContext().getString(R.string.v_code_send_to)+CommonUtil.formatAccount(userInfo.phone));
        }
        switcherContent.setDisplayedChild(1);
        curPage = PAGE_INPUT_VCODE;
    }

    /**
     * Shows flipper child 2 with an emptied password field. The parameter curPage shadows the
     * field, so the visibility branches test the page being opened; in input mode only the verify
     * page shows btnForgetPwd.
     */
    private void switchToInputPwd(String title, int curPage) {
        tvTitle.setText(title);
        etPwd.setText("");
        showKeyboard();
        tvPwdMsg.setText("");
        tvCodeMsg.setText("");
        if(curViewType == VIEW_TYPE_INPUT_PWD) {
            if(curPage == PAGE_INPUT_PWD_FOR_FORGET) {
                btnBack.setVisibility(View.INVISIBLE);
                btnForgetPwd.setVisibility(View.INVISIBLE);
            }  else if(curPage == PAGE_INPUT_PWD_FOR_VERIFY) {
                btnBack.setVisibility(View.INVISIBLE);
                btnForgetPwd.setVisibility(View.VISIBLE);
            }
        } else if(curViewType == VIEW_TYPE_SET_PWD){
            btnForgetPwd.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
        }
        // The field takes the new page only here, after the visibility choices were made from the
        // parameter.
        this.curPage = curPage;
        switcherContent.setDisplayedChild(2);
    }

    /**
     * Shared wait dialog, reused across calls; hideWaitDialog sets it back to null after
     * dismissing it.
     */
    WaitDialog mDialog;


    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getContext().getString(resid));
    }

    /**
     * Creates the wait dialog on first use, then sets the message even on reuse, so
     * showWaitDialog() with no argument replaces any earlier text with the loading string. If
     * DialogHelper returns null, nothing is shown and null is returned.
     */
    public WaitDialog showWaitDialog(String message) {
        if (mDialog == null) {
            mDialog = DialogHelper.getWaitDialog(getContext(), message);
        }

        if (mDialog != null) {
            mDialog.setMessage(message);
            mDialog.show();
        }

        return mDialog;
    }

    /**
     * Dismisses and forgets the wait dialog so the next showWaitDialog builds a new one; if
     * dismiss throws, the exception is printed and mDialog keeps its reference.
     */
    public void hideWaitDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
