package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter declaring a course list, selected ids, labels and an item type. It returns null holders,
 * binds nothing and reports zero items, so any RecyclerView using it shows no rows.
 */
public class PlaceholderAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CourseResultRes> courses;
    /**
     * Starts as an empty raw ArrayList, typed as Integer only through the field declaration.
     */
    private ArrayList<Integer> selectedIds = new ArrayList();
    private String[] labels;
    private int    itemType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
