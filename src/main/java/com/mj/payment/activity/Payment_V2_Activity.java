/*
 * Runs a payment screen for the product list: onCreate reads the launch extras, inflates either
 * the year or the month product layout, and fetches the price list on a background thread. Every
 * background request posts its raw reply string to the main-thread handler, keyed by a message
 * code. The handler parses the price list, shows the selected product and creates an order for it.
 * Depending on device and channel, payment then goes through in-app WeChat/Alipay buttons, a QR
 * code with order polling, or a channel activity launched for a result. One shared Timer carries
 * both the order poll and the WeChat error-code check, and success swaps in the success layout.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mj.payment.R;
import com.mj.payment.manager.prefs.PrefsManager;
import com.mj.payment.pojo.AliPayResult;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.pojo.ToWxpay;
import com.mj.payment.pojo.User;
import com.mj.payment.util.DateUtil;
import com.mj.payment.util.DeviceCheckUtil;
import com.mj.payment.util.DeviceUtil;
import com.mj.payment.util.JsonUtil;
import com.mj.payment.util.ToastUtil;
import com.mj.sdk.api.PayApi;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.ottsdk.common.b;

public class Payment_V2_Activity extends BaseActivity {

    private String apkType = "";
    private String channelType = "";
    private String jsessionId = "";
    private boolean hasPendingOrder = false;
    /**
     * Filled from the optional days extra. When positive it pushes the expiry date shown on
     * success forward. Together with the channel check it can force the second product, or stop
     * handleSetPrice before any buttons are set up.
     */
    private Integer days = 0;
    /**
     * Index of the product the caller asked for. It chooses the initial stub (0 inflates year,
     * anything else month) and the price-list entry shown first, and it seeds carouselIndex and
     * layoutMode.
     */
    private int number = 0;
    private boolean autoScroll = false;
    private boolean firstLoad = true;
    private String packageName;
    private String orderFrom;
    private String orderId;
    private String orderCode;
    private String orderPrice;
    private String productName;
    private String productId;
    private String entityId;
    /**
     * Sent with createOrder. requestOrder resets it to "0" for every product id except
     * set_apk_1_1, so only that product keeps the value from the intent.
     */
    private String privilege = "0";
    private String logsId = "";

    private String xiaoMiAppId;
    private String huanWAppPayKey;
    private String huanWNotifyUrl;
    private String aliNotifyUrl;
    private String wangSuAppKey;
    private String wangSuNotifyUrl;
    private String pandaNotifyUrl;
    private String pandaAppKey;
    private String pandaAppSecret;
    private String shaFaNotifyUrl;

    /**
     * Position in the price list that is currently displayed. Arrow keys and swipes move it, and
     * updateCarousel wraps it modulo the list size.
     */
    private Integer carouselIndex = 0;
    private List<HashMap<String, Object>> priceList = null;
    private SetPriceRes setPriceRes;
    private SetPriceApk setPriceApk;

    private String card;
    private String wxAppId;
    private String wxPartnerId;

    private String payType = "";
    private HashMap<String, Object> resultMap;

    private boolean isSpecialDevice = false;

    private ViewStub yearStub;
    private ViewStub monthStub;

    /**
     * Stays null until showPaySuccess inflates the success layout. The confirm key and the
     * single-button listener test it, so they close the screen after success and open the channel
     * payment activity before it.
     */
    private ViewStub successStub;

    private ImageView bgImage;
    private ImageView payTypeLogo;
    private ImageView currentImage;
    private ImageView nextImage;
    private ImageView qrLogo;
    private TextView timeText;
    private ImageView orderBtn01;
    private ImageView orderBtn02;
    private ImageView payHint;
    private ImageView successBgImage;
    private ImageView successIcon;
    private TextView successTimeText;
    /**
     * Shared by startPollingOrder and startWxErrorTimer, so both tasks run on the same timer
     * thread. A single cancel, on success, pause, back, destroy or a non-100 WeChat code, stops
     * both.
     */
    private Timer timer;
    /**
     * The PollRunnable loop keeps running only while this static field still refers to the thread
     * it runs on. Replacing it or setting it to null ends that loop after the request in progress.
     */
    private static Thread pollThread;
    /**
     * Sent as a string with each getUserInfo request and incremented after every parsed user
     * reply; onDestroy resets it to 0.
     */
    private Integer pollCount = 0;
    private PollRunnable pollTask = new PollRunnable();

    /**
     * Loops on getUserInfo and posts each reply as message 200 for as long as pollThread is the
     * current thread. stopPolling clears pollThread, so the loop exits once its current request
     * returns.
     */
    public class PollRunnable implements Runnable {

        public void stopPolling() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread curThread = Thread.currentThread();
            while (pollThread == curThread) {
                String result = PayApi.getUserInfo(apkType, channelType, pollCount + "", jsessionId);
                handler.obtainMessage(200, result).sendToTarget();
            }
        }
    }

    private String bindPhoneImageUrl = "";
    // 0:年
    // 1：月
    private int layoutMode = 0;
    /**
     * False while a createOrder request is in flight. It becomes true once any reply arrives, even
     * an empty or failed one, and isPaymentSupported returns it for the listed channels.
     */
    private boolean orderCreated = false;

    /**
     * Created in a field initializer of the activity, so it is bound to the main looper, and every
     * background reply touches views only from there. Codes: 1 price list, 2 order, 4 one-QR code,
     * 10000 order poll, 10001 WeChat code, 10002 Alipay result, 10003 pay info, 10086 SDK init,
     * 200 user info.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取所有商品集合
                case 1:
                    String priceStr = (String) msg.obj;
                    handleSetPrice(priceStr);
                    break;
                // 生成订单返回
                case 2:
                    String orderStr = (String) msg.obj;
                    handleOrderResult(orderStr);
                    break;
                // 订单二维码返回
                case 4:
                    String orderJson = (String) msg.obj;
                    handleOneQrResult(orderJson);
                    break;
                // 订单轮询结果
                case 10000:
                    String pollResult = (String) msg.obj;
                    handlePollResult(pollResult);
                    break;
                case 10001:
                    // 显示订单支付成功
                    Integer code = (Integer) msg.obj;
                    // 100 is the default read when no WeChat code is stored, meaning keep waiting.
                    // A code of 0 shows success and writes 100 back, so the next timer tick does
                    // not report success again. Any code other than 100 cancels the shared timer,
                    // which also ends order polling.
                    if (code != 100) {
                        if (code == 0) {
                            showPaySuccess(Activity.RESULT_OK);
                            PrefsManager.put(Payment_V2_Activity.this, "WXPayErrorCode", 100);
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    break;
                case 10002:
                    Map<String, String> alipayResult = (Map<String, String>) msg.obj;
                    onAliPayResult(alipayResult);
                    break;
                // 支付信息返回
                case 10003:
                    String payData = (String) msg.obj;
                    handlePayData(payData);
                    break;
                // panda sdk init callback
                case 10086:
                    int result = (int) msg.obj;
                    // Only 0 goes on to requestQrCode; any other init result is logged, and no QR
                    // code or polling follows.
                    if (result == 0) {
                        Log.e("NewTV_panda", "初始化成功");
                        requestQrCode();
                    } else {
                        Log.e("NewTV_panda", "初始化失败");
                    }
                    break;
                case 200:
                    String userInfo = (String) msg.obj;
                    handleUserInfo(userInfo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Started at the end of onCreate. The reply, possibly null or empty, goes to handleSetPrice as
     * message 1, which ignores empty input.
     */
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            String priceStr = PayApi.getSetPrice(apkType, channelType);
            handler.sendMessage(handler.obtainMessage(1, priceStr));
        }
    };

    /**
     * Reached only after SDK init returns 0, and it depends on orderPrice, orderCode, productName
     * and productId stored by handleOrderResult. A reply with qrcode_url shows the code and starts
     * order polling. JSON errors and the caught SDK exception are only logged, which leaves the
     * screen without a code.
     */
    private void requestQrCode() {
        DecimalFormat df = new DecimalFormat("###################.###########");
        // orderPrice is multiplied by 100 for the fee field. For example, "12.5" becomes 1250.0
        // and prints as "1250", because the pattern drops a zero fraction and has no grouping. For
        // "0.29", the double product 28.999999999999996 is rounded at 11 fraction digits and
        // prints as "29".
        String payMoney = df.format(Double.parseDouble(orderPrice) * 100);
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", orderCode);
        map.put("body", productName);
        String userId = (String) PrefsManager.get(this, "u_code", "");
        map.put("user_id", userId);// 用户id
        map.put("product_id", productId);
        map.put("fee", payMoney);// 单位分
        map.put("notify_url", pandaNotifyUrl);
        map.put("attach", apkType);

        try {
            StringBuffer buffer = tv.newtv.ottsdk.a_2.tR().tX().a(2, map);
            // The reply is parsed only when the buffer is non-null; a missing qrcode_url throws
            // JSONException and skips startPollingOrder.
            if (buffer != null) {
                try {
                    JSONObject jsonObj = new JSONObject(buffer.toString());
                    loadImage(qrLogo, jsonObj.getString("qrcode_url"));
                    startPollingOrder(orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("NewTV_panda", buffer.toString());
            }
        } catch (b ex) {
            Log.e("NewTV_panda", ex.tZ() + "  " + ex.tY());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_v2);

        // 获取参数
        apkType = getIntent().getStringExtra("apkType");
        channelType = getIntent().getStringExtra("channelType");
        jsessionId = getIntent().getStringExtra("JSESSIONID");
        number = getIntent().getIntExtra("number", 0);
        carouselIndex = number;
        layoutMode = number;
        packageName = getIntent().getStringExtra("packageName");
        autoScroll = getIntent().getBooleanExtra("isOpenPayment", false);
        if (getIntent().hasExtra("days")) {
            // days comes in as a string extra, so Integer.valueOf throws NumberFormatException for
            // non-numeric text.
            days = Integer.valueOf(getIntent().getStringExtra("days"));
        }
        orderFrom = getIntent().getStringExtra("orderFrom");
        entityId = getIntent().getStringExtra("entityId");
        privilege = getIntent().getStringExtra("privilege");

        if (TextUtils.isEmpty(privilege)) {
            privilege = "0";
        }
        card = getIntent().getStringExtra("card");
        width = getIntent().getIntExtra("tv_width", 0);
        height = getIntent().getIntExtra("tv_height", 0);

        this.isSpecialDevice = DeviceCheckUtil.isSpecialDevice(this);

        initViews();

        // The combined condition holds only for days from 32 to 365 on that exact channel string.
        // Because initViews has already run, the inflated stub stays as it is. Setting number to 1
        // then makes handleSetPrice show the second price entry, and the preview image is hidden.
        if (TextUtils.equals("XiaoMi", channelType) && days > 31 && 31 < days && days <= 365) {
            number = 1;
            layoutMode = 1;
            nextImage.setVisibility(View.GONE);
        }

        new Thread(initRunnable).start();
    }

    /**
     * Inflates exactly one of the two stubs and binds the shared view fields into it. bgImage and
     * payTypeLogo live outside the stubs, so they are looked up afterwards.
     */
    public void initViews() {
        yearStub = findViewById(R.id.payment_payment_v2_vs_products_year);
        monthStub = findViewById(R.id.payment_payment_v2_vs_products_month);
        if(number == 0) {
            yearStub.inflate();
            initYearViews();
        } else {
            monthStub.inflate();
            initMonthViews();
        }

        bgImage = findViewById(R.id.payment_payment_v2_iv_bg);
        payTypeLogo = findViewById(R.id.payment_payment_v2_iv_pay_type_logo);
    }

    /**
     * Points the shared view fields at the year layout ids. The year stub must already be
     * inflated, otherwise findViewById returns null for these ids.
     */
    public void initYearViews() {
        currentImage = findViewById(R.id.view_stub_products_year_current_iv);
        nextImage = findViewById(R.id.view_stub_products_year_next_iv);
        qrLogo = findViewById(R.id.view_stub_products_year_logo_iv);
        timeText = findViewById(R.id.view_stub_products_year_time_tv);
        orderBtn01 = findViewById(R.id.view_stub_products_year_order_btn_01_iv);
        orderBtn02 = findViewById(R.id.view_stub_products_year_order_btn_02_iv);
        payHint = findViewById(R.id.view_stub_products_year_pay_hint);

        // On phones, the buttons that cannot take focus in touch mode fire their click listener on
        // the first tap.
        if ("PHONE".equals(DeviceUtil.getDeviceType(this))) {
            orderBtn01.setFocusableInTouchMode(false);
            orderBtn02.setFocusableInTouchMode(false);
        }
    }

    /**
     * Same binding as initYearViews but for the month layout ids; the month stub must already be
     * inflated.
     */
    public void initMonthViews() {
        currentImage = findViewById(R.id.view_stub_products_month_current_iv);
        nextImage = findViewById(R.id.view_stub_products_month_next_iv);
        qrLogo = findViewById(R.id.view_stub_products_month_logo_iv);
        timeText = findViewById(R.id.view_stub_products_month_time_tv);
        orderBtn01 = findViewById(R.id.view_stub_products_month_order_btn_01_iv);
        orderBtn02 = findViewById(R.id.view_stub_products_month_order_btn_02_iv);
        payHint = findViewById(R.id.view_stub_products_month_pay_hint);

        if ("PHONE".equals(DeviceUtil.getDeviceType(this))) {
            orderBtn01.setFocusableInTouchMode(false);
            orderBtn02.setFocusableInTouchMode(false);
        }
    }

    /**
     * Parses the list, then shows entry number with its background, channel logo, buttons and
     * large image, previews the following entry and requests an order for it. Any exception,
     * including an index beyond the list, is printed and leaves the screen without an order.
     */
    private void handleSetPrice(String priceStr) {
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                setPriceRes = JsonUtil.fromJson(priceStr, SetPriceRes.class);

                setPriceApk = setPriceRes.getResult().get(number);
                loadImage(bgImage, setPriceApk.getSetprice_entity_picture());
                if (TextUtils.equals("XiaoMi", channelType)) {
                    autoScroll = false;
                    // On the exact channel, days above 365 stops here after the background. No
                    // logo, buttons, preview or order are set up.
                    if (days > 365) {
                        return;
                    }
                }
                loadImage(payTypeLogo, setPriceApk.getChannel_logo_prcture());

                setupButtons(setPriceApk.getV2_setprice_apk_big_prcture(), timeText, setPriceApk.getDeadline());
                // 如果集合中元素大于1，则设置下一个Item为预览图
                int size = setPriceRes.getResult().size();
                if (size > 1) {
                    Integer index = 1;
                    // The preview wraps around to the start. With size 3, number 2 previews entry
                    // 0 and number 0 previews entry 1.
                    if ((number + 1) == size) {
                        index = 0;
                    } else {
                        index = number + 1;
                    }
                    loadImage(nextImage, setPriceRes.getResult().get(index).getSetprice_apk_small_prcture());
                }
                // 当前商品的订单请求
                requestOrder(setPriceApk.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts from today, moves forward by days only when days is positive, then passes deadline as
     * a day count to DateUtil.addDaysAndFormat with a yyyy-MM-dd pattern. deadline must be numeric
     * for Integer.valueOf.
     */
    private void setTimeText(TextView imageView, String deadline) {

        String dateStr;
        Date date = new Date();
        if (days > 0) {
            date = DateUtil.addDays(new Date(), days);
        }
        dateStr = DateUtil.addDaysAndFormat(date, Integer.valueOf(deadline), "yyyy-MM-dd");

        imageView.setText(getString(R.string.payment_v2_time) + dateStr);
    }

    /**
     * Runs again for every carousel item, so each call replaces the listeners. On normal devices,
     * both buttons set payType and then fetch pay info. On special devices, channels containing
     * MJ, QR or BH_TV_NewTV only show the hint, since the QR code is the path there. Other
     * channels get a first button that either closes the screen after success or opens the channel
     * activity.
     */
    private void setupButtons(String bigUrl, TextView timeTextView, String deadline) {
        loadImage(currentImage, bigUrl);
        if (!isSpecialDevice) {
            orderBtn02.setVisibility(View.VISIBLE);
            loadImageRes(orderBtn01, R.drawable.v2_products_wxpay_btn);
            loadImageRes(orderBtn02, R.drawable.v2_products_alipay_btn);

            orderBtn01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payType = "wxPay";
                    requestPayment();
                    view.setEnabled(true);
                }
            });

            orderBtn02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payType = "aliPay";
                    requestPayment();
                    view.setEnabled(true);
                }
            });

        } else {
            if (channelType.contains("MJ") || channelType.contains("QR") || channelType.contains("BH_TV_NewTV")) {
                // 设置字样
                payHint.setVisibility(View.VISIBLE);
            } else {
                orderBtn01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (successStub != null) {
                            onBackPressed();
                        } else {
                            openPaymentActivity();
                        }
                    }
                });
            }

        }
    }

    /**
     * Stores the product id and marks the order pending before the thread starts, so
     * isPaymentSupported blocks the channel activity until handleOrderResult runs.
     */
    private void requestOrder(final String productIdArg) {
        this.productId = productIdArg;
        orderCreated = false;
        if (!"set_apk_1_1".equals(productId)) {
            privilege = "0";
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String orderStr = PayApi.createOrder(productIdArg, apkType, channelType, orderFrom, entityId,
                        privilege, jsessionId);
                handler.sendMessage(handler.obtainMessage(2, orderStr));
            }
        }).start();
    }

    /**
     * Marks the order as created for any reply. On code "0000" it stores the order fields and the
     * channel keys that openPaymentActivity forwards later, or starts the QR or SDK flow. The
     * WeChat code timer is started for every reply, including empty and failed ones.
     */
    private void handleOrderResult(String orderStr) {

        orderCreated = true;
        if (!TextUtils.isEmpty(orderStr)) {
            try {
                JSONObject jsObj = new JSONObject(orderStr);
                if (jsObj.has("unlogined")) {
                    ToastUtil.show(getApplication(), "订单异常!", true);
                } else if (TextUtils.equals("0000", jsObj.getString("code"))) {

                    orderId = jsObj.getString("orderId");
                    orderPrice = jsObj.getString("orderPrice");
                    orderCode = jsObj.getString("orderCode");
                    productName = jsObj.getString("productName");
                    if (jsObj.has("logsID")) {
                        logsId = jsObj.getString("logsID");
                    }
                    // The branches test substrings in order, so the first match wins. For example,
                    // a channel containing both QR and XiaoMi takes the QR branch and stores no
                    // appId.
                    if (channelType.contains("ShaFa")) {
                        shaFaNotifyUrl = jsObj.getString("shafa_notify_url");
                    } else if (channelType.contains("doMyBox")) {

                    } else if (channelType.contains("QR")) {
                        // Only special devices request the one-QR code; other devices pay through
                        // the WeChat and Alipay buttons.
                        if (isSpecialDevice) {
                            requestOneQr(orderId);
                        }
                    } else if (channelType.contains("XiaoMi")) {
                        xiaoMiAppId = jsObj.getString("appId");
                    } else if (channelType.contains("HuanW")) {
                        huanWAppPayKey = jsObj.getString("huanW_appPayKey");
                        huanWNotifyUrl = jsObj.getString("huanW_notify_url");
                    } else if (channelType.contains("Fun")) {

                    } else if (channelType.contains("BH_TV_Le")) {

                    } else if (channelType.contains("Ali")) {
                        aliNotifyUrl = jsObj.getString("ali_tv_notify_url");
                        initAliSdk(jsObj.getString("ali_tv_app_key"), jsObj.getString("ali_tv_app_secret"));

                    } else if (channelType.contains("WangSu")) {
                        wangSuAppKey = jsObj.getString("ws_app_key");
                        wangSuNotifyUrl = jsObj.getString("ws_notify_url");
                    } else if (TextUtils.equals("BesTV", channelType)) {

                    } else if (channelType.contains("NewTV_panda")) {
                        pandaNotifyUrl = jsObj.getString("newtv_panda_notify_url");
                        pandaAppKey = "YOUR_NEWTV_APP_KEY";
                        pandaAppSecret = "YOUR_NEWTV_APP_SECRET";
                        // SDK init runs off the main thread. Its return code comes back as message
                        // 10086, and requestQrCode runs only when that code is 0.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int ret = tv.newtv.ottsdk.a_2.tR().b(Payment_V2_Activity.this, pandaAppKey,
                                        "YOUR_NEWTV_CHANNEL_ID", pandaAppSecret, "");
                                handler.sendMessage(handler.obtainMessage(10086, ret));
                            }
                        }).start();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startWxErrorTimer();
    }

    /**
     * 获取订单二维码
     */
    public void requestOneQr(final String orderId) {
        // The reply, possibly null, goes back to the handler as message 4, and handleOneQrResult
        // ignores it when empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oneQrStr = PayApi.getOneQrCode(orderId, apkType, channelType, jsessionId);
                handler.sendMessage(handler.obtainMessage(4, oneQrStr));
            }
        }).start();
    }

    /**
     * 处理OneQr请求返回的URL
     */
    public void handleOneQrResult(String orderJson) {
        // Shows the oneqr_code_url image and then polls the stored orderId field. A reply without
        // that key is printed and leaves polling unstarted.
        if (!TextUtils.isEmpty(orderJson)) {
            try {
                JSONObject jsObj = new JSONObject(orderJson);
                // 设置URL
                loadImage(qrLogo, jsObj.getString("oneqr_code_url"));
                // 开始轮询
                startPollingOrder(orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 轮询订单支付结果
     */
    public void startPollingOrder(final String orderId) {
        // Reuses a timer that startWxErrorTimer may already have created, so both tasks share one
        // thread and one cancel stops both.
        if (timer == null) {
            timer = new Timer();
        }
        // The first query runs immediately and then repeats every 2000 ms; each reply reaches
        // handlePollResult as message 10000.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String pollStr = PayApi.queryOrder(orderId, jsessionId);

                handler.sendMessage(handler.obtainMessage(10000, pollStr));
            }
        }, 0, 2000);
    }

    /**
     * 支付结果返回
     */
    public void handlePollResult(String pollResult) {
        // Only result == 1 counts as paid. The timer is cancelled before success is shown, so no
        // further queries are posted. Other values, a missing result key or bad JSON leave polling
        // running.
        if (!TextUtils.isEmpty(pollResult)) {
            try {
                JSONObject js = new JSONObject(pollResult);
                if (js.has("result")) {
                    int rst = js.getInt("result");
                    if (rst == 1) {
                        Log.i("TAG", "支付成功");
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        showPaySuccess(Activity.RESULT_OK);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * RESULT_OK hides both product stubs, inflates the success stub and fills it from the current
     * product. Any other code creates a fresh order for the same product on channels containing
     * XiaoMi, Ali or HuanW, and does nothing on other channels.
     */
    public void showPaySuccess(Integer code) {
        if (code == Activity.RESULT_OK) {
            // 短时间轮询用户信息
            stopPollThread();
            // 隐藏二维码页
            if (yearStub != null) {
                yearStub.setVisibility(View.GONE);
            }

            if (monthStub != null) {
                monthStub.setVisibility(View.GONE);
            }
            // 显示支付成功页
            successStub = findViewById(R.id.payment_payment_v2_vs_order_success);
            successStub.inflate();

            successBgImage = findViewById(R.id.view_stub_success_bg);
            successIcon = findViewById(R.id.view_stub_success_icon_iv);
            successTimeText = findViewById(R.id.view_stub_success_time_tv);

            bgImage.setVisibility(View.GONE);
            payTypeLogo.setVisibility(View.GONE);

            // Reads setPriceApk, so success can only be shown after handleSetPrice has picked a
            // product.
            loadImage(successBgImage, setPriceApk.getSetprice_apk_big_prcture());
            // bindPhoneImageUrl may still be empty at this point; handleUserInfo reloads the icon
            // once a user reply arrives.
            loadImage(successIcon, bindPhoneImageUrl);
            setTimeText(successTimeText, setPriceApk.getDeadline());
        } else if (channelType.contains("XiaoMi") || channelType.contains("Ali") || channelType.contains("HuanW")) {
            requestOrder(productId);
        }

    }

    /**
     * Starts a PollRunnable thread, sleeps the calling thread for 500 ms, then clears pollThread.
     * The user-info loop therefore covers about that window, and how many requests it sends
     * depends on how fast they return.
     */
    public void stopPollThread() {
        pollThread = new Thread(pollTask);
        pollThread.start();

        try {
            Thread.sleep(500);
            pollTask.stopPolling();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unlogined or unparsable reply calls stopPollThread on a new thread, so its 500 ms sleep
     * stays off the main thread. Otherwise the bind-phone image is stored and shown, and pollCount
     * goes up.
     */
    private void handleUserInfo(String userJson) {
        try {
            if (!TextUtils.isEmpty(userJson)) {
                JSONObject jsonObject = new JSONObject(userJson);
                if (jsonObject.has("unlogined")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "unlogined");
                            stopPollThread();
                        }
                    }).start();
                    return;
                }
                User user = JsonUtil.fromJson(userJson, User.class);
                bindPhoneImageUrl = user.getBindPhoneImageUrl();

                loadImage(successIcon, bindPhoneImageUrl);

                pollCount++;
            }
        } catch (Exception e) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    stopPollThread();
                }
            }).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (successStub != null) {
                onBackPressed();
            } else {
                openPaymentActivity();
            }
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            default:
                onKeyCarousel(keyCode);
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns early before the price list arrives or when it holds one product; otherwise it moves
     * the index and redraws.
     */
    public void onKeyCarousel(Integer keyCode) {
        autoScroll = false;
        if (setPriceRes == null) {
            return;
        }
        int size = setPriceRes.getResult().size();
        if (size == 1) {
            return;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Moving left adds size so the later modulo stays non-negative. For example, with size
            // 3 and index 0, the index becomes -1 + 3 = 2.
            carouselIndex--;
            carouselIndex += size;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            carouselIndex++;
        }
        updateCarousel(size);
    }

    /**
     * 判断要不要启动支付activity
     */
    private boolean isPaymentSupported() {
        // For the listed channels, the channel activity may open only after an order reply has
        // arrived. Any other channel returns false, so openPaymentActivity only shows the wait
        // toast. The substring tests run in order, so "Le" also matches channels such as BH_TV_Le.
        if (channelType.equals("DangBei") || channelType.contains("DangBei_dz") || channelType.contains("BH_TV_DangBei")
                || channelType.contains("DB_")) {
            return orderCreated;
        } else if (channelType.contains("doMyBox")) {
            return orderCreated;
        } else if (channelType.contains("ShaFa")) {
            return orderCreated;
        } else if (channelType.contains("DangBei_YunOS")) {
            return orderCreated;
        } else if (channelType.contains("XiaoMi")) {
            return orderCreated;
        } else if (channelType.contains("HuanW")) {
            return orderCreated;
        } else if (channelType.contains("Fun")) {
            return orderCreated;
        } else if (channelType.contains("Le")) {
            return orderCreated;
        } else if (channelType.contains("Ali")) {
            return orderCreated;
        } else if (channelType.contains("WangSu")) {
            return orderCreated;
        } else if (channelType.contains("BesTV")) {
            return orderCreated;
        } else if (channelType.contains("BH_TV_NewTV")) {
            return orderCreated;
        }

        return false;
    }

    /**
     * 更新下一个商品的预览图
     */
    private void updateNextImage(int index) {
        loadImage(nextImage, setPriceRes.getResult().get(index).getSetprice_apk_small_prcture());
    }

    /**
     * 切换当前商品并重新生成订单
     */
    private void updateCurrentItem(int index) {
        // Rebinds the buttons and requests a new order, so orderCreated is false and orderId
        // belongs to the previous product until the reply arrives.
        setPriceApk = setPriceRes.getResult().get(index);
        setupButtons(setPriceApk.getV2_setprice_apk_big_prcture(), timeText, setPriceApk.getDeadline());
        requestOrder(setPriceApk.getId());
    }


    /**
     * X positions from the last down and up touch, compared on ACTION_UP to decide the swipe
     * direction.
     */
    private float touchDownX;
    private float touchUpX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Always returns false, so touches also reach the default handling; the carousel reacts
        // only once there are at least two products.
        if (setPriceRes == null) {
            return false;
        }

        if (setPriceRes.getResult().size() <= 0) {
            return false;
        }

        autoScroll = false;

        int size = setPriceRes.getResult().size();
        if (size == 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUpX = event.getX();
                // A move of more than 50 px to the right advances and more than 50 px to the left
                // goes back, adding size to keep the modulo positive. A tap with no movement
                // advances. Smaller moves redraw the same item.
                if ((touchUpX - touchDownX) > 50) {
                    carouselIndex++;
                } else if ((touchDownX - touchUpX) > 50) {
                    carouselIndex--;
                    carouselIndex += size;
                }
                if (touchUpX == touchDownX) {
                    carouselIndex++;
                }
                updateCarousel(size);
                break;
            }
        }

        return false;
    }

    public void updateCarousel(Integer size) {
        // Wraps the index into the list. With size 3, an index of 3 becomes 0, and 2 + 3 = 5 after
        // a left move becomes 2.
        carouselIndex = carouselIndex % size;

        // The layout flips between year and month on every call, so consecutive items alternate
        // layouts. The view fields are then rebound to the stub that is visible.
        if (layoutMode == 1) {
            // 显示年
            if (yearStub == null) {
                yearStub.inflate();
            }

            yearStub.setVisibility(View.VISIBLE);

            if (monthStub != null) {
                monthStub.setVisibility(View.GONE);
            }

            initYearViews();
            layoutMode = 0;
        } else {
            // 显示月
            if (yearStub != null) {
                yearStub.setVisibility(View.GONE);
            }

            if (monthStub == null) {
                monthStub.inflate();
            }

            monthStub.setVisibility(View.VISIBLE);

            initMonthViews();
            layoutMode = 1;
        }

        // The preview wraps: with size 3 and index 2, entry 0 is previewed.
        if ((carouselIndex + 1) >= size) {
            // 下一个
            updateNextImage(0);
        } else {
            // 下一个
            updateNextImage(carouselIndex + 1);
        }
        // 当前位置
        updateCurrentItem(carouselIndex);

    }

    /**
     * Uses orderId and payType as they stand when the thread runs, and sends the reply to
     * handlePayData as message 10003.
     */
    public void requestPayment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String payStr = PayApi.getPayInfo(orderId, payType);

                handler.sendMessage(handler.obtainMessage(10003, payStr));
            }
        }).start();
    }

    public void handlePayData(String data) {
        // Only "wxPay" and "aliPay" are handled; an empty reply or any other payType does nothing.
        if (!TextUtils.isEmpty(data)) {
            if (payType.equals("wxPay")) {
                handleWxPay(data);
            } else if (payType.equals("aliPay")) {
                handleAliPay(data);
            }
        }
    }

    /**
     * 微信支付
     */
    public void handleWxPay(String data) {
        // Builds a PayReq from the nested toWxpay object and sends it to the WeChat client only if
        // checkWxEnv passes. The outcome is not returned here; the timer reads it later from the
        // stored WXPayErrorCode.
        try {
            JSONObject jsObj = new JSONObject(data);
            if (jsObj.has("toWxpay")) {
                ToWxpay toWxpay = JsonUtil.fromJson(jsObj.getString("toWxpay"), ToWxpay.class);
                // The API object is created without an app id, and the app id from the server
                // reply is registered just before the request.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                if (checkWxEnv(msgApi)) {
                    msgApi.registerApp(toWxpay.getAppid());

                    PayReq req = new PayReq();

                    req.appId = toWxpay.getAppid();
                    req.partnerId = toWxpay.getPartnerid();
                    req.prepayId = toWxpay.getPrepayid();
                    req.packageValue = toWxpay.getPackages();
                    req.nonceStr = toWxpay.getNoncestr();
                    req.timeStamp = toWxpay.getTimestamp();
                    req.sign = toWxpay.getSign();

                    msgApi.sendReq(req);

                    Toast.makeText(getApplication(), "正常发起微信支付", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false with a toast when the client is missing, when its supported API is below
     * Build.PAY_SUPPORTED_SDK_INT, or when either check throws.
     */
    public boolean checkWxEnv(IWXAPI msgApi) {
        try {
            if (!msgApi.isWXAppInstalled()) {
                Toast.makeText(getApplication(), "未检测到微信客户端，请安装微信客户端！", Toast.LENGTH_SHORT).show();
                return false;
            }
            // 判断微信版本是否支持微信支付
            else if (msgApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                Toast.makeText(getApplication(), "您安装的微信版本不支持支付!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplication(), "请安装货升级微信客户端!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 开启定时器，轮询微信errorcode.
     */
    public void startWxErrorTimer() {
        // Each call adds another task to the shared timer, and one runs for every order reply
        // while the timer lives. Each task starts immediately and repeats every 3000 ms.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // 从本地sp中拿到微信返回的错误码
                // 默认值为（100）自己定义的。

                Integer code = (Integer) PrefsManager.get(Payment_V2_Activity.this, "WXPayErrorCode", 100);
                // Stored values other than 100 stop the timer in case 10001, and 0 also shows
                // success.
                handler.sendMessage(handler.obtainMessage(10001, code));

            }
        }, 0, 3000);
    }

    /*** 阿里支付 */
    public void handleAliPay(String data) {
        // Nothing happens when the reply lacks aliPayInfo. Otherwise payV2 runs on its own thread,
        // and its result map returns to the main thread as message 10002.
        try {
            JSONObject jsObj = new JSONObject(data);
            if (jsObj.has("aliPayInfo")) {
                final String info = jsObj.getString("aliPayInfo");
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(Payment_V2_Activity.this);
                        Map<String, String> result = alipay.payV2(info, true);

                        Message msg = new Message();
                        msg.what = 10002;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理支付宝支付结果。
     */
    public void onAliPayResult(Map<String, String> result) {
        // 支付结果返回
        AliPayResult aliPayResult = new AliPayResult(result);
        // On any status other than 9000, only a toast is shown; the order poll and the timer keep
        // running.
        aliPayResult.getResult();

        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        String resultStatus = aliPayResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            showPaySuccess(Activity.RESULT_OK);
        } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void initAliSdk(String appKey, String appSecret) {
        // The init result is only logged; failure does not stop the channel flow.
        int rs = AppPaySDK.init(getApplication(), appKey, appSecret);
        Log.i("TAG", "alipay inIt:" + rs);
    }

    /**
     * Refuses with a toast until isPaymentSupported allows the call. It then forwards the order
     * fields plus channel-specific extras to the matching activity and waits for RESULT_CODE,
     * which onActivityResult handles.
     */
    public void openPaymentActivity() {
        if (!isPaymentSupported()) {
            Toast.makeText(this, "订单生成中，请稍后~", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("apkType", apkType);
        intent.putExtra("channelType", channelType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("orderCode", orderCode);

        Class<?> cls = null;
        // The branch order matches isPaymentSupported, so a channel takes the same first-matching
        // branch in both methods.
        if (channelType.equals("DangBei") || channelType.contains("DangBei_dz") || channelType.contains("BH_TV_DangBei")
                || channelType.contains("DB_")) {
            intent.putExtra("JSESSIONID", jsessionId);
            intent.putExtra("card", card);
            intent.putExtra("privilege", privilege);
            cls = DangBeiPaymentActivity.class;
        } else if (channelType.contains("doMyBox")) {
            intent.putExtra("packageName", packageName);
            cls = DoMyBoxPaymentActivity.class;
        } else if (channelType.contains("ShaFa")) {
            intent.putExtra("shaFaNotifyUrl", shaFaNotifyUrl);
            cls = ShaFaPaymentActivity.class;
        } else if (channelType.contains("DangBei_YunOS")) {

        } else if (channelType.contains("XiaoMi")) {
            intent.putExtra("xiaoMiAPPId", xiaoMiAppId);
            cls = XiaoMiPaymentActivity.class;
        } else if (channelType.contains("HuanW")) {
            intent.putExtra("huanWAppPayKey", huanWAppPayKey);
            intent.putExtra("huanWNotifyUrl", huanWNotifyUrl);
            cls = HuanWPaymentActivity.class;
        } else if (channelType.contains("Fun")) {
            intent.putExtra("packageName", packageName);
            intent.putExtra("JSESSIONID", jsessionId);
            cls = FunPaymentActivity.class;
        } else if (channelType.contains("Le")) {
            cls = LePaymentActivity.class;
        } else if (channelType.contains("Ali")) {
            intent.putExtra("ali_tv_notify_url", aliNotifyUrl);
            cls = AliPaymentActivity.class;
        } else if (channelType.contains("WangSu")) {
            intent.putExtra("ws_notify_url", wangSuNotifyUrl);
        } else if (channelType.contains("BesTV")) {

        } else if (channelType.contains("BH_TV_NewTV")) {
            cls = NewTvPaymentActivity.class;
        }
        intent.setClass(this, cls);
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the result only when both the request code and the result code equal RESULT_CODE.
        // Its back extra becomes backCode: RESULT_OK shows success, and other values may create a
        // new order.
        if (requestCode == RESULT_CODE && resultCode == RESULT_CODE) {
            Bundle extras = data.getExtras();
            backCode = extras.getInt("back");
            showPaySuccess(backCode);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", backCode);
        intent.putExtras(bundle);
        setResult(RESULT_CODE, intent);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (channelType.contains("Ali")) {
            AppPaySDK.getInstance().destroy();
        }
        pollCount = 0;
    }
}
