/*
 * Generic ListView adapter over an ArrayList: each setData, addItem, removeItem or clear call
 * notifies the list, and getView adjusts the position and then passes the call to getRealView.
 * Subclasses override getRealView because the default returns null. The stored Context supplies
 * both the lazily fetched LayoutInflater and the activity launches.
 */
package com.calvafen.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BaseListAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * May be null; getData swaps in an empty list, but getCount, removeItem and clear need it set
     * first.
     */
    protected ArrayList<T> mData;
    protected final Context mContext;

    public BaseListAdapter(Context context, ArrayList<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    protected LayoutInflater getLayoutInflater() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    public void setData(ArrayList<T> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        // A null list becomes a new empty one stored back in mData, so later addItem calls land in
        // it.
        ArrayList<T> data = mData;
        if (data == null) {
            data = new ArrayList<>();
            mData = data;
        }
        return data;
    }

    public void addItem(T item) {
        // With a null list the item is dropped, yet the list is still told to redraw.
        if (mData != null) {
            mData.add(item);
        }
        notifyDataSetChanged();
    }

    public void addItem(int index, T item) {
        if (mData != null) {
            mData.add(index, item);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or beyond the size yield null rather than an exception; with 3 items,
        // position 3 returns null.
        if (mData.size() > position) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts after inserts or removals.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Negative positions are treated as row 0, so -1 draws the first item.
        if (position < 0) {
            position = 0;
        }

        return getRealView(position, convertView, parent);
    }

    protected View getRealView(int position, View convertView, ViewGroup parent) {

        return null;
    }

    protected void setText(TextView view, String value, boolean gone) {
        // Null or empty text hides the view only when gone is true, otherwise it keeps its old
        // text; non-empty text also makes the view visible again.
        if (TextUtils.isEmpty(value)) {
            if (gone) {
                view.setVisibility(View.GONE);
            }

        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }

    protected void setText(TextView view, int value, boolean gone) {
        // String.valueOf of an int is never empty, so the text is always set, 0 showing as "0",
        // and visibility stays as it was.
        String text = String.valueOf(value);
        if (TextUtils.isEmpty(text)) {
            if (gone) {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setText(text);
        }
    }

    protected void setText(TextView view, String value) {
        setText(view, value, false);
    }

    protected void setText(TextView view, int num) {
        setText(view, num, false);
    }

    /**
     * 启动指定的Activity
     *
     * @param cls
     */
    public void startIntent(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        mContext.startActivity(intent);
    }

    /**
     * 启动指定的Activity
     *
     * @param cls
     * @param params
     */
    public void startIntent(Class<?> cls, Bundle params) {
        Intent intent = new Intent(mContext, cls);
        // Extras are copied only when a Bundle is given; null starts the activity without extras.
        if (params != null) {
            intent.putExtras(params);
        }
        mContext.startActivity(intent);
    }
}
