/*
 * Serializable holder of a course's lessons, so a course can travel in an Intent or Bundle extra;
 * the list starts empty.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course and its lessons.
 */
public class Course implements Serializable {

    private List<CourseResultRes> resultRes = new ArrayList<>();

    public List<CourseResultRes> getResultRes() {
        return resultRes;
    }
}
