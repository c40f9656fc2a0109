/*
 * A Robolectric test used as a launcher. It builds an intent for the app's launcher activity or
 * for the class named by the activity system property, and copies every extra.* property into it
 * as a string extra. It then creates and fully sets up that activity and lets the main looper run
 * for about a second. Last, it prints the visible view tree with resource names, class names and
 * any text.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric hosts the app, starts the launcher activity (or -Dactivity= with
 * -Dextra.KEY=VALUE string extras) on a 1920x1080 TV screen and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty activity property means the launcher intent; otherwise the name is taken as a
        // class in the app's package.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                // Example: -Dextra.days=30 adds the string extra days with the value 30.
                intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
            }
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the screen visible; 960 by 540 dp at
        // xhdpi's 2x density is 1920 by 1080 pixels.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Ten rounds of sleeping, then idling, give background threads about a second to post
        // work, which each idle runs on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen of " + cls.getName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package, 0x7f in the top byte, have their names
        // looked up; framework and generated ids print as -.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
