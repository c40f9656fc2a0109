/*
 * Supplies a BaseAdapter-backed widget with topic pictures, each loaded by passing its string to
 * Glide. Row views are recycled through a holder kept in the view's tag, and the single position
 * set through setSelectedPosition is drawn with a focus ring.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicsAdapter extends BaseAdapter {


    private Context context;
    private List<String> items;

    public TopicsAdapter(Context context, List<String> items) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount returns 0.
        this.items = (items == null) ? new ArrayList<String>() : items;
    }


    /**
     * -1 highlights nothing.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        // The view is redrawn only on an actual change of selection.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class TopicHolder {
        private ImageView image;
        private View focusView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        TopicHolder topicHolder = null;
        // A new row is inflated only when there is no view to reuse; otherwise the holder stored
        // in the tag is read back, which requires every recycled view to have come from this
        // method.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topics_product, null);
            topicHolder = new TopicHolder();

            topicHolder.image = convertView.findViewById(R.id.iv_item_topics_product);
            topicHolder.focusView = convertView.findViewById(R.id.iv_item_topics_product_focus);
            convertView.setTag(topicHolder);
        } else {
            topicHolder = (TopicHolder) convertView.getTag();
        }
        // Every image, new or recycled, sends the up key to the view with the fixed id 2184.
        topicHolder.image.setNextFocusUpId(2184);
        Glide.with(context).load(items.get(position))
                .placeholder(ImageOptionsUtils.getPlaceholder(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(topicHolder.image);
        // The selected row gets the white circle focus drawable. The others have their background
        // cleared, which matters for recycled views that were selected before.
        if (selectedPosition == position) {
            topicHolder.focusView.setBackgroundResource(R.drawable.app_focus_circle_white);
        } else {
            topicHolder.focusView.setBackgroundResource(0);
        }


        return convertView;
    }


}
