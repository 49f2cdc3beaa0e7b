/*
 * Feeds a list to an AdapterView. getView inflates the layout only when no recycled view is given
 * and keeps a ViewHolder in the view's tag. On each bind it calls the subclass's convert with the
 * item, its position and the chosen position.
 */
package com.vivo.unionpay.embedded.pay.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * GridView adapter over a list: each cell is inflated from one layout and bound in convert, which
 * also gets the position chosen through setSelectedPosition (-1 until one is chosen).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final List<T> mData;
    private final int mLayoutId;
    private int mSelectedPosition = -1;

    public CommonAdapter(List<T> data, int layoutId) {
        mData = data;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T data, int position, int selectPos);

    /**
     * Only stores the position; the grid shows it after notifyDataSetChanged or the next getView.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    @Override
    public int getCount() {
        // Null data counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view keeps its previous holder and contents, so convert must set every
            // view state it uses.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, mSelectedPosition);
        return convertView;
    }

    /**
     * One cell's views. getRootView/getConvertView and findView/getView are the same calls.
     */
    public static class ViewHolder {
        private final View mConvertView;

        ViewHolder(View convertView) {
            mConvertView = convertView;
        }

        public View getConvertView() {
            return mConvertView;
        }

        public View getRootView() {
            return mConvertView;
        }

        public View getView(int viewId) {
            return mConvertView.findViewById(viewId);
        }

        public View findView(int viewId) {
            return getView(viewId);
        }

        /**
         * Throws ClassCastException if viewId is not a TextView, and NullPointerException if no
         * such view is in the cell.
         */
        public void setText(int viewId, String text) {
            ((TextView) getView(viewId)).setText(text);
        }
    }
}
