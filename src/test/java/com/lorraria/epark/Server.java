package com.lorraria.epark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorraria.epark.utils.MD5Util;
import com.lorraria.epark.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import backend.Backend;

/** The backend replacement for the tests, and waiting for the app's asynchronous answers. */
public final class Server {

    /**
     * Shared by every test in the JVM: login(phone, balance) books through it and tests read
     * balances and wallet rows from it, so each test uses its own phone number.
     */
    public static Backend backend;

    private Server() {
    }

    /** Starts the backend once per test JVM and points the app at it. */
    public static synchronized Backend start() throws Exception {
        // Synchronized with a null check, so only the first call starts a backend and later calls
        // return that same instance.
        if (backend == null) {
            backend = Backend.start();
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time, not looper time. The condition is checked only after
        // each idle, so callbacks posted by worker threads have run first.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 10 ms sleep gives the worker threads time to post their answers between idles.
            Thread.sleep(10);
        }
    }

    /** Waits for a toast and returns its text. */
    public static String toast() throws Exception {
        // Cleared first so that a toast from an earlier step cannot end the wait. Only a toast
        // shown after this call counts.
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the toast shown so far, after running what is queued. */
    public static String toastNow() {
        // Nothing is cleared here, so this may return an older toast, or null if none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Builds the activity that {@code from} started, checking its class, and runs what its start queued. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Idle first so that a startActivity queued by a click has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        // Also runs what the new screen posted with a delay of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    /** Registers a user with the register and login endpoints the app uses, and stores its token as login does. */
    public static String login(String phone, String password) throws Exception {
        start();
        // The endpoints receive the lowercase MD5 hex of the password, not the password itself.
        String md5 = MD5Util.getMD5String(password).toLowerCase();
        // The register answer is not read, so a phone that is already registered goes straight on
        // to login.
        post("/elifesso/do/register.do", "phone=" + phone + "&passWord=" + md5);
        String answer = post("/elifesso/do/login.do", "phone=" + phone + "&passWord=" + md5);
        // The pattern needs the whole answer on one line, because .* does not cross newlines. With
        // no "token" field, replaceAll leaves the answer unchanged and the whole answer is stored
        // as the token.
        String token = answer.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtils.put(ctx, "token", token);
        SPUtils.put(ctx, "phone", phone);
        return token;
    }

    /** Logs a user in as the other login does, with that balance in the wallet. */
    public static String login(String phone, double balance) throws Exception {
        String token = login(phone, "abc123");
        // A zero or negative balance books nothing.
        if (balance > 0) {
            backend.book(phone, balance, "charge", "充值");
        }
        return token;
    }

    /** Points the app at a server that answers every request with this body, until closed. */
    public static AutoCloseable answering(String body) throws Exception {
        // A latch of count 0 never blocks, so every answer goes out at once.
        return answering(body, new CountDownLatch(0));
    }

    /** The same, each answer held back until the gate opens. */
    private static AutoCloseable answering(String body, CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free loopback port. The actual port is read back below.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            try {
                // Each request waits here until the gate opens. On interrupt the flag is restored
                // and the answer is still sent.
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] b = body.getBytes("UTF-8");
            // The length is in UTF-8 bytes, which differs from the character count for Chinese
            // text.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // A cached pool, so several requests held at the gate do not queue behind one another on a
        // single thread.
        page.setExecutor(Executors.newCachedThreadPool());
        page.start();
        AutoCloseable pointed = pointedAt("http://127.0.0.1:" + page.getAddress().getPort());
        // The property is restored before the server stops.
        return () -> {
            pointed.close();
            page.stop(0);
        };
    }

    /** Points the app at that base (a closed port stands for a lost network) until closed. */
    public static AutoCloseable pointedAt(String base) {
        String before = System.getProperty("epark.server");
        // post() below reads the same property for its base URL.
        System.setProperty("epark.server", base);
        return () -> System.setProperty("epark.server", before);
    }

    /** Opens a screen that sends a request ({@code ask}), leaves it before the answer, then lets the answer come. */
    public static void leaveBeforeTheAnswer(String answer, Callable<ActivityController<?>> ask) throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        try (AutoCloseable slow = answering(answer, gate)) {
            ActivityController<?> screen = ask.call();
            // Idle so the request is sent before the screen is torn down.
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
            gate.countDown();
            long end = System.currentTimeMillis() + 1000;
            // One second of real time with the looper running, so any late callback on the
            // destroyed screen runs, and fails, inside this test.
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("epark.server") + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
