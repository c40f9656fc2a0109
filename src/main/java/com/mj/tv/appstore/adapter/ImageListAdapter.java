/*
 * Feeds a RecyclerView of picture tiles, one per ConfigVO list entry, arranged in a grid of
 * columns columns (1 unless the five-argument constructor is used). Because getItemViewType
 * returns the position, onCreateViewHolder runs per position and uses it to give first-row tiles
 * an up-focus target of the fixed id plus pageNum. Binding loads each picture with Glide into
 * image2 and sizes the overlay image 16 units larger. Focus shows the overlay and reports this
 * adapter's index to the PageFocusHandler at pageNum in XXKTZSHomePageActivity.pages, and a click
 * opens LayerPageActivity for the entry.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.activity.XXKTZSHomePageActivity;
import com.mj.tv.appstore.activity.page.PageFocusHandler;
import com.mj.tv.appstore.utils.ImageOptionsUtils;
import com.mj.tv.appstore.pojo.ConfigVO;

public class ImageListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ConfigVO configs;
    /**
     * Passed to the page focus listener on every focus gain, whichever tile has focus.
     */
    private int index;
    /**
     * Grid column count, used only to decide which tiles form the first row.
     */
    private int columns=1;
    /**
     * Selects the pages entry to notify and offsets the first row's up-focus id.
     */
    private int pageNum;

    ImageListAdapter(Context mContext, int index, ConfigVO configs, int pageNum) {
        this.mContext = mContext;
        this.index = index;
        this.configs = configs;
        this.pageNum = pageNum;
    }
    ImageListAdapter(Context mContext, int index, ConfigVO configs,int columns, int pageNum) {
        this.mContext = mContext;
        this.index = index;
        this.configs = configs;
        this.columns = columns;
        this.pageNum = pageNum;
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image2;
        ImageView image;
        FrameLayout frame;

        ItemHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frameLayout);
            image = itemView.findViewById(R.id.image);
            image2 = itemView.findViewById(R.id.image2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        // The second parameter is a view type, but since getItemViewType returns the position it
        // is the tile's position, which the first-row check below relies on.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_imageview, parent, false);
        final ItemHolder itemHolder = new ItemHolder(view);
        /**
         * 焦点
         */
        itemHolder.frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the overlay and notifies the page; the cast requires
                // pages.get(pageNum) to be a PageFocusHandler. Losing focus makes the overlay
                // INVISIBLE, so it keeps its space, unlike GONE.
                if (hasFocus) {
                    itemHolder.image.setVisibility(View.VISIBLE);
                    ((PageFocusHandler) XXKTZSHomePageActivity.pages.get(pageNum)).focusListener.onItemFocused(index);
                } else {
                    itemHolder.image.setVisibility(View.INVISIBLE);
                }
            }
        });

        Log.d("TAGpageNum", pageNum + "");
        // Cards whose position is below the column count form the first row and send the up key to
        // the fixed base plus pageNum. Any columns value other than 2 or 3, including the default
        // 1, marks only position 0.
        switch (columns) {
            default:
                /**
                 * 第一行便于movetop
                 */
                if (position == 0) {
                    itemHolder.frame.setNextFocusUpId(69905+pageNum);
                }
                break;
            case 2:
                if (position < 2) {
                    itemHolder.frame.setNextFocusUpId(69905+pageNum);
                }
                break;
            case 3:
                if (position < 3) {
                    itemHolder.frame.setNextFocusUpId(69905+pageNum);
                }
                break;
        }

        return itemHolder;
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        /**
         * 点击事件
         */
        itemHolder.frame.setOnClickListener(new ItemClickListener(position));
        // The SimpleTarget sets image2 by hand and makes the overlay 16 larger than the drawable
        // in both directions: a 300×200 drawable gives a 316×216 overlay.
        Glide.with(mContext)
                .load(configs.getLists().get(position).getPicture())
                .placeholder(ImageOptionsUtils.getPlaceholder(mContext))
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        itemHolder.image.setMinimumHeight(resource.getIntrinsicHeight() + 16);
                        itemHolder.image.setMaxHeight(resource.getIntrinsicHeight() + 16);
                        itemHolder.image.setMaxWidth(resource.getIntrinsicWidth() + 16);
                        itemHolder.image.setMinimumWidth(resource.getIntrinsicWidth() + 16);
                        itemHolder.image2.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Each position is its own view type, so onCreateViewHolder receives the position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Every entry is shown, so the count equals the list size; the zero branch returns the
        // same value the size would.
        if (configs.getLists().size() != 0) {
            return configs.getLists().size();
        }
        return 0;
    }

    /**
     * Opens LayerPageActivity with the entry's entity id as ztid and its linkrule as otherApkType.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d("TAGEntityId", configs.getLists().get(position).getEntityId() + "|");
            Intent toOtherDetail = new Intent(mContext, LayerPageActivity.class);
            toOtherDetail.putExtra("ztid", configs.getLists().get(position).getEntityId());
            toOtherDetail.putExtra("otherApkType", configs.getLists().get(position).getLinkrule());
            mContext.startActivity(toOtherDetail);

        }
    }
}
