/*
 * Read-only holder of the WeChat pay parameters: app and partner ids, prepay id, package, nonce,
 * timestamp and signature, each kept as the string the server sent. With no setters, only
 * reflection-based parsing fills them.
 */
package com.mj.payment.pojo;

/**
 * WeChat's pay parameters as the pay server sends them.
 */
public class ToWxpay {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
