/*
 * Read-only holder whose one field, bindPhoneImageUrl, has no setter and can only be filled by
 * reflection.
 */
package com.mj.payment.pojo;

/**
 * The signed-in user as the pay server sends it.
 */
public class User {

    private String bindPhoneImageUrl;

    public String getBindPhoneImageUrl() {
        return bindPhoneImageUrl;
    }
}
