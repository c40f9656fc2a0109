/*
 * Supplies course tiles from a Course's result list to a BaseAdapter-backed widget using the
 * item_two_fragment layout. Each tile shows a picture, an optional title and a free badge, and one
 * tile is highlighted through setSelectedPosition. Each getView call inflates a new view, so
 * per-row visibility always starts from the layout defaults.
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

public class CourseFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<CourseResultRes> courses;

    public CourseFragmentAdapter(Context context, Course courses) {
        this.context = context;
        // A null Course falls back to a new Course, whose getResultRes supplies the list.
        this.courses = ((courses == null) ? new Course() : courses).getResultRes();
    }

    /**
     * -1 selects no tile.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        // The list is redrawn only when the position differs from the current selection.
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
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    private class CourseFragmentHolder {
        private ImageView image;
        private TextView title;//描述
        private View focusView;
        private LinearLayout freeBadge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        CourseFragmentHolder courseDetailHolder;
        // convertView is ignored, so nothing from an earlier row carries into this one.
        view = LayoutInflater.from(context).inflate(R.layout.item_two_fragment, null);
        courseDetailHolder = new CourseFragmentHolder();
        courseDetailHolder.image = view.findViewById(R.id.item_ll_layout_iv_course_datails_img);
        courseDetailHolder.title = view.findViewById(R.id.item_ll_layout_tv_course_datails_title);
        courseDetailHolder.focusView = view.findViewById(R.id.view_item_course_datails_focus);
        courseDetailHolder.freeBadge = view.findViewById(R.id.item_course_datails_isfree);
        view.setTag(courseDetailHolder);
        CourseResultRes item = courses.get(position);
        // Only an isFree value of 0 makes the badge visible.
        if (item.getIsFree()==0) {
            courseDetailHolder.freeBadge.setVisibility(View.VISIBLE);
        }
        // The HD picture is tried first, then SD; when both are empty nothing is loaded.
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

        // The title is made visible only when it is non-empty; an empty title leaves the layout's
        // default visibility.
        if (!TextUtils.isEmpty(item.getTitle())) {
            courseDetailHolder.title.setVisibility(View.VISIBLE);
            courseDetailHolder.title.setText(item.getTitle());
        }
        // The selected tile gets the white straight focus drawable, with no padding change; other
        // tiles clear their background.
        if (selectedPosition == position) {
            courseDetailHolder.focusView.setBackgroundResource(R.drawable.app_focus_straight_white);
        } else {
            courseDetailHolder.focusView.setBackgroundResource(0);
        }


        return view;

    }

}
