/*
 * Single-choice list dialog. setContent turns a string array into Item records in mItems, sizes
 * the RecyclerView from visibleNum and itemHeight, and binds an adapter whose rows show each
 * item's text and a check mark. A row click moves the mark to that row in mItems, passes its index
 * to the ItemClickListener, then redraws; getSelected and show(int) read and reset the same marks.
 * setVisibleNum and setItemHeight only take effect if they are called before setContent.
 */
package com.nortetor.appbase.component.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetor.appbase.R;
import com.nortetor.appbase.component.recycleview.CommonRecycleViewAdapter;
import com.nortetor.appbase.component.recycleview.OnItemClickListener;
import com.nortetor.appbase.component.recycleview.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleChooseDialog extends UniDialog {

    static int layoutId = R.layout.component_dialog_singlechoose;
    /**
     * Shared by setContent, the row-click handler, getSelected and show(int); each of these leaves
     * at most one Item with isChoosed set.
     */
    final List<Item> mItems = new ArrayList<>();

    public SingleChooseDialog(@NonNull Context context) {
        super(context,layoutId);
    }

    public SingleChooseDialog(@NonNull Context context,Boolean cancelAble) {
        super(context, layoutId,cancelAble);
    }


    public SingleChooseDialog setContent(String[] items){
        return setContent(items,-1);
    }

    /**
     * Rebuilds the list from scratch on each call. A choosedPosition outside 0 to length-1, such
     * as the -1 from the one-argument overload, leaves every item unmarked.
     */
    public SingleChooseDialog setContent(String[] items,int choosedPosition){
        mItems.clear();
        for(String sItem:items){
            Item nItem = new Item();
            nItem.text = sItem;
            nItem.isChoosed = false;
            mItems.add(nItem);
        }
        if(choosedPosition>=0 && choosedPosition<mItems.size()){
            mItems.get(choosedPosition).isChoosed = true;
        }
        recyclerView = (RecyclerView) findViewById(R.id.dialog_rv_content);

        //如果设置了高度先变更高度
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // With itemHeight set, the list is made tall enough for exactly visibleNum rows, e.g. 120
        // px × 3 = 360 px. Otherwise the row height is derived from the list's own layout height,
        // e.g. 300 px / 3 = 100 px. A WRAP_CONTENT or MATCH_PARENT height is negative and, with
        // the default 3 rows, truncates to 0, so rows keep their own layout height.
        if(itemHeight>0){
            layoutParams.height = itemHeight*visibleNum;
        }else{
            // The derived value is stored, so a later setContent call takes the first branch with
            // it.
            itemHeight = (int) (layoutParams.height*1.0/visibleNum);
        }
        recyclerView.setLayoutParams(layoutParams);

        commonRecycleViewAdapter = new CommonRecycleViewAdapter<Item>(getContext(),R.layout.component_dialog_rv_item_singlechoose) {
            @Override
            public void convert(ViewHolderHelper helper, Item item) {
                final View view = helper.getConvertView();

                LinearLayout contentLL = (LinearLayout) view.findViewById(R.id.dialog_item_root);
                LinearLayout clickLL = (LinearLayout) view.findViewById(R.id.dialog_item);

                clickLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the inner layout is forwarded to the row's root view after
                        // 300 ms through performClick, so whatever click handling that root view
                        // holds runs with that delay.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.performClick();
                            }
                        },300);
                    }
                });

                //如果设置了高度先变更高度
                if(itemHeight>0){
                    ViewGroup.LayoutParams layoutParams = contentLL.getLayoutParams();
                    layoutParams.height = itemHeight;
                    contentLL.setLayoutParams(layoutParams);
                }

                TextView textTV = (TextView) view.findViewById(R.id.dialog_item_tv_content);
                ImageView stateIV = (ImageView) view.findViewById(R.id.dialog_item_iv_state);

                textTV.setText(item.text);

                // hideChooseFlag suppresses the mark even for a chosen item. Image resource 0
                // clears the icon, so a reused row does not keep an old mark.
                if(item.isChoosed && showChooseFlag){
                    stateIV.setImageResource(R.mipmap.component_ic_dialog_singlechoose);
                }else{
                    stateIV.setImageResource(0);

                }

            }
        };
        commonRecycleViewAdapter.addAll(mItems);
        commonRecycleViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Marks only the clicked row and unmarks all others; with the flag hidden, every
                // item ends up unmarked. The listener runs before notifyDataSetChanged, so it sees
                // the new marks in mItems while the rows are not yet redrawn.
                for(int i=0;i<mItems.size();i++){
                    if(i==position && showChooseFlag){
                        mItems.get(i).isChoosed = true;
                    }else{
                        mItems.get(i).isChoosed = false;
                    }
                }

                if(itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }

                commonRecycleViewAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonRecycleViewAdapter);
        return this;
    }


    RecyclerView recyclerView;
    CommonRecycleViewAdapter<Item> commonRecycleViewAdapter;

    //可见的item数量
    int visibleNum = 3;

    //显示的item高度,为0时则为recycleview的高度除以可见的item数量
    int itemHeight = 0;

    //是否显示选择标签
    boolean showChooseFlag = true;

    /**
     * 设置可见的Item数量
     */
    public SingleChooseDialog setVisibleNum(int visibleNum){
        // Read only in setContent's sizing step, so it has to be set before setContent.
        this.visibleNum = visibleNum;
        return this;
    }

    /**
     * 设置单个Item的高度
     * @param itemHeight px
     */
    public SingleChooseDialog setItemHeight(int itemHeight){
        // Pixels per row. A value above 0 fixes both the row height and the list height; 0 lets
        // setContent derive it.
        this.itemHeight = itemHeight;
        return this;
    }

    /**
     * 隐藏选中标记
     */
    public SingleChooseDialog hideChooseFlag(){
        showChooseFlag = false;
        return this;
    }


    public SingleChooseDialog setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_title);
        if(textView!=null){
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }



    public SingleChooseDialog setOkBtnText(String text) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_confirm_ok);
        if(textView!=null){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setOkBtnListener(View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_confirm_ok);
        if(textView!=null){
            textView.setOnClickListener(onClickListener);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setCancelBtnText(String text) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_cancel);
        if(textView!=null){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleChooseDialog setCancelBtnListener(View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_cancel);
        if(textView!=null){
            textView.setOnClickListener(onClickListener);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Returns the index of the first marked item, or 0 when none is marked, which happens after
     * hideChooseFlag or with no initial choice; that is the same value as for the first row.
     */
    public int getSelected(){
        for(int i=0;i<mItems.size();i++){
            if(mItems.get(i).isChoosed){
                return i;
            }
        }
        return 0;
    }

    class Item{
        String text;
        boolean isChoosed = false;
    }


    ItemClickListener itemClickListener;

    public SingleChooseDialog setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface ItemClickListener{
        void onItemClick(int index);
    }

    /**
     * Resets the marks to the given position by the same rule as a row click, then shows the
     * dialog; an out-of-range position clears every mark.
     */
    public void show(int position){
        for(int i=0;i<mItems.size();i++){
            if(i==position && showChooseFlag){
                mItems.get(i).isChoosed = true;
            }else{
                mItems.get(i).isChoosed = false;
            }
        }
        show();
    }

}
