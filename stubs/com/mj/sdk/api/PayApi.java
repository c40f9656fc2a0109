package com.mj.sdk.api;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's pay-server SDK. The pay server cannot be had, so every answer is
 * computed here from an in-memory order book and a product catalogue: catalogue.json beside this
 * class, or the file named by the system property "payapi.catalogue". Pictures the catalogue names
 * are resolved against its own location. Orders stay unpaid unless a test's own call to markPaid
 * says otherwise.
 */
public class PayApi {

    private static final String UNLOGINED = "{\"unlogined\":\"please sign in\"}";
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static int lastOrderId = 0;
    private static URL catalogueUrl;
    private static JSONObject catalogue;

    public static synchronized String getSetPrice(String apkType, String channelType) {
        try {
            return new JSONObject().put("result", catalogue().getJSONArray("products")).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized String createOrder(String productId, String apkType, String channelType,
                                                  String orderFrom, String entityId, String privilege,
                                                  String jsessionId) {
        if (TextUtils.isEmpty(jsessionId)) {
            return UNLOGINED;
        }
        try {
            JSONObject product = product(productId);
            if (product == null) {
                return new JSONObject().put("code", "1001").put("msg", "no such product").toString();
            }
            String orderId = String.valueOf(++lastOrderId);
            JSONObject order = new JSONObject()
                    .put("code", "0000")
                    .put("orderId", orderId)
                    .put("orderCode", "MJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId)
                    .put("orderPrice", product.getString("price"))
                    .put("productName", product.getString("name"));
            JSONObject channels = catalogue().getJSONObject("channels");
            for (Iterator<String> names = channels.keys(); names.hasNext(); ) {
                String name = names.next();
                if (channelType != null && channelType.contains(name)) {
                    JSONObject keys = channels.getJSONObject(name);
                    for (Iterator<String> k = keys.keys(); k.hasNext(); ) {
                        String key = k.next();
                        order.put(key, keys.get(key));
                    }
                }
            }
            ORDERS.put(orderId, order);
            return order.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized String getOneQrCode(String orderId, String apkType, String channelType,
                                                   String jsessionId) {
        if (TextUtils.isEmpty(jsessionId)) {
            return UNLOGINED;
        }
        try {
            JSONObject order = ORDERS.get(orderId);
            if (order == null) {
                return "{}";
            }
            String url = new URL(catalogueUrl(), "qr.png?orderCode=" + order.getString("orderCode")).toString();
            return new JSONObject().put("oneqr_code_url", url).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized String queryOrder(String orderId, String jsessionId) {
        if (TextUtils.isEmpty(jsessionId)) {
            return UNLOGINED;
        }
        JSONObject order = ORDERS.get(orderId);
        return "{\"result\":" + (order != null && order.optBoolean("paid") ? 1 : 0) + "}";
    }

    public static synchronized String getUserInfo(String apkType, String channelType, String count,
                                                  String jsessionId) {
        if (TextUtils.isEmpty(jsessionId)) {
            return UNLOGINED;
        }
        try {
            return catalogue().getJSONObject("user").toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized String getPayInfo(String orderId, String payType) {
        try {
            JSONObject order = ORDERS.get(orderId);
            if (order == null) {
                return "{}";
            }
            if ("wxPay".equals(payType)) {
                JSONObject wx = catalogue().getJSONObject("wxpay");
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + order.getString("orderCode");
                String signed = "appid=" + wx.getString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay"
                        + "&partnerid=" + wx.getString("partnerid") + "&prepayid=" + prepayId
                        + "&timestamp=" + timestamp + "&key=" + wx.getString("key");
                JSONObject toWxpay = new JSONObject()
                        .put("appid", wx.getString("appid"))
                        .put("partnerid", wx.getString("partnerid"))
                        .put("prepayid", prepayId)
                        .put("packages", "Sign=WXPay")
                        .put("noncestr", nonce)
                        .put("timestamp", timestamp)
                        .put("sign", md5(signed));
                return new JSONObject().put("toWxpay", toWxpay).toString();
            } else if ("aliPay".equals(payType)) {
                String bizContent = new JSONObject()
                        .put("out_trade_no", order.getString("orderCode"))
                        .put("total_amount", order.getString("orderPrice"))
                        .put("subject", order.getString("productName")).toString();
                String info = "app_id=" + catalogue().getJSONObject("alipay").getString("app_id")
                        + "&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + bizContent;
                return new JSONObject().put("aliPayInfo", info).toString();
            }
            return "{}";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Marks an order paid, as the pay server does once the store reports the payment. Only tests
     * call this.
     */
    public static synchronized void markPaid(String orderId) throws JSONException {
        ORDERS.get(orderId).put("paid", true);
    }

    private static JSONObject product(String productId) throws Exception {
        JSONArray all = catalogue().getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(productId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Resolves each picture name of the entry against the catalogue's location. */
    private static void resolvePictures(JSONObject entry) throws Exception {
        for (Iterator<String> k = entry.keys(); k.hasNext(); ) {
            String key = k.next();
            String value = entry.getString(key);
            if (value.endsWith(".png")) {
                entry.put(key, new URL(catalogueUrl(), value).toString());
            }
        }
    }

    private static URL catalogueUrl() throws Exception {
        if (catalogueUrl == null) {
            String path = System.getProperty("payapi.catalogue");
            catalogueUrl = path != null ? new File(path).toURI().toURL() : PayApi.class.getResource("catalogue.json");
        }
        return catalogueUrl;
    }

    private static JSONObject catalogue() throws Exception {
        if (catalogue == null) {
            try (InputStream in = catalogueUrl().openStream()) {
                catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            JSONArray products = catalogue.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                resolvePictures(products.getJSONObject(i));
            }
            resolvePictures(catalogue.getJSONObject("user"));
        }
        return catalogue;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
