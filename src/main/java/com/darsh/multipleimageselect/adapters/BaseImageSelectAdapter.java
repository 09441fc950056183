package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid adapter base of the album and image pickers: holds the items, the inflater and the side
 * length, in pixels, of one square grid cell.
 */
public abstract class BaseImageSelectAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected ArrayList<T> list;
    /** Side of one cell: a third of the screen width, the grid having three columns. */
    protected int size;

    public BaseImageSelectAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.size = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
