/*
 * Drives ActivityPageActivity under Robolectric through its intent extras and stored session
 * prefs, checking the popup layout, focus, the countdown ring and the payment screen the order
 * action starts. Each test builds its screen with open, which records the controller so
 * closeScreens can finish every screen after the test. Tests that order something call
 * storeSession first so the session values the payment intent is checked for are present. Pictures
 * are classpath resources awaited with until, and the main looper is advanced by hand to step the
 * countdown.
 */
package com.mj.tv.appstore.activity;

import static com.mj.Await.pictureWidth;
import static com.mj.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.manager.prefs.PrefsManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.view.CircleProgressbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageActivityTest {

    /**
     * getResource gives null for a name that is not on the classpath, so a wrong name fails here
     * with a NullPointerException rather than as a picture that never loads.
     */
    private static String picture(String name) {
        return ActivityPageActivityTest.class.getResource("/com/mj/sdk/api/" + name).toString();
    }

    /**
     * Holds every controller open builds, in build order, so closeScreens can take each through
     * the rest of its lifecycle once the test ends.
     */
    private final List<ActivityController<ActivityPageActivity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<ActivityPageActivity> controller : opened) {
            // setup left each screen resumed, so pause must come before stop and destroy, the
            // order the Android lifecycle expects.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Extras are read as name, value pairs: open("adPic", a, "btnPic", b) puts adPic=a and
     * btnPic=b. An odd count throws ArrayIndexOutOfBoundsException when the last name looks for
     * its value.
     */
    private ActivityPageActivity open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPageActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The intent goes to buildActivity so the activity's getIntent sees the extras; the
        // controller is recorded before setup runs.
        ActivityController<ActivityPageActivity> controller = Robolectric.buildActivity(ActivityPageActivity.class, intent);
        opened.add(controller);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // attached, laid out and able to hold focus.
        return controller.setup().get();
    }

    /**
     * Writes the three session values the order path reads; both payment tests expect them back
     * unchanged as string extras.
     */
    private static void storeSession() {
        PrefsManager.put(RuntimeEnvironment.getApplication(), "apkType", "XXKT");
        PrefsManager.put(RuntimeEnvironment.getApplication(), "channelType", "DangBei");
        PrefsManager.put(RuntimeEnvironment.getApplication(), "JSESSIONID", "s1");
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void popupShowsAdOrderButtonVideoAndCountdown() throws Exception {
        // All three extras are given, so the order button and the video frame are both expected.
        // file:/ad.mp4 need not exist, because the video's prepared callback is fired by hand
        // further down.
        ActivityPageActivity activity = open("adPic", picture("bg.png"), "btnPic", picture("logo.png"), "adVieo", "file:/ad.mp4");
        ImageView ad = activity.findViewById(R.id.view_activity_activity_pop);
        ImageView order = activity.findViewById(R.id.tv_activity_pop_order_iv);

        // Positions are compared only once both pictures report a nonzero width, since the layout
        // being checked holds the loaded pictures.
        until(() -> pictureWidth(ad) > 0 && pictureWidth(order) > 0);
        assertTrue(order.isShown());
        // the order button stands below the ad picture, within the screen
        int[] adAt = new int[2], orderAt = new int[2];
        ad.getLocationOnScreen(adAt);
        order.getLocationOnScreen(orderAt);
        // The ad's bottom edge (top plus height) must not pass the order button's top, and the
        // button's bottom must lie inside the decor view of the 960x540dp landscape screen the
        // qualifier sets.
        assertTrue(adAt[1] + ad.getHeight() <= orderAt[1]
                && orderAt[1] + order.getHeight() <= activity.getWindow().getDecorView().getHeight());

        // The video frame has no id of its own; it is the container's first child, and without
        // adVieo the container stays empty (see the next test).
        View video = ((ViewGroup) activity.findViewById(R.id.rl_activity_popup_videoview)).getChildAt(0);
        assertTrue(video instanceof VideoView);
        // Width and height are read from the layout params, the size the activity asked for, not
        // the measured size.
        assertEquals(600, video.getLayoutParams().width);
        assertEquals(400, video.getLayoutParams().height);
        // The video must not take focus; firing its OnPreparedListener by hand, as the player
        // would once the file is ready, is what moves focus to the order button.
        assertFalse(video.isFocusable());
        shadowOf((VideoView) video).getOnPreparedListener().onPrepared(null);
        assertTrue(order.isFocused());

        CircleProgressbar countdown = activity.findViewById(R.id.activity_popup_time_tv);
        // listenerWhat and progress are private fields of CircleProgressbar, so they are read by
        // reflection.
        assertEquals(1, (int) ReflectionHelpers.getField(countdown, "listenerWhat"));
        // the ring may have begun while the pictures loaded: count its steps from here
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first runs the work already posted, so begun is the settled starting value and
        // the counts below measure only the time idled from here.
        int begun = ReflectionHelpers.getField(countdown, "progress");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds must add exactly 50, ten per second. If begun is 3, the ring reads 53 here
        // and six more seconds would give 113, so the check for exactly 100 shows progress stops
        // at its end.
        assertEquals(begun + 50, (int) ReflectionHelpers.getField(countdown, "progress"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(100, (int) ReflectionHelpers.getField(countdown, "progress"));
    }

    @Test
    public void withoutButtonPictureTheAdKeepsFocus() {
        // Only adPic is given: no btnPic and no adVieo.
        ActivityPageActivity activity = open("adPic", picture("bg.png"));

        // Without btnPic the order button is GONE rather than blank, focus stays on the ad, and
        // without adVieo no video child is added.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_activity_pop_order_iv).getVisibility());
        assertTrue(activity.findViewById(R.id.view_activity_activity_pop).isFocused());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rl_activity_popup_videoview)).getChildCount());
    }

    @Test
    public void orderWithoutProductOpensThePaymentScreen() {
        storeSession();
        // days is stored as the int 30 but expected in the payment intent as the string extra
        // "30".
        PrefsManager.put(RuntimeEnvironment.getApplication(), "days", 30);
        PrefsManager.put(RuntimeEnvironment.getApplication(), "packageName", "com.example.course");
        ActivityPageActivity activity = open("adPic", picture("bg.png"));

        // With no productId the ad itself is the order control, and the payment screen is already
        // started right after the click, with no waiting.
        activity.findViewById(R.id.view_activity_activity_pop).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Payment_V2_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("XXKT", started.getStringExtra("apkType"));
        assertEquals("DangBei", started.getStringExtra("channelType"));
        assertEquals("s1", started.getStringExtra("JSESSIONID"));
        assertEquals("30", started.getStringExtra("days"));
        assertEquals("com.example.course", started.getStringExtra("packageName"));
    }

    @Test
    public void orderWithProductPaysForItAndReportsTheResult() throws Exception {
        storeSession();
        ActivityPageActivity activity = open("adPic", picture("bg.png"), "btnPic", picture("logo.png"), "productId", "set_apk_1_2");

        activity.findViewById(R.id.tv_activity_pop_order_iv).performClick();
        // Here the payment screen starts only after work that completes later, so the test waits
        // until a start for a result is queued.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Payment_V2_Activity.class.getName(), started.intent.getComponent().getClassName());
        // number is read as an int extra with 0 as fallback, so a missing extra also fails this
        // check.
        assertEquals(1, started.intent.getIntExtra("number", 0));

        // A result whose back extra is 0 gives the failure toast and leaves the screen open.
        shadowOf(activity).receiveResult(started.intent, started.requestCode, new Intent().putExtra("back", 0));
        assertEquals("支付失败！！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A back of -1 gives the success toast, finishes the screen and sets 999 as the result
        // code handed to its own caller.
        shadowOf(activity).receiveResult(started.intent, started.requestCode, new Intent().putExtra("back", -1));
        assertEquals("支付成功!!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(999, shadowOf(activity).getResultCode());
    }
}
