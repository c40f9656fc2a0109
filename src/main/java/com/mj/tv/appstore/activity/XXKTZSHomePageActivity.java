/*
 * Builds the home screen as one vertical list of rows, then registers a single page in the static
 * pages list. That page's focus listener scrolls the list so the row a card reports as focused
 * becomes visible. The pages list is static and so is shared beyond this activity.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mj.tv.appstore.activity.page.PageFocusHandler;
import com.mj.tv.appstore.adapter.ConfigAdapter;
import com.mj.tv.appstore.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: one page of rows, registered in pages so that its cards report focus to it.
 */
public class XXKTZSHomePageActivity extends BaseActivity {

    public static List<Object> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView rows = new RecyclerView(this);
        rows.setLayoutManager(new LinearLayoutManager(this));
        rows.setAdapter(new ConfigAdapter());
        setContentView(rows);

        PageFocusHandler page = new PageFocusHandler();
        page.focusListener = new CourseAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocused(int position) {
                rows.scrollToPosition(position);
            }
        };
        // Clearing before adding keeps exactly one page, even when the screen is created again.
        pages.clear();
        pages.add(page);
    }
}
