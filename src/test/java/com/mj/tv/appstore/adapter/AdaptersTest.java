/*
 * Exercises the store's list and grid adapters on a home screen under Robolectric. Each adapter
 * gets JSON built from templates, is hosted in a RecyclerView or ListView laid out at 1920x1080
 * pixels, and its rows are checked for the picture they loaded, focus behaviour, per-density sizes
 * and the intent a click starts. openHome builds XXKTZSHomePageActivity before every test and adds
 * a PageFocusHandler whose focusListener records into focusedRows, so the values cards report on
 * focus can be read back. Pictures are classpath PNGs of known widths, so a width proves which
 * picture a row loaded.
 */
package com.mj.tv.appstore.adapter;

import static com.mj.Await.pictureWidth;
import static com.mj.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mj.payment.util.JsonUtil;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.activity.XXKTZSHomePageActivity;
import com.mj.tv.appstore.activity.page.PageFocusHandler;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.Ztgroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    // product1.png, product2.png and product3.png are 120, 110 and 100 pixels wide
    private static final String ROW = "{'lists':[{'picture':'%1','entityId':'e0','linkrule':'l0'},"
            + "{'picture':'%2','entityId':'e1','linkrule':'l1'},{'picture':'%3','entityId':'e2','linkrule':'l2'},"
            + "{'picture':'%1','entityId':'e3','linkrule':'l3'}]}";
    /**
     * Course template: entry 0 has only a coursekind and is expected to render as a kind header,
     * entry 1 has both pictureHd (%1, 120 wide) and pictureSd (%3, 100 wide), and entry 2 has only
     * pictureSd. Single quotes keep the Java literal readable; json swaps them for double quotes.
     */
    private static final String COURSE = "{'resultRes':[{'isFree':1,'coursekind':{'kindname':'语文'}},"
            + "{'isFree':0,'sourceid':'v1','title':'t1','pictureHd':'%1','pictureSd':'%3'},"
            + "{'isFree':1,'sourceid':'v2','title':'t2','pictureSd':'%3'}]}";

    /**
     * Rebuilt before every test; adapters get it as their context, and its shadow records the
     * activities that card clicks start.
     */
    private Activity home;
    /**
     * Values handed to focus listeners, in arrival order; a list so a test can check both the
     * values and how many arrived.
     */
    private final List<Integer> focusedRows = new ArrayList<>();

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(XXKTZSHomePageActivity.class).setup().get();
        // The recorder's focusListener appends each reported value to focusedRows, so a test can
        // assert what a focused card reported.
        PageFocusHandler recorder = new PageFocusHandler();
        recorder.focusListener = focusedRows::add;
        XXKTZSHomePageActivity.pages.add(recorder);
    }

    /**
     * Resource URL of product1.png to product3.png; a missing file makes getResource return null
     * and toString throw.
     */
    private static String picture(int i) {
        return AdaptersTest.class.getResource("/com/mj/sdk/api/product" + i + ".png").toString();
    }

    /**
     * Turns a template into an object: single quotes become double quotes, then each %1 to %3
     * becomes the URL of product1 to product3, so 'picture':'%2' becomes "picture":"<URL of
     * product2.png>", and JsonUtil parses the result into cls.
     */
    private static <T> T json(String template, Class<T> cls) {
        String json = template.replace('\'', '"');
        for (int i = 1; i <= 3; i++) {
            json = json.replace("%" + i, picture(i));
        }
        return JsonUtil.fromJson(json, cls);
    }

    /**
     * EXACTLY specs force 1920 by 1080 pixels whatever the content, and layout at the origin then
     * makes the list create and bind the rows that fit, which row and find rely on.
     */
    private static <V extends ViewGroup> V layout(V list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    private static <V extends ViewGroup> V host(V list, Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        return layout(list);
    }

    private ListView list(android.widget.BaseAdapter adapter) {
        ListView list = new ListView(home);
        list.setAdapter(adapter);
        return host(list, home);
    }

    /**
     * getChildAt counts the children now laid out, so position equals the adapter position only
     * while the list is scrolled to the top, as it is after layout here.
     */
    private static <V extends View> V row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private RecyclerView rows(RecyclerView.Adapter adapter) {
        RecyclerView rows = new RecyclerView(home);
        rows.setLayoutManager(new LinearLayoutManager(home));
        rows.setAdapter(adapter);
        return host(rows, home);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so position
     * must be one of the rows that fit in 1080 pixels.
     */
    private static <V extends View> V find(RecyclerView rows, int position, int id) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static View card(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the card and expects LayerPageActivity, with the entry's entityId as ztid and its
     * linkrule as otherApkType.
     */
    private void assertOpensLayerPage(View card, String ztid, String linkrule) {
        card.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LayerPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ztid, started.getStringExtra("ztid"));
        assertEquals(linkrule, started.getStringExtra("otherApkType"));
    }

    @Test
    public void homeRegistersItsPageForTheCardsFocusReports() {
        // openHome has added a PageFocusHandler to pages, so the first registered page must be
        // one.
        assertTrue(XXKTZSHomePageActivity.pages.get(0) instanceof PageFocusHandler);
        RecyclerView rows = rows(new ImageListAdapter(home, 3, json(ROW, ConfigVO.class), 0));
        card(rows, 0).requestFocus();
        assertTrue(card(rows, 0).isFocused());
    }

    @Test
    public void imageListCardsLoadFocusAndOpenTheLayerPage() throws Exception {
        RecyclerView rows = rows(new ImageListAdapter(home, 3, json(ROW, ConfigVO.class), 1));
        // Row 1 must show product2 (110 wide) and row 3 product1 again (120), so each row loads
        // its own entry's picture and rows are entries in order.
        until(() -> pictureWidth(find(rows, 1, R.id.image2)) == 110 && pictureWidth(find(rows, 3, R.id.image2)) == 120);

        // Focusing card 2 shows its overlay and makes the recorder receive exactly one value, 3.
        card(rows, 2).requestFocus();
        assertEquals(View.VISIBLE, find(rows, 2, R.id.image).getVisibility());
        assertEquals(List.of(3), focusedRows);
        card(rows, 1).requestFocus();
        // Once focus moves to card 1, card 2's overlay is INVISIBLE, hidden but still taking its
        // space.
        assertEquals(View.INVISIBLE, find(rows, 2, R.id.image).getVisibility());

        // Card 3 opens entry 3, e3 and l3, so this adapter drops no entries.
        assertOpensLayerPage(card(rows, 3), "e3", "l3");
    }

    @Test
    public void upFocusIdsMarkTheFirstRowOfColumns() {
        // With the extra argument 2, the first three cards carry up id 69907; without it only card
        // 0 does. All later cards keep NO_ID.
        RecyclerView three = rows(new ImageListAdapter(home, 0, json(ROW, ConfigVO.class), 3, 2));
        RecyclerView one = rows(new ImageListAdapter(home, 0, json(ROW, ConfigVO.class), 2));
        for (int position = 0; position < 4; position++) {
            assertEquals(position < 3 ? 69907 : View.NO_ID, card(three, position).getNextFocusUpId());
            assertEquals(position < 1 ? 69907 : View.NO_ID, card(one, position).getNextFocusUpId());
        }
    }

    @Test
    public void categoryCardsSkipTheFirstEntry() throws Exception {
        // CategoryCardAdapter over the four-entry ROW reports three items because it drops entry
        // 0.
        RecyclerView rows = rows(new CategoryCardAdapter(home, 2, json(ROW, ConfigVO.class), 1));
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 shows product2 (entry 1) and row 2 product1 (entry 3): each row is the entry one
        // further on.
        until(() -> pictureWidth(find(rows, 0, R.id.image2)) == 110 && pictureWidth(find(rows, 2, R.id.image2)) == 120);
        // Only the first category card carries an up id, 69906.
        assertEquals(69906, card(rows, 0).getNextFocusUpId());
        assertEquals(View.NO_ID, card(rows, 1).getNextFocusUpId());

        // on a phone image2 is 175 high and image shows only while the card has focus
        assertEquals(175, find(rows, 0, R.id.image2).getLayoutParams().height);
        assertEquals(View.GONE, find(rows, 0, R.id.image).getVisibility());
        card(rows, 0).requestFocus();
        assertEquals(View.VISIBLE, find(rows, 0, R.id.image).getVisibility());
        // The focus report here is the single value 2.
        assertEquals(List.of(2), focusedRows);

        // Card 0 opens entry 1, e1 and l1, the same one-entry shift.
        assertOpensLayerPage(card(rows, 0), "e1", "l1");
    }

    @Test
    @Config(qualifiers = "television-hdpi")
    public void categoryCardHeightsFollowDensityBandsOnTv() {
        // Cards are built with onCreateViewHolder outside any list, after a density change each
        // time, so each holder's inflated layout reflects the density in force.
        Context app = RuntimeEnvironment.getApplication();
        CategoryCardAdapter adapter = new CategoryCardAdapter(app, 0, json(ROW, ConfigVO.class), 0);
        // Each leading plus adds the density to the television qualifier already in force, so only
        // the density changes between passes.
        String[] densities = {"+hdpi", "+400dpi", "+xhdpi", "+xxhdpi"};
        // Heights in pixels per density: hdpi keeps WRAP_CONTENT, 400dpi 220, xhdpi 180 and xxhdpi
        // 240, so they do not rise steadily with density.
        int[] heights = {ViewGroup.LayoutParams.WRAP_CONTENT, 220, 180, 240};
        for (int i = 0; i < densities.length; i++) {
            RuntimeEnvironment.setQualifiers(densities[i]);
            View card = adapter.onCreateViewHolder(new FrameLayout(app), 0).itemView;
            // The density string is the assertion message, naming the pass that failed.
            assertEquals(densities[i], heights[i], card.findViewById(R.id.image2).getLayoutParams().height);
            assertEquals(densities[i], heights[i], card.findViewById(R.id.image).getLayoutParams().height);
        }
    }

    @Test
    public void courseCardsAndKindHeaders() throws Exception {
        Course course = json(COURSE, Course.class);
        Ztgroup group = JsonUtil.fromJson("{\"zhztinfoid\":\"z1\"}", Ztgroup.class);
        // CourseAdapter gets gradeid g1, the group whose zhztinfoid z1 becomes ztid, the course,
        // the numbers 4 and 2, and focusedRows::add as its focus listener.
        CourseAdapter adapter = new CourseAdapter(home, "g1", group, course, 4, 2, focusedRows::add);
        RecyclerView rows = rows(adapter);

        // Row 0 has only a kind, so its course body is GONE and its kind text shows in black at 15
        // pixels at the default density; the header is not clickable yet still carries up id
        // 559244.
        assertEquals(View.GONE, find(rows, 0, R.id.relativeLayout).getVisibility());
        TextView kind = find(rows, 0, R.id.text);
        assertTrue(kind.isShown());
        assertEquals("语文", kind.getText().toString());
        assertEquals(15f, kind.getTextSize(), 0f);
        assertEquals(Color.BLACK, kind.getCurrentTextColor());
        assertFalse(card(rows, 0).isClickable());
        assertEquals(559244, card(rows, 0).getNextFocusUpId());

        // Row 1 loads the 120-wide pictureHd although it also has a pictureSd; row 2, which has
        // only pictureSd, loads the 100-wide one.
        until(() -> pictureWidth(find(rows, 1, R.id.item_ll_layout_iv_course_datails_img)) == 120
                && pictureWidth(find(rows, 2, R.id.item_ll_layout_iv_course_datails_img)) == 100);
        assertEquals("t1", ((TextView) find(rows, 1, R.id.item_ll_layout_tv_course_datails_title)).getText().toString());
        // The free badge is expected on row 1 and not on row 2.
        assertTrue(find(rows, 1, R.id.item_course_datails_isfree).isShown());
        assertFalse(find(rows, 2, R.id.item_course_datails_isfree).isShown());

        // a detached view takes no focus in Robolectric's touch mode, so the attached holder is rebound
        adapter.setSelectedPosition(1);
        adapter.onBindViewHolder(rows.findViewHolderForAdapterPosition(1), 1);
        assertTrue(card(rows, 1).isFocused());
        // Focus moves on to card 2, so the recorder holds 1 from the rebound card and then 2, the
        // values here matching the positions; card 2 then draws the focus background.
        card(rows, 2).requestFocus();
        assertEquals(List.of(1, 2), focusedRows);
        assertNotNull(find(rows, 2, R.id.view_item_course_datails_focus).getBackground());

        // Clicking course 1 starts AuthPageActivity with its sourceid as videoid, the adapter's
        // gradeid, the group's zhztinfoid as ztid, IS_FREE true, orderFrom topicsPage, and the
        // whole Course, header entry included, so three entries.
        card(rows, 1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v1", started.getStringExtra("videoid"));
        assertEquals("g1", started.getStringExtra("gradeid"));
        assertEquals("z1", started.getStringExtra("ztid"));
        assertTrue(started.getBooleanExtra("IS_FREE", false));
        assertEquals("topicsPage", started.getStringExtra("orderFrom"));
        assertEquals(3, ((Course) started.getSerializableExtra("course")).getResultRes().size());
    }

    @Test
    @Config(qualifiers = "large-xhdpi")
    public void kindHeadersOnLargeScreensAt320DpiAreSize20() {
        // With a null group and the numbers 0 and 1, on a large xhdpi screen.
        RecyclerView rows = rows(new CourseAdapter(home, "g1", null, json(COURSE, Course.class), 0, 1, focusedRows::add));
        TextView kind = find(rows, 0, R.id.text);
        // 40 pixels is size 20 at the xhdpi scale of 2; the header text is still not shown in this
        // setup.
        assertEquals(40f, kind.getTextSize(), 0f);
        assertFalse(kind.isShown());
    }

    @Test
    public void listRowsShowPictureTitleBadgeAndTheSelectedHighlight() throws Exception {
        Course course = json(COURSE, Course.class);
        // The two course list adapters get the same Course and are held to the same row checks;
        // TopicsAdapter gets a one-element list of picture URLs.
        CourseDetailAdapter detail = new CourseDetailAdapter(home, course);
        CourseFragmentAdapter fragment = new CourseFragmentAdapter(home, course);
        TopicsAdapter topics = new TopicsAdapter(home, List.of(picture(2)));
        ListView details = list(detail);
        ListView fragments = list(fragment);
        ListView topicList = list(topics);
        for (ListView list : new ListView[]{details, fragments}) {
            until(() -> pictureWidth(row(list, 1, R.id.item_ll_layout_iv_course_datails_img)) == 120
                    && pictureWidth(row(list, 2, R.id.item_ll_layout_iv_course_datails_img)) == 100);
            assertEquals("t1", ((TextView) row(list, 1, R.id.item_ll_layout_tv_course_datails_title)).getText().toString());
            assertTrue(row(list, 1, R.id.item_course_datails_isfree).isShown());
            assertFalse(row(list, 2, R.id.item_course_datails_isfree).isShown());
        }
        until(() -> pictureWidth(row(topicList, 0, R.id.iv_item_topics_product)) == 110);
        // The single topic row loads product2 (110 wide) and carries up id 2184.
        assertEquals(2184, row(topicList, 0, R.id.iv_item_topics_product).getNextFocusUpId());

        // Selections are set on the adapters, then each list is laid out again so its rows are
        // bound with the selection.
        detail.setSelectedPosition(1);
        fragment.setSelectedPosition(1);
        topics.setSelectedPosition(0);
        for (ListView list : new ListView[]{details, fragments, topicList}) {
            layout(list);
        }
        // The selected row gets the focus background, in the detail list with a left padding of 50
        // pixels; the unselected row has none.
        assertNotNull(row(details, 1, R.id.view_item_course_datails_focus).getBackground());
        assertEquals(50, row(details, 1, R.id.view_item_course_datails_focus).getPaddingLeft());
        assertNull(row(details, 2, R.id.view_item_course_datails_focus).getBackground());
        assertNotNull(row(fragments, 1, R.id.view_item_course_datails_focus).getBackground());
        assertNull(row(fragments, 2, R.id.view_item_course_datails_focus).getBackground());
        assertNotNull(row(topicList, 0, R.id.iv_item_topics_product_focus).getBackground());
    }

    @Test
    public void emptyAndPlaceholderAdaptersHaveNoRows() {
        // A null Course or picture list gives zero rows rather than an exception, and the adapters
        // built without arguments start empty.
        assertEquals(0, new CourseDetailAdapter(home, null).getCount());
        assertEquals(0, new CourseFragmentAdapter(home, null).getCount());
        assertEquals(0, new TopicsAdapter(home, null).getCount());
        assertEquals(0, new CourseAdapter(home, "g1", null, null, 0, 1, null).getItemCount());
        assertEquals(0, new ConfigAdapter().getItemCount());
        assertEquals(0, new ConfigGridAdapter().getItemCount());
        assertEquals(0, new PlaceholderAdapter().getItemCount());
    }
}
