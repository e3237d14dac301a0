/*
 * Runs a ground search screen made of a keyword box, a panel of past searches shown while the box
 * has focus, and a GroundListFragment that shows the results. Typing re-filters the history
 * adapter and shows or hides the delete icon. Pressing the keyboard's search action, or tapping a
 * history row, reveals the results pane and calls search on the fragment with the trimmed keyword.
 * It then clears focus, so the focus listener hides the history panel. SearchHistoryTable stores
 * the keywords and is shared by the search-action path and the clear dialog.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.db.SearchHistoryTable;
import com.nortetor.agriculture.db.SearchItem;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.spraypesticide.adapter.SearchSuggestAdapter;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.appbase.util.OSUtil;

import java.util.List;

public class SearchGroundActivity extends BaseAgriActivity {

    @Bind(R.id.et_keyword)
    EditText mEtKeyword;
    @Bind(R.id.iv_delete_keyword)
    ImageView mIvDeleteKeyword;
    @Bind(R.id.rv_history)
    RecyclerView mRvHistory;
    @Bind(R.id.btn_clear_history)
    TextView mBtnClearHistory;
    @Bind(R.id.fl_search_history)
    FrameLayout mFlSearchHistory;
    @Bind(R.id.fl_search_content)
    FrameLayout mFlSearchContent;

    @Bind(R.id.tv_cancle)
    TextView mTvCancle;

    /**
     * Created once in initView and kept so that both search paths can call search on it.
     */
    GroundListFragment mGroundListFragment;

    SearchSuggestAdapter mSearchSuggestAdapter;

    /**
     * Written on each search-action submit with non-empty text and emptied by the clear dialog's
     * confirm button.
     */
    SearchHistoryTable mSearchHistoryTable;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_ground;
    }

    @Override
    public void initView() {
        // Is false when the caller passed no such extra. It is handed unchanged to the results
        // fragment.
        boolean isSelectGround = getIntent().getBooleanExtra("isSelectGround",false);
        // list type 2: search results
        mGroundListFragment = GroundListFragment.newInstance(2, isSelectGround);
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost of the transaction being lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_content, mGroundListFragment).commitAllowingStateLoss();

        mSearchHistoryTable = new SearchHistoryTable(getContext());

        // Focus is requested before the focus listener is attached, so this first focus does not
        // call showSuggestions. That matters because the adapter that showSuggestions filters is
        // only created further down.
        mEtKeyword.requestFocus();
        mEtKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showSuggestions();
                }else{
                    hideSuggestions();
                }
            }
        });

        mFlSearchHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing focus makes the focus listener hide this panel. Returning false leaves
                // the touch unconsumed so it still reaches the rows beneath.
                mEtKeyword.clearFocus();
                return false;
            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence text = mEtKeyword.getText();
                if (mSearchSuggestAdapter != null && mSearchSuggestAdapter instanceof Filterable) {
                    mSearchSuggestAdapter.getFilter().filter(text);
                }
                // Uses trimmed text, so "   " has length 0 and the delete icon is hidden, while "
                // ab " gives length 2 and shows it.
                if(mEtKeyword.getText().toString().trim().length() > 0){
                    mIvDeleteKeyword.setVisibility(View.VISIBLE);
                }else {
                    mIvDeleteKeyword.setVisibility(View.GONE);
                }
            }
        });

        mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only non-empty text is stored in history. The search call below trims the
                    // keyword before passing it.
                    if(!TextUtils.isEmpty(mEtKeyword.getText())){
                        mSearchHistoryTable.addItem(new SearchItem(mEtKeyword.getText()));
                    }
                    mFlSearchContent.setVisibility(View.VISIBLE);
                    // The search runs only when the fragment exists and is currently visible.
                    if(mGroundListFragment != null && mGroundListFragment.isVisible()){
                        mGroundListFragment.search(mEtKeyword.getText().toString().trim());
                    }
                    mEtKeyword.clearFocus();
                    OSUtil.hideSoftKeyboard(mEtKeyword);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });


        mIvDeleteKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which re-filters the history and hides
                // this icon.
                mEtKeyword.setText("");
            }
        });

        mBtnClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NormalDialog clearDialog = new NormalDialog(SearchGroundActivity.this);
                // The first listener belongs to the cancel button and the second to confirm,
                // matching the order given to btnText.
                clearDialog.title(SearchGroundActivity.this.getString(R.string.tips))
                        .content(SearchGroundActivity.this.getString(R.string.is_clear_search_history))
                        .btnText(SearchGroundActivity.this.getString(R.string.cancle), SearchGroundActivity.this.getString(R.string.confirm))
                        .setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        clearDialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        clearDialog.dismiss();
                                        // Empties the stored history, then re-runs the adapter
                                        // filter with an empty query.
                                        mSearchHistoryTable.clearDatabase();
                                        mSearchSuggestAdapter.getFilter().filter("");
                                    }
                                }
                        );
                clearDialog.show();
            }
        });


        mSearchSuggestAdapter = new SearchSuggestAdapter(getContext());
        mRvHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps the list out of nested scrolling with any scrolling parent.
        mRvHistory.setNestedScrollingEnabled(false);
        mRvHistory.setAdapter(mSearchSuggestAdapter);

        mSearchSuggestAdapter.setFilterListener(new SearchSuggestAdapter.OnFilterListener() {

            @Override
            public void onFilterFinish(List<SearchItem> dataList) {
                // The clear button shows only when the filtered history has at least one item. A
                // null or empty list hides it.
                if(dataList == null || dataList.size() == 0){
                    mBtnClearHistory.setVisibility(View.GONE);
                }else {
                    mBtnClearHistory.setVisibility(View.VISIBLE);
                }
            }

        });

        mSearchSuggestAdapter.addOnItemClickListener(new SearchSuggestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SearchItem searchItem) {
                // Setting the text fires afterTextChanged, which re-filters the history and
                // updates the delete icon. The cursor then moves to the end of the new text.
                mEtKeyword.setText(searchItem.get_text());
                mEtKeyword.setSelection(mEtKeyword.getText().length());

                mFlSearchContent.setVisibility(View.VISIBLE);
                // The search runs only when the fragment is attached. Unlike the keyboard path,
                // this path writes nothing to the history table.
                if(mGroundListFragment != null && mGroundListFragment.isAdded()){
                    mGroundListFragment.search(searchItem.get_text().toString().trim());
                }
                mEtKeyword.clearFocus();
                OSUtil.hideSoftKeyboard(mEtKeyword);
            }
        });


    }

    @Override
    public void initData() {

    }

    /**
     * Filters by the text already typed, so the list matches the box as soon as it gains focus. It
     * uses the adapter directly, so it must not run before initView has created it.
     */
    public void showSuggestions(){
        mFlSearchHistory.setVisibility(View.VISIBLE);
        mSearchSuggestAdapter.getFilter().filter(mEtKeyword.getText());
    }



    /**
     * Hides the panel only once the adapter exists, so calls made before then do nothing.
     */
    public void hideSuggestions(){
        if(mSearchSuggestAdapter != null){
            mFlSearchHistory.setVisibility(View.GONE);
        }
    }
}
