/*
 * Checks the coupon list reached from the start screen, with coupons handed to a user through the
 * server's grant endpoint. list waits until the XListView adapter holds the expected rows plus its
 * header and footer. loadMore clicks the footer and runs the looper long enough for the next page
 * to arrive. The tests cover paging through ten coupons at a time, the texts of each row, a list
 * that grows while scrolled, an empty list, and a token the server no longer knows.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/** My coupons: the list the server keeps for the user, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    /** The operator gives the user a coupon. */
    private static void grant(String phone, String name, String usable, String reduce, String rule) throws Exception {
        // Only the name and rule are URL-encoded; phone and dates go in as given, and the amount
        // is always 5, which a row shows as 5元. Empty arguments send empty values.
        Server.post("/elife/do/coupons/grant.do", "phone=" + phone + "&disName=" + URLEncoder.encode(name, "UTF-8")
                + "&couponMoney=5&usableTime=" + usable + "&reduceTime=" + reduce
                + "&useRule=" + URLEncoder.encode(rule, "UTF-8"));
    }

    private static MyCouponActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_coupon).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), i.getComponent().getClassName());
        // Builds the coupon screen from the intent the start screen started, so it gets the same
        // extras a real launch would.
        return Robolectric.buildActivity(MyCouponActivity.class, i).setup().get();
    }

    private static XListView list(MyCouponActivity a, int rows) throws Exception {
        XListView lv = (XListView) a.findViewById(R.id.mycoupon_lv);
        // Position 0 is a header, positions 1 to rows hold coupons, and the last position is the
        // load-more footer; 10 coupons give 12 entries.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 2);
        return lv;
    }

    private static void loadMore(XListView lv) {
        HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
        // Clicking the footer view asks for the next page; 600 ms of looper time lets its delayed
        // work run.
        ad.getView(lv.getCount() - 1, null, lv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void mainEntryOpensCouponsThatPage() throws Exception {
        Server.login("13500000101", "abc123");
        for (int i = 1; i <= 12; i++) {
            grant("13500000101", "停车券" + i, "", "", "");
        }
        MyCouponActivity a = openFromMain();
        // Twelve coupons, newest first: the first page holds ten, with 停车券12 at position 1.
        XListView lv = list(a, 10);
        assertEquals("停车券12", text(lv.getAdapter().getView(1, null, lv), R.id.tv_dis_name));
        loadMore(lv);
        // One load-more brings the other two, so 停车券1 ends at position 12.
        list(a, 12);
        assertEquals("停车券1", text(lv.getAdapter().getView(12, null, lv), R.id.tv_dis_name));
        // all 12 are loaded: load-more is off, so the footer asks for nothing more
        ShadowToast.reset();
        loadMore(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, ShadowToast.shownToastCount());
        // The count stays at 12 coupons plus 2.
        assertEquals(14, lv.getAdapter().getCount());
    }

    @Test
    public void rowsShowValidityStatusAndRule() throws Exception {
        Server.login("13500000102", "abc123");
        grant("13500000102", "洗车券", "2020-01-01", "2020-12-31", "");
        // One coupon has a past date range; the other has no start date, a far-future end, and a
        // rule with a | separator.
        grant("13500000102", "停车券", "", "2099-12-31", "满10元可用|每次限用一张");
        XListView lv = list(openFromMain(), 2);
        View fresh = lv.getAdapter().getView(1, null, lv);
        // A coupon with only an end date shows the 有效期至…结束 form, while one with both dates shows
        // the range.
        assertEquals("有效期至2099-12-31结束", text(fresh, R.id.tv_dis_time));
        assertEquals("未使用", text(fresh, R.id.tv_use_status));
        assertEquals("5元", text(fresh, R.id.tv_dis_cost));
        View old = lv.getAdapter().getView(2, null, lv);
        assertEquals("2020-01-01~2020-12-31", text(old, R.id.tv_dis_time));
        assertEquals("已过期", text(old, R.id.tv_use_status));
        fresh.findViewById(R.id.tv_use_rule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each | in the rule becomes a line break in the rule dialog.
        assertEquals("满10元可用\n每次限用一张",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void loadMoreWhileScrolledDownKeepsTheListInStep() throws Exception {
        Server.login("13500000103", "abc123");
        for (int i = 1; i <= 15; i++) {
            grant("13500000103", "停车券" + i, "", "", "");
        }
        MyCouponActivity a = openFromMain();
        XListView lv = list(a, 10);
        // Scrolls down, then gives the list 100 ms to lay out, so the first visible row is past
        // the top.
        lv.setSelection(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(lv.getFirstVisiblePosition() > 0);
        // the list shown must hear of the new rows (a ListView whose adapter grows unheard may throw)
        final boolean[] told = { false };
        // Registered on the adapter the list shows, so it hears only notices that reach the list
        // itself.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        loadMore(lv);
        // Fifteen coupons: the second page adds the remaining five.
        list(a, 15);
        assertTrue(told[0]);
        // The list keeps its scrolled position after growing.
        assertTrue(lv.getFirstVisiblePosition() > 0);
        assertEquals("停车券1", text(lv.getAdapter().getView(15, null, lv), R.id.tv_dis_name));
    }

    @Test
    public void noCouponsThenExpiredSession() throws Exception {
        Server.login("13500000104", "abc123");
        MyCouponActivity a = openFromMain();
        // A user with no coupons gets the 没有数据 toast.
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        // Replaces the stored token with one the server does not know, so the refresh answers with
        // an expired session.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        a.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The screen sends the user to the login screen with the expired-login toast.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
