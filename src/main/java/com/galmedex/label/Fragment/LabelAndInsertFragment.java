/*
 * Shows either the label items or the insert items of the hosting PrintfEditActivity in a
 * four-column grid, chosen by the "type" argument. onCreateView builds the grid and its adapter
 * over the items list, and onStart fills that list from the activity when it is empty. Item clicks
 * go to an optional OnItemSelectListener together with the adapter.
 */
package com.galmedex.label.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Adapter.LabelItemAdapter;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.excel.LabelAndInsertModel;

import java.util.ArrayList;
import java.util.List;

public class LabelAndInsertFragment extends Fragment {
    private GridView gridView = null;
    private OnItemSelectListener itemSelectListener = null;
    private LabelItemAdapter adapter = null;
    /**
     * This list is handed to the adapter, and getItems returns the list itself.
     */
    private List<LabelAndInsertModel> items = new ArrayList<>();
    /**
     * Set in onCreate by casting the host, so the host must be a PrintfEditActivity.
     */
    PrintfEditActivity activity;
    public static int TYPE_LABEL = 1;
    public static int TYPE_INSERT = 2;
    private int type;

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public List<LabelAndInsertModel> getItems() {

        return items;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading happens only while the list is empty, so coming back to the fragment does not
        // append the same items again. The type argument picks the source: 1 loads label items,
        // and any other value, including the 0 that getInt returns for an absent key, loads insert
        // items.
        if(items.size()<=0){
            if (isAdded()) {
                type = getArguments().getInt("type");
                if(type == TYPE_LABEL){
                    items.addAll(activity.getLabelItems());
                    // The adapter exists by this point because onCreateView runs before onStart.
                    adapter.notifyDataSetChanged();
                }else{
                    items.addAll(activity.getInsertItems());
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PrintfEditActivity) getActivity();
    }

    public LabelItemAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The grid is built once and reused: on later calls it is detached from its old parent
        // first, and a new adapter is attached only if none exists.
        if (gridView != null) {
            ViewGroup viewGroup = (ViewGroup) gridView.getParent();
            if (viewGroup != null) {
                //  保证onCreateView方法被调用的时候View被正常显示
                viewGroup.removeView(gridView);
            }
            if(adapter == null ){
                adapter = new LabelItemAdapter(activity,items);
                gridView.setAdapter(adapter);
            }
        }else{
            gridView = new GridView(activity);
            gridView.setNumColumns(4);
            // The 5 dp spacing is converted to pixels and truncated to an int.
            gridView.setHorizontalSpacing((int) ToastUtils.dip2px(activity,5));
            gridView.setVerticalSpacing((int) ToastUtils.dip2px(activity,5));
            // 创建Adapter
            adapter = new LabelItemAdapter(activity,items);
            // 设置Adapter
            gridView.setAdapter(adapter);
            // GridView的事件响应

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are ignored while no listener is set.
                    if(itemSelectListener != null){
                        itemSelectListener.onItemSelected(position,adapter);
                    }

                }
            });
        }

        return gridView;
    }

    public void refreshAdapter() {
        // Does nothing until onCreateView has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, LabelItemAdapter adapter);
    }
}
