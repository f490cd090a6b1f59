/*
 * Exercises finding parking on the map, the park lists, a single park on the map, voice input and
 * shared parking. setUp logs in, opens MainActivity, waits for the cached park list and parses it
 * into parks. Every test takes its expected names, coordinates and counts from parks, and each
 * relies on overlay i standing for parks.get(i). locate sets the device's last GPS fix, and loaded
 * waits out a map screen's delayed marker load. map, enter and drawable reach a screen's map,
 * search box and image resource.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.started;
import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lorraria.epark.car.ParkInfoListActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.shareParking.ShareParkListActivity;
import com.lorraria.epark.shareParking.ShareParkingActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;
import com.lorraria.epark.yueka.ShowParkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** Find parking on the map, the park lists, one park on the map, voice input and shared parking. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private MainActivity main;
    /**
     * The parsed park list, one map per park, keyed by fields such as parkName, parkId, yaxisMap
     * and xaxisMap.
     */
    private ArrayList<HashMap<String, String>> parks;

    @Before
    public void setUp() throws Exception {
        // Cleared first, because the list-pick test expects Data's seclat to be empty after
        // recentring.
        Data.setSeclat("");
        Server.login("13600000001", "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The park list arrives in the background, so the test waits until something is cached
        // before parsing it.
        waitFor(() -> !"".equals(SPUtils.get(main, "parkInfoMapList", "")));
        parks = Util.JsonStringToArrayList((String) SPUtils.get(main, "parkInfoMapList", ""));
    }

    /** The user's position, as the device reports it. */
    private static void locate(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        // Set on the shadow LocationManager; a test that never calls locate gets the no-position
        // toast instead.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** Waits out a map screen's delayed marker load. */
    private static <T extends Activity> ActivityController<T> loaded(ActivityController<T> c) throws Exception {
        // Sleeps 1.1 s of real time, then runs 1 s of main-looper time. This covers a delay kept
        // on another thread as well as one posted to the looper.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c;
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    private static void enter(Activity a, String words) {
        EditText et = (EditText) a.findViewById(R.id.et_search);
        et.setText(words);
        // Only the key-down of Enter is sent, and that alone starts the search.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static int drawable(Activity a, int id) {
        // Compares the resource id the drawable was created from, so the tests check which icon is
        // shown without comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void findParkingShowsMarkersPanelTogglesAndNavigates() throws Exception {
        locate(32.05, 118.78);
        main.findViewById(R.id.btn_findpark).performClick();
        Search_Park_Activity a = loaded(started(main, Search_Park_Activity.class)).get();
        BaiduMap map = map(a);
        // One marker per park, with the map centred on the located latitude 32.05.
        assertEquals(parks.size(), map.getOverlays().size());
        assertEquals(32.05, map.getMapStatus().target.latitude, 1e-9);

        map.performMarkerClick((Marker) map.getOverlays().get(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping marker 1 fills the panel from parks.get(1) and shows it.
        assertEquals(parks.get(1).get("parkName"), text(a, R.id.tx_parkname));
        assertEquals(parks.get(1).get("address"), text(a, R.id.tx_address));
        assertEquals(View.VISIBLE, a.findViewById(R.id.parkinfo_headlayout1).getVisibility());

        View panel = a.findViewById(R.id.parkinfo_headlayout);
        a.findViewById(R.id.img_pullup).performClick();
        // The pull-up button switches the panel height between 260 dp and 75 dp, converted with
        // the screen's own dip2px.
        assertEquals(Search_Park_Activity.dip2px(a, 260), panel.getLayoutParams().height);
        a.findViewById(R.id.img_pullup).performClick();
        assertEquals(Search_Park_Activity.dip2px(a, 75), panel.getLayoutParams().height);

        a.findViewById(R.id.img_price).performClick();
        // Each price click swaps the icon, and the marker count stays the same.
        assertEquals(R.drawable.image_zhaochewei_park_f, drawable(a, R.id.img_price));
        assertEquals(parks.size(), map.getOverlays().size());
        a.findViewById(R.id.img_price).performClick();
        assertEquals(R.drawable.image_zhaichewei_price_f, drawable(a, R.id.img_price));

        a.findViewById(R.id.img_road_condition).performClick();
        assertTrue(map.isTrafficEnabled());
        a.findViewById(R.id.img_road_condition).performClick();
        assertFalse(map.isTrafficEnabled());

        a.findViewById(R.id.img_navigate).performClick();
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        // The origin is the located position; the destination puts the park's yaxisMap first as
        // latitude and xaxisMap as longitude.
        assertEquals("latlng:32.05,118.78|name:起点", navi.getData().getQueryParameter("origin"));
        assertEquals("latlng:" + parks.get(1).get("yaxisMap") + "," + parks.get(1).get("xaxisMap") + "|name:终点",
                navi.getData().getQueryParameter("destination"));

        // Tapping the map away from a marker hides the panel and the navigate button.
        map.performMapClick(new LatLng(32.06, 118.79));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.parkinfo_headlayout1).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.img_navigate).getVisibility());
    }

    @Test
    public void withoutFixOrNameTheCodesToastsShow() throws Exception {
        main.findViewById(R.id.btn_findpark).performClick();
        Search_Park_Activity a = loaded(started(main, Search_Park_Activity.class)).get();
        assertEquals(parks.size(), map(a).getOverlays().size());
        map(a).performMarkerClick((Marker) map(a).getOverlays().get(0));
        // With no location set, navigating only toasts.
        a.findViewById(R.id.img_navigate).performClick();
        assertEquals("获取不到当前位置，请重新进入", Server.toastNow());
        // A search of only spaces counts as empty and starts no screen.
        enter(a, "  ");
        assertEquals("没有输入停车场名称", Server.toastNow());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void searchByNameOpensMatchingParksAndARowOpensThatPark() throws Exception {
        String name = parks.get(1).get("parkName");
        main.findViewById(R.id.btn_findpark).performClick();
        Search_Park_Activity a = loaded(started(main, Search_Park_Activity.class)).get();
        // Searches by the first two characters of park 1's name and expects exactly one match, so
        // the test data must give no other park those two characters.
        enter(a, name.substring(0, 2));
        Intent list = shadowOf(a).peekNextStartedActivity();
        // The laiyuan extra tells ParkInfoListActivity that the list comes from a name search.
        assertEquals("ParkInfoListActivity_genjumingchen", list.getStringExtra("laiyuan"));
        ParkInfoListActivity l = next(a, ParkInfoListActivity.class);
        ListView lv = (ListView) l.findViewById(R.id.lv);
        assertEquals(1, lv.getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(name, text(row, R.id.tv_tingchechang));
        lv.performItemClick(row, 0, 0);
        Intent show = shadowOf(l).getNextStartedActivity();
        assertEquals(ShowParkActivity.class.getName(), show.getComponent().getClassName());
        // Tapping a row opens ShowParkActivity with that park's parkId.
        assertEquals(parks.get(1).get("parkId"), show.getStringExtra("parkId"));
    }

    @Test
    public void listAllThenShowOneParkWithNavigation() throws Exception {
        locate(32.05, 118.78);
        main.findViewById(R.id.btn_findpark).performClick();
        Search_Park_Activity a = loaded(started(main, Search_Park_Activity.class)).get();
        map(a).performMarkerClick((Marker) map(a).getOverlays().get(1));
        // The list button shows every park.
        a.findViewById(R.id.img_liebiao).performClick();
        ParkInfoListActivity l = next(a, ParkInfoListActivity.class);
        ListView lv = (ListView) l.findViewById(R.id.lv);
        assertEquals(parks.size(), lv.getCount());
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);

        ShowParkActivity s = loaded(started(l, ShowParkActivity.class)).get();
        // Opening a single park finishes the find-parking screen.
        assertTrue(a.isFinishing());
        assertEquals(parks.get(2).get("parkName"), text(s, R.id.tx_parkname));
        // The single-park screen names both payment options for park 2 and still draws one marker
        // per park.
        assertEquals("在线支付,无感支付", text(s, R.id.tx_wuganzhifu));
        assertEquals(parks.size(), map(s).getOverlays().size());
        s.findViewById(R.id.img_navigate).performClick();
        Intent navi = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        assertEquals("latlng:" + parks.get(2).get("yaxisMap") + "," + parks.get(2).get("xaxisMap") + "|name:终点",
                navi.getData().getQueryParameter("destination"));
    }

    @Test
    public void pickingFromTheSearchResultListRecentresTheMap() throws Exception {
        main.findViewById(R.id.btn_findpark).performClick();
        ActivityController<Search_Park_Activity> c = loaded(started(main, Search_Park_Activity.class));
        Search_Park_Activity a = c.get();
        a.findViewById(R.id.img_search).performClick();
        // The pause stands for the find screen going into the background while the list screen is
        // open.
        c.pause();
        ParkListActivity l = next(a, ParkListActivity.class);
        LinearLayout rows = (LinearLayout) l.findViewById(R.id.layout_list_park);
        assertEquals(parks.size(), rows.getChildCount());
        assertEquals(parks.get(2).get("parkName"), text(rows.getChildAt(2), R.id.tx_park_name));
        assertEquals("剩余车位数：" + parks.get(2).get("freePark") + "个", text(rows.getChildAt(2), R.id.tx_remain_park));
        assertEquals("营业时间：08:00-23:00", text(rows.getChildAt(2), R.id.tx_work_time));
        // Picking row 2 finishes the list screen.
        rows.getChildAt(2).performClick();
        assertTrue(l.isFinishing());

        // On resume the map centres on park 2 at zoom 17, seclat is left empty again, and the
        // markers stay one per park.
        c.resume();
        MapStatus status = map(a).getMapStatus();
        assertEquals(Double.parseDouble(parks.get(2).get("yaxisMap")), status.target.latitude, 1e-9);
        assertEquals(Double.parseDouble(parks.get(2).get("xaxisMap")), status.target.longitude, 1e-9);
        assertEquals(17f, status.zoom, 0f);
        assertEquals("", Data.getSeclat());
        assertEquals(parks.size(), map(a).getOverlays().size());
    }

    @Test
    public void voiceInputFillsTheSearchBox() throws Exception {
        main.findViewById(R.id.btn_findpark).performClick();
        Search_Park_Activity a = loaded(started(main, Search_Park_Activity.class)).get();
        ((EditText) a.findViewById(R.id.et_search)).setText("旧的");
        a.findViewById(R.id.img_voice).performClick();
        // The voice button opens a dialog whose android.R.id.edit field holds the words heard.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(android.R.id.edit)).setText("新街口");
        // button1 is the positive button; its text replaces whatever the search box held.
        d.findViewById(android.R.id.button1).performClick();
        assertEquals("新街口", text(a, R.id.et_search));
    }

    @Test
    public void sharedParkingMapAndItsListRecentre() throws Exception {
        main.findViewById(R.id.btn_sharepark).performClick();
        ActivityController<ShareParkingActivity> c = loaded(started(main, ShareParkingActivity.class));
        ShareParkingActivity a = c.get();
        // The shared-parking screen and its list both receive the stored token as an extra.
        assertEquals(SPUtils.get(main, "token", ""), a.getIntent().getStringExtra("token"));
        assertEquals(parks.size(), map(a).getOverlays().size());
        map(a).performMarkerClick((Marker) map(a).getOverlays().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(parks.get(0).get("parkName"), text(a, R.id.tx_parkname));

        a.findViewById(R.id.img_liebiao).performClick();
        assertEquals(SPUtils.get(main, "token", ""), shadowOf(a).peekNextStartedActivity().getStringExtra("token"));
        c.pause();
        ShareParkListActivity l = next(a, ShareParkListActivity.class);
        ListView lv = (ListView) l.findViewById(R.id.lv);
        assertEquals(parks.size(), lv.getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals(parks.get(1).get("parkName"), text(row, android.R.id.text1));
        // Picking row 1 closes the list, and on resume the map recentres on park 1 at zoom 17.
        lv.performItemClick(row, 1, 1);
        assertTrue(l.isFinishing());
        c.resume();
        assertEquals(Double.parseDouble(parks.get(1).get("yaxisMap")), map(a).getMapStatus().target.latitude, 1e-9);
        assertEquals(17f, map(a).getMapStatus().zoom, 0f);
        assertEquals(parks.size(), map(a).getOverlays().size());
    }

    @Test
    public void parkOpenedWithoutTheFindParkingScreenOrUnknownIdDoesNotCrash() throws Exception {
        // With no find-parking screen instance, opening a park from shared parking must still
        // work.
        Search_Park_Activity.instance = null;
        main.findViewById(R.id.btn_sharepark).performClick();
        ShareParkingActivity a = loaded(started(main, ShareParkingActivity.class)).get();
        enter(a, parks.get(0).get("parkName"));
        ParkInfoListActivity l = next(a, ParkInfoListActivity.class);
        ListView lv = (ListView) l.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShowParkActivity s = loaded(started(l, ShowParkActivity.class)).get();
        assertEquals(parks.get(0).get("parkName"), text(s, R.id.tx_parkname));

        // An unknown parkId coming from YueKaAllParkActivity leaves the panel hidden, but every
        // park's marker is still drawn.
        Intent unknown = new Intent(main, ShowParkActivity.class).putExtra("laiyuan", "YueKaAllParkActivity").putExtra("parkId", "none");
        ShowParkActivity u = loaded(Robolectric.buildActivity(ShowParkActivity.class, unknown).setup()).get();
        assertEquals(View.INVISIBLE, u.findViewById(R.id.parkinfo_headlayout1).getVisibility());
        assertEquals(parks.size(), map(u).getOverlays().size());
    }
}
