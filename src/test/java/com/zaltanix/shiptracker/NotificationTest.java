/*
 * Exercises the notifications screen against BackendStub on Robolectric. Each test seeds messages
 * for a freshly registered user, opens NotificationActivity with that user id, and waits for its
 * loadTask before reading rows. The helpers form one path: open starts the screen, row lays the
 * list out so a row view exists, and text reads a field from that row. drag feeds touch events to
 * the swipe layout, pulling down to refresh or up to load more. The backend is started before each
 * test and stopped after it.
 */
package com.zaltanix.shiptracker;

import static com.zaltanix.shiptracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zaltanix.shiptracker.pages.notify.NotificationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import api.example.BackendStub;

/** Job 9: the notifications list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Seconds value used as the posted time of every seeded message; the receive time is 100
     * seconds later, and the expected clock strings in the first test rely on both plus the UTC
     * zone set in setUp.
     */
    private static final long POSTED = 1700000000L;
    private BackendStub backend;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Pins the JVM's default zone so the formatted local and receive times come out the same
        // on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        backend = BackendStub.start();
        userId = backend.register("mate@example.com", "pw").userId;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Every call restarts i at 0, so one call names ships "Ship 0", "Ship 1"… with MMSIs
     * "413000000", "413000001"…; several one-message calls therefore all give "Ship 0".
     */
    private void addMessages(int count, String status) {
        for (int i = 0; i < count; i++) {
            backend.addMessage(userId, "41300000" + i, "Ship " + i, status, "Ningbo", POSTED, POSTED + 100, false);
        }
    }

    /**
     * Returns only once the activity's loadTask AsyncTask has finished, because the first page
     * loads on a background thread and the list is not filled before then.
     */
    private NotificationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("userId", userId);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        waitUntil("first page", () -> TestSupport.taskDone(activity, "loadTask"));
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.swipe_target);
    }

    private static SwipeToLoadLayout refreshLayout(Activity activity) {
        return activity.findViewById(R.id.layout_refresh);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
     * measured and laid out at 480 by 800 before each lookup; a position outside that area would
     * give null, which is why the load-more test scrolls to the end before reading the last row.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the layout by dy in four steps and releases; returns the trigger's text before the release. */
    private static String drag(Activity activity, int dy) {
        ViewGroup layout = refreshLayout(activity);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; the moves go to a quarter, half, three quarters and all
        // of dy, so for dy 120 the finger passes y 330, 360, 390 and 420.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int step = 1; step <= 4; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy * step / 4f, 0));
        }
        // Child 0 is read for a downward pull and child 2 for an upward one; the text is taken
        // before ACTION_UP so it shows the prompt for the distance pulled rather than what follows
        // the release.
        TextView trigger = (TextView) layout.getChildAt(dy > 0 ? 0 : 2);
        String text = trigger.getText().toString();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        return text;
    }

    @Test
    public void rowsShowShipStatusRouteAndTimes() {
        // Seeded in the order 9, 2, 1, the rows come back newest first: row 0 carries status "1"
        // (Sail, green), row 1 status "2" (Berthed, orange) and row 2 status "9", which has no
        // label.
        addMessages(1, "9");
        addMessages(1, "2");
        addMessages(1, "1");
        NotificationActivity activity = open();
        assertEquals("2", backend.lastForm("message/getMessageListNew").get("appName"));

        View sail = row(activity, 0);
        assertEquals("Ship 0", text(sail, R.id.tv_notify_title));
        assertEquals("Sail", text(sail, R.id.tv_notify_status));
        assertEquals(activity.getResources().getColor(R.color.green),
                ((TextView) sail.findViewById(R.id.tv_notify_status)).getCurrentTextColor());
        assertEquals("Sail from Ningbo", text(sail, R.id.tv_notify_route));
        assertEquals("2023-11-14 22:13:20", text(sail, R.id.tv_notify_local_time));
        assertEquals("Received at 22:15 Nov 14,2023", text(sail, R.id.tv_notify_receive_time));

        View berthed = row(activity, 1);
        assertEquals("Berthed on Ningbo", text(berthed, R.id.tv_notify_route));
        assertEquals(activity.getResources().getColor(R.color.orange),
                ((TextView) berthed.findViewById(R.id.tv_notify_status)).getCurrentTextColor());
        assertEquals("an unknown status has no label", "", text(row(activity, 2), R.id.tv_notify_status));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLabels() {
        addMessages(1, "3");
        addMessages(1, "1");
        NotificationActivity activity = open();
        // Row 0 is status "1" and row 1 status "3"; in the zh strings the port comes before the
        // sail word but after the anchored word, so word order differs per status.
        assertEquals("Ningbo 起航", text(row(activity, 0), R.id.tv_notify_route));
        assertEquals("锚泊 Ningbo", text(row(activity, 1), R.id.tv_notify_route));
    }

    @Test
    public void emptyViewWhenThereAreNone() {
        NotificationActivity activity = open();
        // With no messages the adapter still reports one item, the empty-notice row, whose whole
        // view is the TextView read below.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.notify_empty), ((TextView) row(activity, 0)).getText().toString());
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        // Two more than one page, so the first load shows exactly PAGE_SIZE rows and a load-more
        // brings the last two.
        addMessages(BackendStub.PAGE_SIZE + 2, "1");
        NotificationActivity activity = open();
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        assertEquals(BackendStub.PAGE_SIZE, adapter.getItemCount());

        // A 40-pixel pull only reaches the start prompt and releases without refreshing; 120
        // pixels shows the release prompt and starts a refresh whose result replaces the rows.
        assertEquals(activity.getString(R.string.refresh_start), drag(activity, 40));
        assertFalse("a short pull does not refresh", refreshLayout(activity).isRefreshing());
        assertEquals(activity.getString(R.string.refresh_before_release), drag(activity, 120));
        assertTrue(refreshLayout(activity).isRefreshing());
        waitUntil("refresh", () -> TestSupport.taskDone(activity, "loadTask"));
        assertEquals("replaced, not appended", BackendStub.PAGE_SIZE, adapter.getItemCount());

        // Scrolling far past the end puts the last row on screen so the upward drag is taken as
        // load-more.
        list(activity).scrollBy(0, 100_000);
        assertEquals(activity.getString(R.string.loading_more_before_release), drag(activity, -120));
        waitUntil("more", () -> adapter.getItemCount() == BackendStub.PAGE_SIZE + 2);
        // The next-page request is keyed by a messageId rather than a page number; here its value
        // is "3".
        assertEquals("3", backend.lastForm("message/getMessageListNew").get("messageId"));
        // Rows are newest first, so the oldest message, Ship 0 from the first loop pass, lands at
        // the final position PAGE_SIZE + 1.
        assertEquals("Ship 0", text(row(activity, BackendStub.PAGE_SIZE + 1), R.id.tv_notify_title));
    }

    @Test
    public void tapHandsTheMessageBackToTheMainPage() throws Exception {
        addMessages(1, "4");
        NotificationActivity activity = open();
        row(activity, 0).performClick();
        // Tapping a row finishes the screen with RESULT_OK and returns the message as JSON under
        // EXTRA_NOTIFY_INFO, carrying the seeded MMSI 413000000 and status "4".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject content = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("EXTRA_NOTIFY_INFO"));
        assertEquals("413000000", content.getString("mmsi"));
        assertEquals("4", content.getString("shipStatus"));
    }
}
