package tv.newtv.ottsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import tv.newtv.ottsdk.common.b;

/**
 * Stand-in for the TV platform's billing SDK: init (b) checks its keys, and the pay call (tX().a)
 * answers the order's QR picture, a local placeholder whose query carries the order's parameters.
 * It takes no payment.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private static final String[] ORDER_KEYS = {"out_trade_no", "body", "user_id", "product_id", "fee", "notify_url"};

    private boolean initialized;

    public static a_2 tR() {
        return INSTANCE;
    }

    public int b(Context context, String appKey, String channelId, String appSecret, String extra) {
        initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(appSecret);
        return initialized ? 0 : -1;
    }

    public a_2 tX() {
        return this;
    }

    public StringBuffer a(int payType, Map<String, String> params) throws b {
        if (!initialized) {
            throw new b(1, "not initialized");
        }
        Uri.Builder qr = Uri.parse(a_2.class.getResource("/com/mj/sdk/api/qr.png").toString()).buildUpon();
        for (String key : ORDER_KEYS) {
            if (params.get(key) == null) {
                throw new b(2, "missing " + key);
            }
            qr.appendQueryParameter(key, params.get(key));
        }
        qr.appendQueryParameter("pay_type", String.valueOf(payType));
        return new StringBuffer("{\"qrcode_url\":\"" + qr.build() + "\"}");
    }
}
