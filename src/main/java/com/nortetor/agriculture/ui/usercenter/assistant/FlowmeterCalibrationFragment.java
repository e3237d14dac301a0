/*
 * Reads and writes the flowmeter's liquid scales through the connected FC's ParamsApi. Loading is
 * a chain: initData fetches all scales, showScales fills the single-choice list, and
 * readCurrentScale then asks which scale is current and checks it. chooseScale, called from a tap
 * or from that read, stores the scale's own FC index in curFlowIndex and fills the name field.
 * save writes the name and count to that index, then makes it current, with each step starting
 * only after the previous one succeeds, and finally reloads everything. SDK results reach the
 * views only through runOnUi.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.open.api.ParamsApi;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.model.TXGLiquidScale;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 流量计校准 (SimpleBackPage.FLOWMETER_CALIBRATION): the flowmeter's liquid scales read from the
 * FC, the current one checked. Picking a scale fills its name; saving writes the name and the
 * measured count to that scale and makes it the current one.
 */
public class FlowmeterCalibrationFragment extends BaseAgriFragment {

    private ListView mLvScale;
    private EditText mEtName;
    private EditText mEtCount;
    /**
     * Replaced, not appended to, on each load; list row positions index into it.
     */
    private List<TXGLiquidScale> mScales = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * The chosen scale's index as the FC counts it (from 1); -1 while none is chosen.
     */
    private int curFlowIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flowmeter_calibration;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mLvScale = (ListView) view.findViewById(R.id.lv_flowmeter_scale);
        mEtName = (EditText) view.findViewById(R.id.et_flowmeter_name);
        mEtCount = (EditText) view.findViewById(R.id.et_flowmeter_count);
        Button btnSave = (Button) view.findViewById(R.id.btn_flowmeter_save);

        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        mLvScale.setAdapter(mAdapter);
        mLvScale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseScale(position);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Without a connection no request is sent and the list keeps what it showed.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toastShort(R.string.fcc_no_connected);
            return;
        }
        // The dialog stays up through both reads; only readCurrentScale's success, or a failure of
        // either read, hides it.
        showDialog();
        getParamsApi().getAllLiquidScale(new ApiCallback<List<TXGLiquidScale>>() {
            @Override
            public void onSuccess(final List<TXGLiquidScale> scales) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showScales(scales);
                        // This call must follow showScales, because the current index is checked
                        // against the mScales that call has just set.
                        readCurrentScale();
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                failed(R.string.fetch_flowmeter_calibration_failure);
            }
        });
    }

    private ParamsApi getParamsApi() {
        return TXGSdkManager.getInstance().getConnection().getParamsApi();
    }

    private void showScales(List<TXGLiquidScale> scales) {
        // A null answer becomes an empty list, so the later size() and get() calls never see null.
        mScales = scales != null ? scales : new ArrayList<TXGLiquidScale>();
        mAdapter.clear();
        for (TXGLiquidScale scale : mScales) {
            String name = TextUtils.isEmpty(scale.name) ? getString(R.string.flowmeter_parameter_null) : scale.name;
            // Each row reads index、name, two spaces, then the scale: a scale with index 2, name A
            // and scale s shows as "2、A  s"; an empty name shows the null-parameter text instead.
            mAdapter.add(scale.index + "、" + name + "  " + scale.scale);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void readCurrentScale() {
        getParamsApi().getCurLinquidScaleIndex(new ApiCallback<Integer>() {
            @Override
            public void onSuccess(final Integer index) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog opened by initData is hidden whether or not the index can be
                        // used. An index outside 1..mScales.size(), for example 0, or 5 with four
                        // scales, checks no row and leaves curFlowIndex as it was.
                        hideDialog();
                        // The FC counts its scales from 1.
                        if (index != null && index >= 1 && index <= mScales.size()) {
                            chooseScale(index - 1);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                failed(R.string.fetch_flowmeter_calibration_failure);
            }
        });
    }

    private void chooseScale(int position) {
        // position must be a valid row of mScales. curFlowIndex takes the scale's own index, not
        // the row position. The name field gets the trimmed name, or an empty string when the name
        // is null.
        TXGLiquidScale scale = mScales.get(position);
        mLvScale.setItemChecked(position, true);
        curFlowIndex = scale.index;
        mEtName.setText(scale.name == null ? "" : scale.name.trim());
    }

    private void save() {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toastShort(R.string.fcc_no_connected);
            return;
        }
        // While no scale has been chosen (still -1), save returns without a message.
        if (curFlowIndex < 0) {
            return;
        }
        String count = mEtCount.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            AppContext.toastShort(R.string.flowmeter_etnonull);
            return;
        }
        String name = mEtName.getText().toString().trim();
        try {
            // The limit counts UTF-8 bytes, not characters: five Chinese characters take 15 bytes
            // and pass, while six take 18 and are refused.
            if (name.getBytes("utf-8").length > 15) {
                AppContext.toastShort(R.string.flowmeter_ettoolong);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        float value;
        try {
            // A count that does not parse, such as "1.2.3", gets the same toast as an empty count.
            value = Float.parseFloat(count);
        } catch (NumberFormatException e) {
            AppContext.toastShort(R.string.flowmeter_etnonull);
            return;
        }
        showDialog();
        // The index is taken as it stands now, so both calls write to the same scale even if the
        // user picks another row while the requests run.
        final int index = curFlowIndex;
        getParamsApi().setLiquidScale(index, name, value, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // The scale is made current only after its values were written. If either call
                // fails, failed shows set_failed and the chain stops.
                getParamsApi().setCurLinquidScaleIndex(index, new ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                AppContext.toastShort(R.string.set_success);
                                // Reloads the list and the current index so the rows show what the
                                // FC now holds.
                                initData();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        failed(R.string.set_failed);
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                failed(R.string.set_failed);
            }
        });
    }

    /**
     * Shared by every failure path: it hides the dialog and shows the toast, both on the UI
     * thread.
     */
    private void failed(final int messageRes) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                AppContext.toastShort(messageRes);
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // Once the fragment is detached the runnable is dropped, so late SDK answers neither touch
        // views nor show toasts.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }
}
