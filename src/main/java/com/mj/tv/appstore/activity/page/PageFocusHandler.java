/*
 * Holds one page's focus listener, a public field assigned after construction and null until then.
 */
package com.mj.tv.appstore.activity.page;

import com.mj.tv.appstore.adapter.CourseAdapter;

/**
 * A page of the home screen; its cards report the focused row to focusListener.
 */
public class PageFocusHandler {

    public CourseAdapter.OnItemFocusListener focusListener;
}
