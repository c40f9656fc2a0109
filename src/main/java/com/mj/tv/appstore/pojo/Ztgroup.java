/*
 * Read-only holder of a topic group's zhztinfoid.
 */
package com.mj.tv.appstore.pojo;

/**
 * A topic group.
 */
public class Ztgroup {

    private String zhztinfoid;

    public String getZhztinfoid() {
        return zhztinfoid;
    }
}
