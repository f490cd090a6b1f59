/*
 * Tests the scanner as opened from home-screen entries, checking the "function" extra each entry
 * passes. Codes reach it in two ways. Some go straight to handleDecode. Others are drawn with
 * zxing into synthetic NV21 preview frames and fed through the shadow camera's preview callback,
 * which exercises real decoding. Routing depends on the content and the entry. Wash-machine JSON
 * opens WashCarActivity, and coupon URLs open ChargeCouponActivity with their path segments as
 * extras. Other codes toast and leave the scanner open. The last test redeems a merchant coupon,
 * then presents it again.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorraria.epark.main.MainActivity;
import com.zf.myzxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The scanner: camera frames decoded by zxing and routed by what they hold; the merchant coupon it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Coupon codes are this prefix followed by slash-separated segments. The scanner passes them
     * on as businessId, hour, createTime and busiCustomId.
     */
    static final String COUPON_URL = "http://www.qrcode-host.example/elife/do/businessQcode/businessWeb/showQcodeQuery/";

    @Before
    public void setUp() throws Exception {
        // Every scanner test needs a logged-in account because the codes it routes lead to server
        // calls.
        Server.login("13300000001", "abc123");
    }

    /** Clicks a home-screen entry and opens the scanner it asks for. */
    static CaptureActivity scanner(int entry, String function) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        // The scanner is built from the very intent the entry started, so it gets the same extras
        // the app set.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(function, i.getStringExtra("function"));
        return Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
    }

    static void decode(CaptureActivity cap, String text) {
        // Bypasses the camera and hands the scanner only the text, as a QR_CODE result.
        cap.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null, 1f);
    }

    /** The preview surface appears: the scanner opens the camera and starts decoding. */
    private static Camera openCamera(CaptureActivity cap) {
        // Giving the scanner its preview holder opens the camera. The Camera is then read from the
        // manager's private "camera" field so tests can drive its preview callback.
        cap.surfaceCreated(((SurfaceView) cap.findViewById(R.id.preview_view)).getHolder());
        return ReflectionHelpers.getField(cap.getCameraManager(), "camera");
    }

    /** An NV21 preview frame, white, with the QR code of the text (if any) in the middle. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a width×height luminance plane followed by interleaved chroma at quarter
        // resolution. 640×480, for example, gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Luminance 255 makes the frame white, and chroma 128 makes it colourless.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // The code is a square with sides equal to the frame height, centred horizontally.
            // Dark modules set luminance to 0, and only that plane is drawn, so the preview width
            // must be at least its height.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int left = (size.width - code.getWidth()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[y * size.width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void scanEntryDecodesAWashMachineFromTheCamera() throws Exception {
        CaptureActivity cap = scanner(R.id.btn_scan, "QRCode");
        Camera camera = openCamera(cap);
        // a frame without a code is skipped and the next frame is asked for
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // a code it rejects leaves the scanner open, decoding again after a pause
        byte[] unknown = frame(camera, "http://shop.example/hello");
        // Decoding runs off the callback, so the frame is fed repeatedly until the rejection toast
        // shows.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(unknown);
            return "无法识别二维码".equals(ShadowToast.getTextOfLatestToast());
        });
        // Idling the main looper two seconds lets the pause after a rejected code pass, so the
        // scanner accepts frames again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        byte[] code = frame(camera, "{\"washMachId\":\"SN001\",\"parkName\":\"新街口地下停车场\"}");
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(code);
            return cap.isFinishing();
        });
        // The wash-machine JSON finishes the scanner and opens the wash screen with the machine id
        // and car park from the code.
        WashCarActivity wash = next(cap, WashCarActivity.class);
        assertEquals("SN001", ((TextView) wash.findViewById(R.id.tv_washing_machine)).getText().toString());
        assertEquals("新街口地下停车场", ((TextView) wash.findViewById(R.id.tv_wash_park)).getText().toString());
        assertEquals("10 元", ((TextView) wash.findViewById(R.id.tv_pay_money)).getText().toString());
    }

    @Test
    public void torchButtonToggles() throws Exception {
        CaptureActivity cap = scanner(R.id.btn_scan, "QRCode");
        Camera camera = openCamera(cap);
        // Flash modes are made supported after the camera opens. Each click switches between torch
        // and off and flips the button label.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        Button torch = (Button) cap.findViewById(R.id.btn_torch);
        torch.performClick();
        assertEquals("关灯", torch.getText().toString());
        assertEquals("torch", camera.getParameters().getFlashMode());
        torch.performClick();
        assertEquals("开灯", torch.getText().toString());
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void scanEntryRoutesCouponsAndRefusesUnknownCodes() throws Exception {
        CaptureActivity cap = scanner(R.id.btn_scan, "QRCode");
        decode(cap, "http://shop.example/hello");
        // An unrecognised text only toasts, and the scanner stays open for another scan.
        assertEquals("无法识别二维码", Server.toastNow());
        assertFalse(cap.isFinishing());
        // The coupon URL's segments map in order to the four extras asserted below.
        decode(cap, COUPON_URL + "B001/2/20240101120000/77/1/");
        Intent i = shadowOf(cap).getNextStartedActivity();
        assertEquals(ChargeCouponActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("B001", i.getStringExtra("businessId"));
        assertEquals("2", i.getStringExtra("hour"));
        assertEquals("20240101120000", i.getStringExtra("createTime"));
        assertEquals("77", i.getStringExtra("busiCustomId"));
    }

    @Test
    public void washAndLoanEntriesOnlyTakeTheirOwnCodes() throws Exception {
        CaptureActivity wash = scanner(R.id.btn_washcar, "washCar");
        // The wash entry rejects non-JSON text locally. A wash JSON naming an unknown machine is
        // refused with the server's machine-not-found toast.
        decode(wash, "not json at all");
        assertEquals("无法识别二维码", Server.toastNow());
        decode(wash, "{\"washMachId\":\"SN999\"}");
        assertEquals("洗车机不存在", Server.toast());
        CaptureActivity loan = scanner(R.id.btn_loan, "loan");
        // The loan entry refuses even a valid wash-machine code and stays open.
        decode(loan, "{\"washMachId\":\"SN001\",\"parkName\":\"新街口地下停车场\"}");
        assertEquals("无法识别二维码", Server.toastNow());
        assertFalse(loan.isFinishing());
    }

    @Test
    public void merchantCouponGivesFreeHoursOnce() throws Exception {
        CaptureActivity cap = scanner(R.id.btn_scan, "QRCode");
        decode(cap, COUPON_URL + "B002/3/20240301090000/12/1/");
        // Hour segment 3 yields the three-free-hours toast. The plate typed is saved under mJson
        // in the "data" preferences.
        ChargeCouponActivity coupon = next(cap, ChargeCouponActivity.class);
        CarTest.type(coupon, R.id.keyboard, "苏A12345");
        coupon.findViewById(R.id.img_ensure).performClick();
        assertEquals("商家已为您减免3小时停车费", Server.toast());
        assertTrue(coupon.isFinishing());
        assertTrue(coupon.getSharedPreferences("data", 0).getString("mJson", "").contains("苏A12345"));

        // A new screen from the same intent and plate is refused as already used and stays open.
        ChargeCouponActivity again = Robolectric.buildActivity(ChargeCouponActivity.class, coupon.getIntent()).setup().get();
        CarTest.type(again, R.id.keyboard, "苏A12345");
        again.findViewById(R.id.img_ensure).performClick();
        assertEquals("该二维码已使用", Server.toast());
        assertFalse(again.isFinishing());
    }
}
