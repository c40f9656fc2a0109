/*
 * Fills a RecyclerView with the course tiles from course.getResultRes(). Each position has its own
 * view type, so onCreateViewHolder sees the position and wires a click that opens AuthPageActivity
 * with that entry's source id, grade, topic id and free flag. Binding shows the title, a free
 * badge and the HD picture, falling back to SD. An entry with no picture becomes a short, mostly
 * unfocusable kind-name header. setSelectedPosition schedules a full refresh in which only the row
 * at the selected position requests focus. Focus gains are reported to OnItemFocusListener.
 */
package com.mj.tv.appstore.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.utils.DeviceUtils;
import com.mj.tv.appstore.utils.ImageOptionsUtils;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private String gradeId;
    private Ztgroup topicGroup;
    private Course   course;
    /**
     * -1 matches no row, so every bound row clears focus until a selection is set.
     */
    private int      selectedPosition = -1;
    private int      focusBaseId;
    /**
     * Kind-name headers become visible only when displayMode is above 1.
     */
    private int      displayMode      = 1;
    private OnItemFocusListener focusListener;

    /**
     * Stays an empty list when the constructor gets a null course, making getItemCount return 0.
     */
    private List<CourseResultRes> courseResults = new ArrayList<>();

    public CourseAdapter(final Context mContext, String gradeId, Ztgroup topicGroup, Course course, int focusBaseId, int displayMode, OnItemFocusListener focusListener) {
        this.mContext = mContext;
        this.gradeId = gradeId;
        this.topicGroup = topicGroup;
        this.course = course;
        this.focusBaseId = focusBaseId;
        if (null != course) {
            this.courseResults = course.getResultRes();
        }
        this.displayMode = displayMode;
        this.focusListener = focusListener;
    }

    /**
     * Acts only on a real change, so calling twice with 2 refreshes once. new Handler() uses the
     * calling thread's Looper, and the posted notifyDataSetChanged runs after the current message
     * finishes.
     */
    public void setSelectedPosition(int position) {
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_two_fragment, parent, false);
        final CourseViewHolder courseHolder = new CourseViewHolder(view);

        courseHolder.itemView.setFocusable(true);
        courseHolder.itemView.setClickable(true);
        courseHolder.itemView.setId(position + 1638);
        // onBindViewHolder replaces this listener with one that also calls focusListener.
        courseHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    courseHolder.focusView.setBackgroundResource(R.drawable.app_focus_straight_white);
                } else {
                    courseHolder.focusView.setBackgroundResource(0);
                }
            }
        });
        courseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AuthPageActivity.class);
                // An isFree value of 0 means free, the same rule that shows freeBadge during
                // binding.
                boolean isFree = courseResults.get(position).getIsFree() == 0;
                intent.putExtra("videoid", courseResults.get(position).getSourceid());
                intent.putExtra("gradeid", gradeId);
                intent.putExtra("ztid", topicGroup.getZhztinfoid());
                intent.putExtra("IS_FREE", isFree);
                intent.putExtra("orderFrom", "topicsPage");
                intent.putExtra("course", course);
                mContext.startActivity(intent);
            }
        });
        return courseHolder;
    }

    /**
     * Receives the adapter position of each bound row when it gains focus.
     */
    public interface OnItemFocusListener {
        public void onItemFocused(int position);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CourseViewHolder courseHolder = (CourseViewHolder) holder;

        courseHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    courseHolder.focusView.setBackgroundResource(R.drawable.app_focus_straight_white);
                    // focusListener is called without a null check, so the constructor must
                    // receive a listener.
                    focusListener.onItemFocused(position);
                } else {
                    courseHolder.focusView.setBackgroundResource(0);
                }
            }
        });

        // Title and badge are only ever set to VISIBLE. Because each position has its own view
        // type, a holder is bound only to its own position.
        if (!TextUtils.isEmpty(courseResults.get(position)
                                      .getTitle())) {
            courseHolder.titleView.setVisibility(View.VISIBLE);
            courseHolder.titleView.setText(courseResults.get(position)
                                                   .getTitle());
        }
        if (courseResults.get(position)
                        .getIsFree() == 0) {
            courseHolder.freeBadge.setVisibility(View.VISIBLE);
        }
        // Focus follows selectedPosition, so a refresh after setSelectedPosition(4) focuses row 4
        // and clears focus from every other bound row.
        if (this.selectedPosition == position) {
            courseHolder.itemView.requestFocus();
        } else {
            courseHolder.itemView.clearFocus();
        }
        // The HD picture is preferred, then SD. Both loads use the placeholder and cache in memory
        // and on disk.
        if (!TextUtils.isEmpty(courseResults.get(position)
                                      .getPictureHd())) {
            Glide.with(mContext)
                    .load(courseResults.get(position)
                                               .getPictureHd())
                   .placeholder(ImageOptionsUtils.getPlaceholder(mContext))
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .skipMemoryCache(false)
                   .into( courseHolder.courseImage);
        } else if (!TextUtils.isEmpty(courseResults.get(position)
                                              .getPictureSd())) {
            Glide.with(mContext)
                    .load(courseResults.get(position)
                                               .getPictureSd())
                   .placeholder(ImageOptionsUtils.getPlaceholder(mContext))
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .skipMemoryCache(false)
                   .into(courseHolder.courseImage);
        } else {
            // No picture: the item becomes a non-clickable kind header
            courseHolder.placeholderLayout.setVisibility(View.GONE);
            if (courseResults.get(position) != null) {
                courseHolder.kindNameView.setText(courseResults.get(position)
                                                          .getCoursekind()
                                                          .getKindname());
                // Large screens get size 30 and others get 15. A large screen at 320 dpi is then
                // lowered to 20, while a small 320 dpi screen keeps 15.
                boolean largeScreen = DeviceUtils.isLargeScreen(mContext);
                int screenDpi = DeviceUtils.getDensityDpi(mContext);
                if (largeScreen) {
                    courseHolder.kindNameView.setTextSize(30);
                } else {
                    courseHolder.kindNameView.setTextSize(15);
                }

                if (largeScreen && screenDpi == 320) {
                    courseHolder.kindNameView.setTextSize(20);
                }

                courseHolder.kindNameView.setTextColor(mContext.getResources().getColor(R.color.black));
                if (displayMode > 1) {
                    courseHolder.kindNameView.setVisibility(View.VISIBLE);
                }
                // The header row gets fixed 1000 by 50 pixel params and is made unfocusable,
                // except at position 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1000, 50);
                courseHolder.itemView.setLayoutParams(params);
                courseHolder.itemView.setFocusable(false);
                if (position == 0) {
                    courseHolder.itemView.setFocusable(true);
                    courseHolder.itemView.setNextFocusUpId(courseHolder.itemView.getId());
                }
                // Positions 0 to 2 send focus up to focusBaseId + 559240. For position 0 this
                // replaces the self id set just above, so its up target is also focusBaseId +
                // 559240.
                if (position < 3) {
                    courseHolder.itemView.setNextFocusUpId(focusBaseId+559240);
                }

                courseHolder.itemView.setClickable(false);
                courseHolder.focusView.setVisibility(View.GONE);
                Log.d("TAGKindname", courseResults.get(position)
                                                                .getCoursekind()
                                                                .getKindname() + "|");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size. A null course leaves the empty default, giving 0.
        if (courseResults.size() == 0) {
            return 0;
        } else {
            return courseResults.size();
        }
    }

    /**
     * Looks up the tile's child views once by id from item_two_fragment.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {
        private ImageView       courseImage;
        private TextView        titleView;
        private TextView        kindNameView;
        private LinearLayout    freeBadge;
        private RelativeLayout  placeholderLayout;
        private View            focusView;

        CourseViewHolder(View view) {
            super(view);
            courseImage = view.findViewById(R.id.item_ll_layout_iv_course_datails_img);
            titleView = view.findViewById(R.id.item_ll_layout_tv_course_datails_title);
            focusView = view.findViewById(R.id.view_item_course_datails_focus);
            freeBadge = view.findViewById(R.id.item_course_datails_isfree);
            placeholderLayout = view.findViewById(R.id.relativeLayout);
            kindNameView = view.findViewById(R.id.text);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
