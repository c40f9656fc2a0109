/*
 * Holder for one home-page row: a list of cards, each with a picture, an entity id and a link
 * rule. The list starts empty rather than null.
 */
package com.mj.tv.appstore.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the home page: its cards.
 */
public class ConfigVO {

    private List<Item> lists = new ArrayList<>();

    public List<Item> getLists() {
        return lists;
    }

    public static class Item {
        private String picture;
        private String entityId;
        private String linkrule;

        public String getPicture() {
            return picture;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getLinkrule() {
            return linkrule;
        }
    }
}
