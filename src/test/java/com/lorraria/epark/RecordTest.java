/*
 * Covers the parking-history screens. Stays are seeded through the gate record endpoint with
 * computed entry and exit times. Then Park_Record (the side menu's paged list), ParkRecordActivity
 * (the period tabs) and Park_RecordActivity are opened and checked as the answers arrive. Helpers
 * simulate pull gestures on the pull-to-refresh view, find the list of whichever tab fragment is
 * visible, and count data rows behind the header wrapper. Other tests cover empty and
 * expired-token answers, rotation, leaving before an answer, and unparseable answers. Shared
 * helpers such as bound, open, click and post come from CarTest.
 */
package com.lorraria.epark;

import static com.lorraria.epark.CarTest.bound;
import static com.lorraria.epark.CarTest.click;
import static com.lorraria.epark.CarTest.open;
import static com.lorraria.epark.CarTest.post;
import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorraria.epark.car.ParkRecordActivity;
import com.lorraria.epark.car.Park_Record;
import com.lorraria.epark.car.Park_RecordActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Parking history: the side menu's list (paging, refresh, delete) and the four period tabs. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Before
    public void setUp() throws Exception {
        // Data's static flags are reset before each test so a login state set earlier does not
        // carry into the next test's screens.
        Server.start();
        Data.setIsLoginAgain(false);
        Data.setUnlogin(false);
    }

    private static String ago(long minutes) {
        // minutes is a long, so the multiplication by 60000 cannot overflow int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    /** A car park reports a stay of the plate that entered so many days ago and stayed 80 minutes (0: still in). */
    private static void stay(String plate, int daysAgo, int stayed, int amount) throws Exception {
        // Entry is daysAgo days plus 100 minutes back, so daysAgo 1 gives 1540 minutes. Exit is
        // stayed minutes after entry, so stays of up to 100 minutes end in the past. A stayed of 0
        // sends an empty outTime.
        long enter = daysAgo * 1440L + 100;
        post("/gate/do/gate/record.do", "plateNumber", plate, "parkId", "P001", "enterTime", ago(enter),
                "outTime", stayed == 0 ? "" : ago(enter - stayed), "tranAmt", String.valueOf(amount));
    }

    /**
     * Pulling down first scrolls the inner ScrollView to the top, which refreshes. Pulling up
     * first scrolls far past the bottom, which loads the next page. The pull library only reacts
     * at those edges.
     */
    private static void pull(Park_Record a, boolean down) {
        PullToRefreshScrollView v = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
        ((ScrollView) v.getRefreshableView()).scrollTo(0, down ? 0 : 100000);
        // The y path runs from 10 to 1200 for a pull down and the reverse for a pull up. The final
        // value repeats because the UP event lands where the last move ended.
        float[] ys = down ? new float[] { 10, 600, 1200, 1200 } : new float[] { 1200, 600, 10, 10 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // All four events share down time t and are 10 ms apart, at x 50 with meta state 0.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
        }
    }

    /** The rows the visible period tab shows. */
    private static ListView shownList(Activity a) {
        // Only the visible fragment counts, because hidden tab fragments stay in the manager. The
        // method returns null while no fragment is visible yet.
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return (ListView) f.getView().findViewById(R.id.lv);
            }
        }
        return null;
    }

    private static int rows(ListView lv) {
        // The adapter is cast to HeaderViewListAdapter, so the wrapped adapter's count gives data
        // rows without the header. A list with no adapter yet counts as 0 rows.
        return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void historyFromMenuPagesAndRefreshes() throws Exception {
        bound(Server.login("13700000011", "abc123"), "苏E10001");
        // Twelve stays, one per day back, each paying i, so day 1 is the newest and costs 1.
        for (int i = 1; i <= 12; i++) {
            stay("苏E10001", i, 80, i);
        }
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.img_menu).performClick();
        main.findViewById(R.id.parkrecord_layout).performClick();
        Park_Record a = next(main, Park_Record.class);
        LinearLayout list = (LinearLayout) a.findViewById(R.id.layout_park_record);
        // The first page holds 10 rows, newest first. Its first row's 80-minute stay shows as 1
        // hour 20 minutes.
        waitFor(() -> list.getChildCount() == 10);
        View first = list.getChildAt(0);
        assertEquals("新街口地下停车场", text(first, R.id.tx_parkname));
        assertEquals("苏E10001", text(first, R.id.tx_carnumber));
        assertEquals("1元", text(first, R.id.tx_price1));
        assertEquals("时长：1小时20分钟", text(first, R.id.tx_time));
        // Pulling up loads the last 2 rows, ending with day 12's 12. Pulling down reloads page one
        // only, so the count returns to 10.
        pull(a, false);
        waitFor(() -> list.getChildCount() == 12);
        assertEquals("12元", text(list.getChildAt(11), R.id.tx_price1));
        pull(a, true);
        waitFor(() -> list.getChildCount() == 10);
    }

    @Test
    public void longPressDeletesARecordAndReloadsFromPageOne() throws Exception {
        bound(Server.login("13700000012", "abc123"), "苏E10002");
        for (int i = 1; i <= 12; i++) {
            stay("苏E10002", i, 30, i);
        }
        Park_Record a = open(Park_Record.class);
        LinearLayout list = (LinearLayout) a.findViewById(R.id.layout_park_record);
        waitFor(() -> list.getChildCount() == 10);
        pull(a, false);
        waitFor(() -> list.getChildCount() == 12);
        // Deletes the newest stay. The list then reloads from page one, so it holds 10 rows again
        // and starts with day 2's 2.
        list.getChildAt(0).performLongClick();
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("删除成功", Server.toast());
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("2元", text(list.getChildAt(0), R.id.tx_price1));
    }

    @Test
    public void historyByPeriodTabs() throws Exception {
        bound(Server.login("13700000013", "abc123"), "苏E10003");
        // The seeded stays are still in (entered 100 minutes ago), then 6, 8, 60 and 200 days
        // back. The default seven-day tab shows 2 rows, and each longer tab adds one more, which
        // gives expected = 3 + i.
        stay("苏E10003", 0, 0, 0);
        stay("苏E10003", 6, 45, 3);
        stay("苏E10003", 8, 45, 4);
        stay("苏E10003", 60, 45, 5);
        stay("苏E10003", 200, 45, 6);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn_parkrecord).performClick();
        Activity a = next(main, ParkRecordActivity.class);
        waitFor(() -> rows(shownList(a)) == 2);
        ListView lv = shownList(a);
        // Positions are taken on the header wrapper, so 1 is the first data row (the open stay,
        // the newest) and 2 is the 6-day stay.
        View parked = lv.getAdapter().getView(1, null, lv);
        assertEquals("尚未驶出", text(parked, R.id.tx_endtime));
        assertEquals("0.00元", text(parked, R.id.tx_price1));
        assertEquals("时长：45分钟", text(lv.getAdapter().getView(2, null, lv), R.id.tx_time));
        int[] tabs = { R.id.tv_oneMonth, R.id.tv_threeMonth, R.id.tv_all };
        for (int i = 0; i < tabs.length; i++) {
            final int expected = 3 + i;
            a.findViewById(tabs[i]).performClick();
            waitFor(() -> shownList(a) != null && rows(shownList(a)) == expected);
        }
    }

    @Test
    public void emptyOrExpiredAnswers() throws Exception {
        Server.login("13700000016", "abc123");
        // Toasts are reset so one left from an earlier screen cannot satisfy the wait. A new
        // account has no stays, so the tab screen shows the no-data toast.
        ShadowToast.reset();
        open(ParkRecordActivity.class);
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));

        // Saving a token the server rejects makes Park_Record show the expired-login toast, start
        // LoginActivity and clear the saved token.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        Park_Record expired = open(Park_Record.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.get(expired, "token", ""));
    }

    @Test
    public void periodTabsSurviveRotation() throws Exception {
        Server.login("13700000018", "abc123");
        // The seven-day tab adds its fragment on setup and one month adds a second. After
        // recreate, the manager still holds 2, and clicking one month again adds none. Only the
        // all tab adds a third.
        ActivityController<ParkRecordActivity> c = Robolectric.buildActivity(ParkRecordActivity.class).setup();
        c.get().findViewById(R.id.tv_oneMonth).performClick();
        CarTest.settle();
        c.recreate();
        CarTest.settle();
        assertEquals(2, c.get().getFragmentManager().getFragments().size());
        c.get().findViewById(R.id.tv_oneMonth).performClick();
        c.get().findViewById(R.id.tv_all).performClick();
        CarTest.settle();
        assertEquals(3, c.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void leavingBeforeTheAnswer() throws Exception {
        Server.login("13700000019", "abc123");
        int[] tabs = { R.id.tv_sevenDays, R.id.tv_oneMonth, R.id.tv_threeMonth, R.id.tv_all };
        for (int tab : tabs) {
            // Each of the four tabs runs through leaveBeforeTheAnswer with a successful, empty
            // data answer. The lambda builds the screen, clicks the tab and returns the controller
            // to the helper.
            Server.leaveBeforeTheAnswer("{\"isok\":\"000\",\"message\":\"成功\",\"data\":[]}", () -> {
                ActivityController<ParkRecordActivity> c = Robolectric.buildActivity(ParkRecordActivity.class).setup();
                c.get().findViewById(tab).performClick();
                return c;
            });
        }
    }

    @Test
    public void unreadableAnswerShowsParseFailure() throws Exception {
        // The HTML answer applies only inside the try, since answering is AutoCloseable. Each of
        // the three screens must show the parse-failure toast, and toasts are reset per screen so
        // an earlier one cannot satisfy the wait.
        try (AutoCloseable gateway = Server.answering("<html>502 Bad Gateway</html>")) {
            Class<?>[] screens = { Park_RecordActivity.class, ParkRecordActivity.class, Park_Record.class };
            for (Class<?> screen : screens) {
                ShadowToast.reset();
                open(screen.asSubclass(Activity.class));
                waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }
}
