/*
 * Supplies a BaseAdapter-backed widget with course tiles from a Course's result list, each with a
 * picture, a title and a free badge, and highlights at most one tile chosen through
 * setSelectedPosition. Every getView call inflates a new row view, so no per-row state carries
 * over between positions.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.utils.ImageOptionsUtils;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.List;

public class CourseDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CourseResultRes> courses;

    public CourseDetailAdapter(Context context, Course courses) {
        this.context = context;
        // A null Course is replaced by a newly constructed Course before its result list is taken.
        this.courses = ((courses == null) ? new Course() : courses).getResultRes();
    }

    /**
     * -1 means no tile is highlighted; the value is compared with getView's position.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        // The list is redrawn only when the selection actually changes, so repeated calls with the
        // same position trigger no redraw.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private class CourseDetailHolder {
        private ImageView image;
        private TextView title;//描述
        private View focusView;
        private LinearLayout freeBadge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        CourseDetailHolder courseDetailHolder;
        // convertView is not reused: each call builds a fresh view and holder, and the tag is set
        // but never read back here.
        view = LayoutInflater.from(context).inflate(R.layout.item_two_page_01, null);
        courseDetailHolder = new CourseDetailHolder();
        courseDetailHolder.image = view.findViewById(R.id.item_ll_layout_iv_course_datails_img);
        courseDetailHolder.title = view.findViewById(R.id.item_ll_layout_tv_course_datails_title);
        courseDetailHolder.focusView = view.findViewById(R.id.view_item_course_datails_focus);
        courseDetailHolder.freeBadge = view.findViewById(R.id.item_course_datails_isfree);
        view.setTag(courseDetailHolder);
        CourseResultRes item = courses.get(position);
        // An isFree value of 0 shows the badge; any other value leaves the badge at its layout
        // default visibility.
        if (item.getIsFree()==0){
            courseDetailHolder.freeBadge.setVisibility(View.VISIBLE);
        }
        // The HD picture is preferred, and the SD one is used only when HD is empty; with both
        // empty no load starts and the image keeps its layout default.
        if (!TextUtils.isEmpty(item.getPictureHd())) {
            Glide.with(context).load(item.getPictureHd())
                    .placeholder(ImageOptionsUtils.getPlaceholder(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(courseDetailHolder.image);
        } else if (!TextUtils.isEmpty(item.getPictureSd())) {
            Glide.with(context).load(item.getPictureSd())
                    .placeholder(ImageOptionsUtils.getPlaceholder(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(courseDetailHolder.image);
        }

        courseDetailHolder.title.setText(item.getTitle());
        // The selected tile gets the highlight drawable plus padding from the w_50, h_10, w_10 and
        // h_10 dimens, in left, top, right, bottom order; other tiles get no background.
        if (selectedPosition == position) {
            courseDetailHolder.focusView.setPadding((int) context.getResources().getDimension(R.dimen.w_50),
                    (int) context.getResources().getDimension(R.dimen.h_10),
                    (int) context.getResources().getDimension(R.dimen.w_10),
                    (int) context.getResources().getDimension(R.dimen.h_10));
            courseDetailHolder.focusView.setBackgroundResource(R.drawable.item_highlight_11);
        } else {
            courseDetailHolder.focusView.setBackgroundResource(0);
        }


        return view;

    }
}
