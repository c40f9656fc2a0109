/*
 * RecyclerView adapter holding a context, a ConfigVO list, a kind string and a kind index. It
 * returns null from onCreateViewHolder, binds nothing and reports zero items, so a RecyclerView
 * given it shows no rows.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mj.tv.appstore.pojo.ConfigVO;

import java.util.ArrayList;

public class ConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ConfigVO> configs;
    private String kind;
    private int    kindIndex;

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
