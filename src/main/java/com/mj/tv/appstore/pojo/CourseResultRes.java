/*
 * Serializable holder of one lesson: its free flag, source id, title, two pictures and the kind it
 * belongs to, whose name sits in the nested Coursekind.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * One lesson of a course; isFree 0 marks a free one.
 */
public class CourseResultRes implements Serializable {

    /**
     * An int, so a value never set reads 0, which counts as free.
     */
    private int isFree;
    private String sourceid;
    private String title;
    private String pictureHd;
    private String pictureSd;
    private Coursekind coursekind;

    public int getIsFree() {
        return isFree;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureHd() {
        return pictureHd;
    }

    public String getPictureSd() {
        return pictureSd;
    }

    public Coursekind getCoursekind() {
        return coursekind;
    }

    /**
     * Also Serializable, since serializing a lesson serializes its kind too.
     */
    public static class Coursekind implements Serializable {
        private String kindname;

        public String getKindname() {
            return kindname;
        }
    }
}
