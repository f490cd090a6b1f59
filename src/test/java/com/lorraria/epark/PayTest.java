/*
 * Drives the parking-fee payment screens end to end against the test Server. Each test logs in and
 * records a car's entry through the gate endpoint. It then opens the home screen and follows each
 * started activity with next, using waitFor until the fee, which loads asynchronously, appears.
 * Payments go through WalletTest's sheet and pay helpers. Results are checked on screen (toasts,
 * finishing activities) and in the backend's ledger and lists. setUp must start the Server before
 * any login or post in a test.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.waitFor;
import static com.lorraria.epark.WalletTest.pay;
import static com.lorraria.epark.WalletTest.sheet;
import static com.lorraria.epark.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.lorraria.epark.car.Repalce_Pay_Activity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.fukuan.Jiaofei1Activity;
import com.lorraria.epark.fukuan.JiaofeiActivity;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.Keyboard;
import com.lorraria.epark.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Paying the parking fee of your own car or of another car. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test. The static Data flag is cleared each time because static state
        // outlives one test's activities.
        Server.start();
        Data.setIsLoginAgain(false);
    }

    /** The car park's gate reads the plate of a car that drove in some minutes ago. */
    private static void enter(String plate, String parkId, int minutesAgo) throws Exception {
        // The entry time is the current local time minus minutesAgo. The 60000L literal keeps the
        // product a long, so 130 minutes gives 7,800,000 ms earlier.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // Both values are URL-encoded because the plate holds a Chinese province character and the
        // time holds a space and colons.
        Server.post("/gate/enter", "plateNumber=" + URLEncoder.encode(plate, "UTF-8") + "&parkId=" + parkId
                + "&enterTime=" + URLEncoder.encode(time, "UTF-8"));
    }

    private static MainActivity main() {
        // setup() runs create, start and resume, so the home screen's click listeners are in place
        // before tests click its buttons.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types on the plate keyboard: key ids of the province layer (1-34) and the letter layer (37-73). */
    private static void type(Repalce_Pay_Activity a, int... keys) {
        // Keys are looked up by id inside the keyboard view, so the ints passed must be the
        // keyboard's own key ids.
        Keyboard k = (Keyboard) a.findViewById(R.id.keyboard);
        for (int key : keys) {
            k.findViewById(key).performClick();
        }
    }

    @Test
    public void payOwnCarByBalance() throws Exception {
        Server.login("13900000011", "abc123");
        // The home screen takes the shown plate from SPUtils under "showcarnumber". An activity
        // that is built but not set up serves only as the Context for this write.
        SPUtils.put(Robolectric.buildActivity(MainActivity.class).get(), "showcarnumber", "苏A10011");
        // An entry 130 minutes ago shows as 2 hours 10 minutes (2×60+10) with a fee of 12.00.
        enter("苏A10011", "P002", 130);
        MainActivity m = main();
        m.findViewById(R.id.btn_pay).performClick();
        JiaofeiActivity a = next(m, JiaofeiActivity.class);
        // The fee arrives asynchronously, so the test polls tv_realpay instead of asserting as
        // soon as the activity starts.
        waitFor(() -> text(a, R.id.tv_realpay).equals("12.00元"));
        assertEquals("苏A10011", text(a, R.id.tv_platenumber));
        assertEquals("鼓楼广场停车场", text(a, R.id.tv_tingchechang));
        assertEquals("2小时10分钟", text(a, R.id.tv_tingcheshichang));
        assertEquals("12.00元", text(a, R.id.tv_tingchefeiyong));

        // The first balance payment fails because nothing has been credited yet. The 20 booked
        // next covers the 12.00 fee and leaves the 8.0 asserted below.
        pay(sheet(a.findViewById(R.id.tv_jiaofei)), R.id.layout_yue);
        assertEquals("余额不足，请充值", Server.toast());
        Server.backend.book("13900000011", 20, "CZ", "余额充值");
        pay(sheet(a.findViewById(R.id.tv_jiaofei)), R.id.layout_yue);
        assertEquals("支付成功", Server.toast());
        assertTrue(a.isFinishing());
        assertEquals(8.0, Server.backend.balance("13900000011"), 0.001);

        // Once paid, the car no longer counts as parked, so a second attempt ends with the
        // not-in-car-park toast. That toast is polled because the lookup is asynchronous.
        m.findViewById(R.id.btn_pay).performClick();
        next(m, JiaofeiActivity.class);
        waitFor(() -> "该车辆不在停车场内".equals(Server.toastNow()));
    }

    @Test
    public void couponLowersTheFeeAndThePaidStayGoesToHistory() throws Exception {
        String token = Server.login("13900000014", "abc123");
        Server.post("/elife/do/custom/addPlate.do", "token=" + token + "&carNumber=" + URLEncoder.encode("苏A10014", "UTF-8"));
        SPUtils.put(Robolectric.buildActivity(MainActivity.class).get(), "showcarnumber", "苏A10014");
        // Grants a coupon worth 3 to this phone before the fee screen opens, so the screen can
        // apply it.
        Server.post("/elife/do/coupons/grant.do", "phone=13900000014&disName=x&couponMoney=3&usableTime=&reduceTime=&useRule=");
        enter("苏A10014", "P002", 50);
        Server.backend.book("13900000014", 10, "CZ", "余额充值");
        MainActivity m = main();
        m.findViewById(R.id.btn_pay).performClick();
        JiaofeiActivity a = next(m, JiaofeiActivity.class);
        // With the coupon the payable amount is 1.00 and the discount 3.00. Paying debits only the
        // 1.00, so the balance of 10 becomes 9.
        waitFor(() -> text(a, R.id.tv_realpay).equals("1.00元"));
        assertEquals("3.00元", text(a, R.id.tv_discount));
        pay(sheet(a.findViewById(R.id.tv_jiaofei)), R.id.layout_yue);
        assertEquals("支付成功", Server.toast());
        assertEquals(9.0, Server.backend.balance("13900000014"), 0.001);
        // After payment the coupon list reports it with used "2", and the paid stay's car park
        // appears in the all-history list.
        assertTrue(Server.post("/elife/do/coupons/list.do", "token=" + token).contains("\"used\":\"2\""));
        assertTrue(Server.post("/elife/do/park/his.do", "token=" + token + "&type=all").contains("鼓楼广场停车场"));
    }

    @Test
    public void payForAnotherCarByAlipay() throws Exception {
        Server.login("13900000012", "abc123");
        enter("京B20012", "P001", 10);
        MainActivity m = main();
        m.findViewById(R.id.btn_pay_other).performClick();
        Repalce_Pay_Activity r = next(m, Repalce_Pay_Activity.class);
        // This plate differs from the parked one in its last digit, so confirming it gives the
        // not-in-car-park toast. Cancel is clicked before the full plate is typed again.
        type(r, 5, 71, 38, 46, 46, 37, 37);           // 京 B 2 0 0 1 1: not parked
        r.findViewById(R.id.img_ensure).performClick();
        assertEquals("该车辆不在停车场内", Server.toast());
        r.findViewById(R.id.img_cancle).performClick();
        type(r, 5, 71, 38, 46, 46, 37, 38);           // 京 B 2 0 0 1 2
        r.findViewById(R.id.img_ensure).performClick();
        // The plate lookup is asynchronous, so the test waits until some activity has been started
        // before next picks it up.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Jiaofei1Activity a = next(r, Jiaofei1Activity.class);
        waitFor(() -> text(a, R.id.tv_realpay).equals("5.00元"));
        assertEquals("京B20012", text(a, R.id.tv_platenumber));

        Dialog s = sheet(a.findViewById(R.id.tv_jiaofei));
        // The flag is set before Alipay is chosen so the next payment PayTask handles goes
        // through.
        PayTask.setPayNext(true);
        pay(s, R.id.layout_alipay);
        // A successful payment finishes both the fee screen and the plate-entry screen and starts
        // SuccessActivity showing the amount.
        waitFor(a::isFinishing);
        assertTrue(r.isFinishing());
        SuccessActivity ok = next(a, SuccessActivity.class);
        assertEquals("金额：5.00元", text(ok, R.id.tv_jine));

        // A fresh plate-entry screen lists the plate just paid for first. Its rows are maps keyed
        // by "mCarnumber".
        Repalce_Pay_Activity again = Robolectric.buildActivity(Repalce_Pay_Activity.class).setup().get();
        ListView recent = (ListView) again.findViewById(R.id.list_record);
        assertEquals("京B20012", ((Map<?, ?>) recent.getItemAtPosition(0)).get("mCarnumber"));
    }
}
