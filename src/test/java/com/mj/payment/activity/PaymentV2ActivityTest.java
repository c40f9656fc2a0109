/*
 * Robolectric tests of Payment_V2_Activity and PaymentHelper, driven by intents, key presses,
 * touches and clicks. Each test opens the screen with apk type XXKT, a channel type and session
 * s1, and most then wait until the activity's private orderId field is set. Await.until lets
 * background work finish before the tests check pictures, toasts, started activities and results.
 * The catalogue's pictures differ in width, so pictureWidth tells which product a view shows.
 * Every opened controller is torn down after each test.
 */
package com.mj.payment.activity;

import static com.mj.Await.pictureWidth;
import static com.mj.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mj.payment.R;
import com.mj.payment.helper.PaymentHelper;
import com.mj.payment.manager.prefs.PrefsManager;
import com.mj.sdk.api.PayApi;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentV2ActivityTest {

    // catalogue.json: product i's picture is 120 - 10 * i pixels wide
    private static final int[] PRODUCT_WIDTH = {120, 110, 100};

    /**
     * Controllers of every screen opened in a test, so closeScreens can take them down; a test
     * that closes one itself removes it first.
     */
    private final List<ActivityController<Payment_V2_Activity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<Payment_V2_Activity> controller : opened) {
            // Pause, stop and destroy run in lifecycle order, so each screen's teardown code runs
            // before the next test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Extras come as name and value pairs after the channel, and a later pair overrides the
     * defaults, as JSESSIONID "" does in anEmptySessionGetsNoOrder.
     */
    private Payment_V2_Activity open(String channelType, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Payment_V2_Activity.class)
                .putExtra("apkType", "XXKT").putExtra("channelType", channelType).putExtra("JSESSIONID", "s1");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<Payment_V2_Activity> controller = Robolectric.buildActivity(Payment_V2_Activity.class, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    private static String orderId(Activity activity) {
        // Reads the private orderId by reflection; the tests expect it to be null until the screen
        // has an order.
        return ReflectionHelpers.getField(activity, "orderId");
    }

    /**
     * Waits for an order, so a test starts from a screen that has one.
     */
    private static Payment_V2_Activity opened(Payment_V2_Activity activity) throws InterruptedException {
        until(() -> orderId(activity) != null);
        return activity;
    }

    private static ImageView image(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static boolean successShown(Activity activity) {
        View time = activity.findViewById(R.id.view_stub_success_time_tv);
        // isShown needs the view and all its ancestors to be visible, so a success time view that
        // exists but is hidden counts as not shown.
        return time != null && time.isShown();
    }

    private static void press(Activity activity, int keyCode) {
        // Calls onKeyDown directly, skipping dispatch through the view tree, so focus does not
        // matter.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void openingLoadsThePicturesAndCreatesAnOrder() throws Exception {
        Payment_V2_Activity activity = opened(open("DangBei"));

        // Product 0's picture must be in the current slot and product 1's in the next; the
        // background and the pay-type logo only need some picture.
        until(() -> pictureWidth(image(activity, R.id.view_stub_products_year_current_iv)) == PRODUCT_WIDTH[0]
                && pictureWidth(image(activity, R.id.view_stub_products_year_next_iv)) == PRODUCT_WIDTH[1]
                && pictureWidth(image(activity, R.id.payment_payment_v2_iv_bg)) > 0
                && pictureWidth(image(activity, R.id.payment_payment_v2_iv_pay_type_logo)) > 0);
        // The new order is known to PayApi and queries as result 0 right after opening.
        assertEquals("{\"result\":0}", PayApi.queryOrder(orderId(activity), "s1"));
    }

    /**
     * This test sets the size that AppStart's screen shows, 1920 by 1080 pixels, on which the
     * layout checks below rely.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void keysAndSwipesSwitchTheProductAndItsOrder() throws Exception {
        Payment_V2_Activity activity = opened(open("DangBei"));
        String firstOrder = orderId(activity);

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves from product 0 to product 1: products 1 and 2 appear in the month views, and
        // a new order replaces the first one.
        until(() -> pictureWidth(image(activity, R.id.view_stub_products_month_current_iv)) == PRODUCT_WIDTH[1]
                && pictureWidth(image(activity, R.id.view_stub_products_month_next_iv)) == PRODUCT_WIDTH[2]
                && !orderId(activity).equals(firstOrder));
        // The test expects product 0 in the year views and the other products in the month views,
        // so only one set shows at a time.
        assertFalse(activity.findViewById(R.id.view_stub_products_year_current_iv).isShown());

        // from the first product, left wraps round to the last
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // Two presses from product 1: the first returns to product 0, and the second wraps to
        // product 2, whose next is product 0.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        ImageView current = image(activity, R.id.view_stub_products_month_current_iv);
        ImageView next = image(activity, R.id.view_stub_products_month_next_iv);
        until(() -> pictureWidth(current) == PRODUCT_WIDTH[2] && pictureWidth(next) == PRODUCT_WIDTH[0]);
        // on a TV screen: current and next product side by side, the buttons beneath them, all within the screen
        int[] currentAt = new int[2], nextAt = new int[2], buttonAt = new int[2];
        current.getLocationOnScreen(currentAt);
        next.getLocationOnScreen(nextAt);
        View button = activity.findViewById(R.id.view_stub_products_month_order_btn_01_iv);
        button.getLocationOnScreen(buttonAt);
        View screen = activity.getWindow().getDecorView();
        assertTrue(currentAt[0] >= 0 && currentAt[0] + current.getWidth() <= nextAt[0]);
        assertTrue(nextAt[0] + next.getWidth() <= screen.getWidth());
        assertTrue(currentAt[1] + current.getHeight() <= buttonAt[1] && buttonAt[1] + button.getHeight() <= screen.getHeight());
        // The pay-type logo must take less than a quarter of the screen width.
        assertTrue(activity.findViewById(R.id.payment_payment_v2_iv_pay_type_logo).getWidth() * 4 < screen.getWidth());

        // a swipe to the right moves on to the next product, wrapping to the first
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Down at x 100, then up at x 300 10 ms later, is a 200-pixel move to the right, taking
        // product 2 on to product 0.
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300, 100, 0));
        until(() -> pictureWidth(image(activity, R.id.view_stub_products_year_current_iv)) == PRODUCT_WIDTH[0]);
        assertTrue(activity.findViewById(R.id.view_stub_products_year_current_iv).isShown());
    }

    @Test
    public void weChatWithoutItsClientSaysSo() throws Exception {
        Payment_V2_Activity activity = opened(open("DangBei"));

        // The first year button starts WeChat pay; the test expects the toast saying that no
        // WeChat client is installed.
        activity.findViewById(R.id.view_stub_products_year_order_btn_01_iv).performClick();
        until(() -> "未检测到微信客户端，请安装微信客户端！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() throws Exception {
        Payment_V2_Activity activity = opened(open("DangBei"));
        View aliButton = activity.findViewById(R.id.view_stub_products_year_order_btn_02_iv);
        // The second year button is the Alipay one and shows on this non-TV screen.
        assertTrue(aliButton.isShown());

        aliButton.performClick();
        // With no status set, the test expects the failure toast and no success page.
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(successShown(activity));

        // The second click is expected to succeed once the next status is 9000.
        PayTask.setNextResultStatus("9000");
        aliButton.performClick();
        until(() -> successShown(activity));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The television qualifier makes DeviceUtil report TV, so the screen takes the store path.
     */
    @Test
    @Config(qualifiers = "television")
    public void storeChannelsOpenTheirPaymentActivity() throws Exception {
        String[][] channels = {
                {"DangBei", "DangBeiPaymentActivity"}, {"doMyBox", "DoMyBoxPaymentActivity"},
                {"ShaFa", "ShaFaPaymentActivity"}, {"XiaoMi", "XiaoMiPaymentActivity"},
                {"HuanW", "HuanWPaymentActivity"}, {"Fun", "FunPaymentActivity"},
                {"BH_TV_Le", "LePaymentActivity"}, {"Ali", "AliPaymentActivity"},
                {"BH_TV_NewTV", "NewTvPaymentActivity"}};
        for (String[] channel : channels) {
            Payment_V2_Activity activity = opened(open(channel[0]));
            // On a TV, Enter is expected to start the channel's own payment activity with request
            // code RESULT_CODE, passing the current order id.
            press(activity, KeyEvent.KEYCODE_ENTER);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // The channel name is the assertion message, so a failure shows which channel broke.
            assertEquals(channel[0], "com.mj.payment.activity." + channel[1], started.intent.getComponent().getClassName());
            assertEquals(BaseActivity.RESULT_CODE, started.requestCode);
            assertEquals(orderId(activity), started.intent.getStringExtra("orderId"));
        }
    }

    @Test
    @Config(qualifiers = "television")
    public void storeAnswerUnpaidKeepsTheOrderScreenAndRenewsSomeOrders() throws Exception {
        Payment_V2_Activity activity;
        // Enter is pressed while the PayApi class lock is held and before waiting for an order;
        // the checks after it expect no order yet, a waiting toast and nothing started.
        synchronized (PayApi.class) {
            activity = open("XiaoMi");
            press(activity, KeyEvent.KEYCODE_ENTER);
        }
        assertEquals("订单生成中，请稍后~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        opened(activity);
        String firstOrder = orderId(activity);
        // Once the order exists, clicking the first year button starts the store activity, whose
        // intent carries xiaoMiAPPId.
        activity.findViewById(R.id.view_stub_products_year_order_btn_01_iv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("local-xiaomi-app", started.intent.getStringExtra("xiaoMiAPPId"));

        // The store activity is really created from that intent; it finishes at once, and its
        // result code and intent are passed back as the caller would receive them.
        ActivityController<XiaoMiPaymentActivity> store = Robolectric.buildActivity(XiaoMiPaymentActivity.class, started.intent).setup();
        ShadowActivity storeShadow = shadowOf(store.get());
        assertTrue(store.get().isFinishing());
        shadowOf(activity).receiveResult(started.intent, storeShadow.getResultCode(), storeShadow.getResultIntent());

        // An unpaid answer is expected to renew the order and keep the product screen.
        until(() -> !orderId(activity).equals(firstOrder));
        assertFalse(successShown(activity));
    }

    @Test
    @Config(qualifiers = "television")
    public void paidStoreAnswerShowsTheSuccessPage() throws Exception {
        // days 30 is handed in so that the expected expiry can be checked.
        Payment_V2_Activity activity = opened(open("DangBei", "days", "30"));
        press(activity, KeyEvent.KEYCODE_ENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();

        // RESULT_CODE with a back extra of -1, the value of Activity.RESULT_OK, is the paid store
        // answer.
        shadowOf(activity).receiveResult(started, BaseActivity.RESULT_CODE, new Intent().putExtra("back", -1));

        assertTrue(successShown(activity));
        assertFalse(activity.findViewById(R.id.view_stub_products_year_current_iv).isShown());
        assertFalse(activity.findViewById(R.id.payment_payment_v2_iv_bg).isShown());
        // Expected expiry: today plus the 30 days handed in plus 365, formatted yyyy-MM-dd after
        // the payment_v2_time text.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 30 + 365);
        assertEquals(activity.getString(R.string.payment_v2_time) + new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()),
                ((TextView) activity.findViewById(R.id.view_stub_success_time_tv)).getText().toString());
        // The success background is product 0's picture, 120 pixels wide.
        until(() -> pictureWidth(image(activity, R.id.view_stub_success_bg)) == PRODUCT_WIDTH[0]
                && pictureWidth(image(activity, R.id.view_stub_success_icon_iv)) > 0);

        // Enter on the success page leaves with the paid code
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue(activity.isFinishing());
        // -1 in back marks a payment as paid, unlike the 0 that Back returns.
        assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("back", 0));
    }

    @Test
    @Config(qualifiers = "television")
    public void qrChannelPollsUntilTheOrderIsPaid() throws Exception {
        Payment_V2_Activity activity = opened(open("MJ_QR"));
        // Waits for a picture in the year logo view and expects the pay hint to be shown.
        until(() -> pictureWidth(image(activity, R.id.view_stub_products_year_logo_iv)) > 0);
        assertTrue(activity.findViewById(R.id.view_stub_products_year_pay_hint).isShown());

        // Lets 2.5 s of the screen's timers pass with the order unpaid; the single idle then runs
        // what they posted, and no success page is expected.
        Thread.sleep(2500);
        until(() -> true);
        assertFalse(successShown(activity));

        // Once PayApi holds the order as paid, the test expects the success page.
        PayApi.markPaid(orderId(activity));
        until(() -> successShown(activity));
    }

    @Test
    @Config(qualifiers = "television")
    public void newTvPandaInitsItsSdkThenPollsItsQrOrder() throws Exception {
        // The same flow on the NewTV_panda channel: a logo picture first, then success after the
        // order is marked paid.
        Payment_V2_Activity activity = opened(open("NewTV_panda"));
        until(() -> pictureWidth(image(activity, R.id.view_stub_products_year_logo_iv)) > 0);

        PayApi.markPaid(orderId(activity));
        until(() -> successShown(activity));
    }

    @Test
    public void aliChannelInitsItsSdkWithTheOrdersKeysAndFreesIt() throws Exception {
        Payment_V2_Activity activity = opened(open("Ali"));
        // The activity is expected to log alipay inIt:0 under the tag TAG during setup.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("alipay inIt:0")));
        // While the screen lives, getInstance keeps returning one instance; after the screen is
        // destroyed, each call gives a new one.
        assertSame(AppPaySDK.getInstance(), AppPaySDK.getInstance());

        // Removed from opened so that closeScreens does not destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        assertNotSame(AppPaySDK.getInstance(), AppPaySDK.getInstance());
    }

    @Test
    public void weChatErrorCodeZeroShowsTheSuccessPageOnce() throws Exception {
        Payment_V2_Activity activity = opened(open("DangBei"));
        // A short wait with no stored code must not show success.
        Thread.sleep(100);
        until(() -> true);
        assertFalse(successShown(activity));

        // Storing WXPayErrorCode 0 is picked up by the running screen, which then shows success.
        PrefsManager.put(activity, "WXPayErrorCode", 0);
        until(() -> successShown(activity));
        // The code is read back with default 100, and the test expects 100, so the stored 0 is not
        // left to trigger another success.
        assertEquals(100, PrefsManager.get(activity, "WXPayErrorCode", 100));
    }

    @Test
    public void backReturnsTheCodeAndStopsTheTimers() throws Exception {
        Payment_V2_Activity activity = opened(open("DangBei"));

        press(activity, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.isFinishing());
        assertEquals(BaseActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        // back 0 is the value of RESULT_CANCELED; a missing extra would read -1 here.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("back", -1));
        // The private timer field is expected to be null after Back.
        assertEquals(null, ReflectionHelpers.getField(activity, "timer"));
    }

    @Test
    public void anEmptySessionGetsNoOrder() throws Exception {
        // An empty session overrides s1; opened() is not used, since no order ever comes.
        Payment_V2_Activity activity = open("DangBei", "JSESSIONID", "");
        until(() -> "订单异常!".equals(ShadowToast.getTextOfLatestToast()));
        // Still null after the error toast: no order was made.
        assertEquals(null, orderId(activity));
    }

    @Test
    public void paymentHelperOpensThePaymentOnItsProduct() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // The arguments are activity, orderFrom, entityId, productId, apkType, channelType,
        // payChannel and session.
        new PaymentHelper(caller, "ad", "e1", "set_apk_1_3", "XXKT", "DangBei", "p", "s1").startPayment();

        // startPayment works on a thread, so the test waits for the started activity instead of
        // checking at once.
        until(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Payment_V2_Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.RESULT_CODE, started.requestCode);
        // set_apk_1_3 is expected at index 2 of the test price list.
        assertEquals(2, started.intent.getIntExtra("number", 0));
        assertEquals("s1", started.intent.getStringExtra("JSESSIONID"));
        assertEquals("ad", started.intent.getStringExtra("orderFrom"));
    }
}
