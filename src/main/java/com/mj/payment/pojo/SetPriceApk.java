/*
 * Read-only holder of one price-list entry: the product's id, its term and the picture fields the
 * payment screens show. With no setters or constructor, the fields are filled by reflection, as
 * Gson does through JsonUtil, which matches each field by its name to the server's JSON key, so
 * renaming a field breaks its mapping.
 */
package com.mj.payment.pojo;

/**
 * One product of the price list; deadline is its term in days.
 */
public class SetPriceApk {

    private String id;
    private String deadline;
    private String setprice_entity_picture;
    private String channel_logo_prcture;
    private String v2_setprice_apk_big_prcture;
    private String setprice_apk_small_prcture;
    private String setprice_apk_big_prcture;

    public String getId() {
        return id;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getSetprice_entity_picture() {
        return setprice_entity_picture;
    }

    public String getChannel_logo_prcture() {
        return channel_logo_prcture;
    }

    public String getV2_setprice_apk_big_prcture() {
        return v2_setprice_apk_big_prcture;
    }

    public String getSetprice_apk_small_prcture() {
        return setprice_apk_small_prcture;
    }

    public String getSetprice_apk_big_prcture() {
        return setprice_apk_big_prcture;
    }
}
