/*
 * Feeds a RecyclerView of image cards built from a ConfigVO's list, skipping the list's first
 * entry so that card n shows entry n+1. Each holder's image heights are set once at creation from
 * screen density and device type. Binding loads the picture with Glide into image2 and sizes the
 * overlay image to match, and a click opens LayerPageActivity for that entry. Focusing a card
 * enlarges it, shows the overlay and reports this adapter's index to the PageFocusHandler stored
 * at pageNum in XXKTZSHomePageActivity.pages, so that list must hold a PageFocusHandler at pageNum
 * before any card gains focus.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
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
import com.mj.tv.appstore.utils.DeviceUtils;
import com.mj.tv.appstore.utils.ImageOptionsUtils;
import com.mj.tv.appstore.pojo.ConfigVO;

public class CategoryCardAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ConfigVO configs;
    /**
     * Reported to the page's focus listener on every focus gain; it is the adapter's own index,
     * not the focused card's position.
     */
    private int index;
    /**
     * Selects which entry of XXKTZSHomePageActivity.pages is notified, and offsets the up-focus id
     * of the first card.
     */
    private int pageNum;

    CategoryCardAdapter(Context mContext, int index, ConfigVO configs, int pageNum) {
        this.mContext = mContext;
        this.index = index;
        this.configs = configs;
        this.pageNum = pageNum;
    }

    class CardHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView image2;
        private FrameLayout frame;
        CardHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frameLayout);
            image = itemView.findViewById(R.id.image);
            image2 = itemView.findViewById(R.id.image2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_imageview2, parent, false);
        final CardHolder cardHolder = new CardHolder(view);
        /**
         *对于不适配的部分进行配置处理
         */
        int densityDpi=DeviceUtils.getDensityDpi(mContext);
        // The checks run in order, so later ones win. A 320 dpi screen first falls in the 240–480
        // range and gets 220, then the equality check below lowers it to 180. Screens of 240 dpi
        // or less keep the layout's height.
        if (densityDpi>240&&densityDpi<480){
            ViewGroup.LayoutParams layoutParams = cardHolder.image2.getLayoutParams();
            layoutParams.height=220;
            cardHolder.image2.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = cardHolder.image.getLayoutParams();
            layoutParams2.height=220;
            cardHolder.image.setLayoutParams(layoutParams2);
        }else if (densityDpi>=480){
            ViewGroup.LayoutParams layoutParams = cardHolder.image2.getLayoutParams();
            layoutParams.height=240;
            cardHolder.image2.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = cardHolder.image.getLayoutParams();
            layoutParams2.height=240;
            cardHolder.image.setLayoutParams(layoutParams2);
        }

        if (densityDpi==320){
            ViewGroup.LayoutParams layoutParams = cardHolder.image2.getLayoutParams();
            layoutParams.height=180;
            cardHolder.image2.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = cardHolder.image.getLayoutParams();
            layoutParams2.height=180;
            cardHolder.image.setLayoutParams(layoutParams2);
        }


        // On a phone, image2 gets a height of 175 whatever the density, and the overlay image
        // starts hidden; the focus listener can still make it visible again.
        if ("PHONE".equals(DeviceUtils.getDeviceType(mContext))){
            ViewGroup.LayoutParams layoutParams = cardHolder.image2.getLayoutParams();
            layoutParams.height=175;
            cardHolder.image2.setLayoutParams(layoutParams);
            cardHolder.image.setVisibility(View.GONE);
        }
        /**
         * 焦点
         */
        cardHolder.frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus scales the frame to 103.5%, caps the overlay at the frame's
                // current size, then notifies the page; the cast requires pages.get(pageNum) to be
                // a PageFocusHandler.
                if (hasFocus){
                    cardHolder.image.setVisibility(View.VISIBLE);
                    ViewCompat.animate(v)
                            .scaleX(1.035f).scaleY(1.035f).translationZ(1).start();
                    cardHolder.image.setMaxWidth(cardHolder.frame.getWidth());
                    cardHolder.image.setMaxHeight(cardHolder.frame.getHeight());
                    ((PageFocusHandler) XXKTZSHomePageActivity.pages.get(pageNum)).focusListener.onItemFocused(index);
                }else{
                    // Losing focus restores scale 1.0 and hides the overlay again.
                    ViewCompat.animate(v)
                            .scaleX(1.0f).scaleY(1.0f).translationZ(1).start();
                    cardHolder.image.setVisibility(View.GONE);
                }
            }
        });
        return cardHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CardHolder cardHolder = (CardHolder) holder;
        // Only the first card gets an explicit up target, the fixed id plus pageNum.
        if(position==0){
            cardHolder.frame.setNextFocusUpId(69905+pageNum);
        }
        // Entry position+1 is loaded, matching getItemCount. The SimpleTarget places the drawable
        // by hand instead of loading straight into an ImageView.
        Glide.with(mContext)
                .load(configs.getLists().get(position+1).getPicture())
                .placeholder(ImageOptionsUtils.getPlaceholder(mContext))
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        cardHolder.image2.setImageDrawable(resource);
                        // The overlay's minimum and maximum size become the drawable's intrinsic
                        // size, until focus caps it to the frame.
                        cardHolder.image.setMinimumHeight(resource.getIntrinsicHeight());
                        cardHolder.image.setMinimumWidth(resource.getIntrinsicWidth());
                        cardHolder.image.setMaxHeight(resource.getIntrinsicHeight());
                        cardHolder.image.setMaxWidth(resource.getIntrinsicWidth());
                    }
                });
        cardHolder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same position+1 entry supplies the ztid and otherApkType extras.
                Intent toOtherDetail = new Intent(mContext, LayerPageActivity.class);
                toOtherDetail.putExtra("ztid", configs.getLists().get(position + 1).getEntityId());
                toOtherDetail.putExtra("otherApkType", configs.getLists().get(position+1).getLinkrule());
                mContext.startActivity(toOtherDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one card fewer than there are entries because entry 0 is not shown: 5 entries
        // give 4 cards, 1 entry gives 0, and an empty list also gives 0.
        if (configs.getLists().size()!=0){
            return configs.getLists().size()-1;
        }
        return 0;
    }
}
