package com.drabero.app.common.widgets.classifyview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one page of a ClassifyView: the page's slice of the whole list. getNewView gets the
 * cell's row on the page, the cell's position in the whole list and the whole list.
 */
public abstract class ClassifyGridViewBaseAdapter extends BaseAdapter {

    protected Context mContext;
    private List datas = new ArrayList();
    private int page;
    private int pageSize = 1;
    private int numColumns = 1;

    public ClassifyGridViewBaseAdapter(Context context) {
        this.mContext = context;
    }

    void setData(List datas, int page, int pageSize, int numColumns) {
        this.datas = datas;
        this.page = page;
        this.pageSize = pageSize;
        this.numColumns = numColumns;
        notifyDataSetChanged();
    }

    /**
     * Position in the whole list of the page's cell i.
     */
    int getPosition(int i) {
        return page * pageSize + i;
    }

    @Override
    public int getCount() {
        return Math.max(0, Math.min(pageSize, datas.size() - page * pageSize));
    }

    @Override
    public Object getItem(int i) {
        return datas.get(getPosition(i));
    }

    @Override
    public long getItemId(int i) {
        return getPosition(i);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getNewView(i / numColumns, convertView, viewGroup, getPosition(i), datas);
    }

    public abstract View getNewView(int rowIndex, View convertView, ViewGroup viewGroup, int position, List datas);
}
