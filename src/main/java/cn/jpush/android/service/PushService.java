/*
 * Runs as an Android started service that keeps one push connection open, reconnects it with
 * capped exponential backoff and sends heartbeats over it. onStartCommand turns each incoming
 * intent action into a settings change, an outbound command handed to PushWorkerThread, or
 * connection work. For connection work, startConnection runs a ConnectTask on a fresh
 * single-thread executor, and the static handle* methods, which take the service as an argument,
 * move it between connected and disconnected. Those methods read and reset the instance fields
 * connected, retryCount, failCount and lastHeartbeatTime, while the static ConnectTask.sessionId
 * shows whether a session exists. onCreate must run first: it builds the handler, builds the
 * worker thread only when configuration checks pass, and schedules a repeating wake-up alarm.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.PushSettings;
import cn.jpush.android.ResourceIds;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.PeriodicHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PeriodicReporter;
import cn.jpush.android.util.PeriodicSync;
import cn.jpush.android.util.PushIntentUtil;
import cn.jpush.android.util.StoredDataCleaner;
import cn.jpush.android.util.StringUtils;
import cn.jpush.proto.common.commands.JsonCommand;
import cn.jpush.proto.common.commands.PayloadCommand;
import cn.jpush.proto.common.imcommands.ImPayload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService
        extends Service
{

    /**
     * Filled once by the static initializer with 73 entries, before any method can run. Log tags,
     * intent action names, bundle keys and log texts used below are all looked up by index in it,
     * so reordering the table changes which action each branch of onStartCommand matches.
     */
    static final String[] strings;
    /**
     * Id of the thread that ran onCreate, which for a Service is the main thread.
     */
    public static long mainThreadId;
    /**
     * Set by the static initializer and passed to PeriodicHelper.run on each accepted heartbeat
     * reply.
     */
    public static String appKey;
    public static boolean isLoggingEnabled;
    public static boolean isAlarmActive;
    /**
     * Created in onCreate only when configuration checks pass, so it stays null otherwise;
     * onStartCommand avoids touching it by returning early while isInitialized is false.
     */
    PushWorkerThread workerThread;
    /**
     * Replaced on each startConnection and shut down by handleDisconnected and onDestroy; it holds
     * at most the one current ConnectTask.
     */
    ExecutorService executor;
    ConnectTask connectTask;
    /**
     * Created at the start of onCreate, before anything that posts messages to it, and every
     * delayed message is cleared from it in onDestroy.
     */
    ServiceHandler handler;
    private boolean isInitialized = false;
    /**
     * True from handleConnected until handleDisconnected; together with ConnectTask.sessionId it
     * decides isLoginPending.
     */
    boolean connected = false;
    /**
     * Counts disconnects since the last successful connect and sets the exponent of the reconnect
     * delay in scheduleReconnect.
     */
    int retryCount = 0;
    /**
     * Counts heartbeat timeouts since the last reply, connect or disconnect; a value of two or
     * more makes isRetryExhausted true.
     */
    int failCount = 0;
    /**
     * Set only when a heartbeat reply for the current session arrives; starting at 0 lets the
     * first sendHeartbeat pass the 30-second gap check.
     */
    long lastHeartbeatTime = 0L;

    /**
     * Stops the executor in two stages, each waiting up to 100 ms: first shutdown, which lets the
     * running task finish, then shutdownNow, which interrupts it. A null executor is a no-op, so
     * callers need not check.
     */
    private static void shutdownExecutor(ExecutorService executor)
    {
        Logger.logVerbose();

        if (executor == null)
        {
            return;
        }

        executor.shutdown();
        try
        {
            if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS))
            {
                // The task did not end within the first 100 ms, so it is interrupted and given a
                // second 100 ms; if it is still running after that, it is only logged and left
                // behind.
                executor.shutdownNow();
                if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS))
                {
                    Logger.logVerbose();
                }
            }
        }
        catch (InterruptedException ie)
        {
            // If the waiting thread is interrupted, the executor is still forced down, and the
            // interrupt flag is restored so callers further up can see it.
            executor.shutdownNow();
            Logger.logVerbose();
            Thread.currentThread().interrupt();
        }
        Logger.logVerbose();
    }

    /**
     * Runs ConnectRunnable on a new, unpooled thread so the caller is not blocked; onCreate passes
     * 0 and each accepted heartbeat reply passes 3600.
     */
    private void connectInBackground(final long delayMillis)
    {
        Logger.logDebug();
        Thread connectThread = new Thread(new ConnectRunnable(this, delayMillis));
        connectThread.start();
    }

    /**
     * Marks the session as up: clears both counters so the next outage starts backoff again at 3
     * s, broadcasts CONNECTED, and posts message 1005 after 15 s, which sendHeartbeat removes
     * again when it runs.
     */
    static void handleConnected(PushService service, long id)
    {
        Logger.debug(strings[2], new StringBuilder(strings[58]).append(id).toString());
        service.connected = true;
        service.retryCount = 0;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.CONNECTED);
        service.handler.sendEmptyMessageDelayed(1005, 15000L);
        service.workerThread.onConnectionOpened();
    }

    static void handleConnectError(PushService service, long id, int code)
    {
        Logger.debug(strings[2], new StringBuilder(strings[6]).append(id).append(strings[5]).append(code).toString());
    }

    /**
     * Delegates to shutdownExecutor so code outside the class can stop an executor with the same
     * two-stage wait.
     */
    static void releaseExecutor(PushService service, ExecutorService executor)
    {
        shutdownExecutor(executor);
    }

    /**
     * Without force, a call within 30 s of the last accepted reply only logs. Example: a reply at
     * t = 100 000 ms and a call at t = 120 000 ms gives a gap of 20 000 < 30 000, so nothing is
     * sent.
     */
    static void sendHeartbeat(PushService service, boolean force)
    {
        // unless forced, a heartbeat goes out at most every 30 seconds
        if (force || (System.currentTimeMillis() - service.lastHeartbeatTime >= 30000L))
        {
            Logger.debug(strings[2], strings[72]);
            // Any pending 1005 is dropped first, so a heartbeat sent now is not followed by a
            // second one queued earlier.
            service.handler.removeMessages(1005);
            // A heartbeat goes out only while a connection is up and ConnectTask is not stopping;
            // otherwise control falls through to the log line below and nothing is sent.
            if ((!ConnectTask.stopping.get()) && (service.connected))
            {
                Long uid = PushSettings.getHeartbeatUid();
                int sid = PushSettings.getHeartbeatSid();
                long serial = PushSettings.getHeartbeatSerial();
                PushProtocol.HbJPush(ConnectTask.sessionId.get(), uid, sid, serial, ConnectingHelper.getIMLoginFlag());
                // Message 1022 is armed once, 10 s after sending, and handleHeartbeatResponse
                // cancels it when a reply for the current session arrives; the hasMessages check
                // keeps repeated sends from stacking several copies.
                if (!service.handler.hasMessages(1022))
                {
                    service.handler.sendEmptyMessageDelayed(1022, 10000L);
                }
                return;
            }
        }
        Logger.logVerbose();
    }

    /**
     * Tears the connection down and stops the service. The try block only logs and checks the two
     * arguments, and the finally block performs the teardown whatever happens there.
     */
    private void handleConnectFailure(String serverIp, String serverPort)
    {
        try
        {
            StringBuilder portLog = new StringBuilder(strings[69]).append(serverPort);
            Logger.logDebug();

            if ((StringUtils.isEmpty(serverIp)) || (StringUtils.isEmpty(serverPort)))
            {
                String message = String.format(strings[70], new Object[] { serverIp, serverPort });
                Logger.logError();
            }
        }
        catch (Exception e)
        {
            // the cleanup below runs in every case
        }
        finally
        {
            // Listeners hear DISCONNECTED before the connection is closed and the worker thread is
            // told; stopSelf comes last, after all cleanup.
            ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.DISCONNECTED);

            if (connectTask == null)
            {
                Logger.logWarn();
            }
            else
            {
                connectTask.close();
            }

            workerThread.onConnectionClosed();
            stopSelf();
        }
    }

    /**
     * Synchronized so that two callers cannot each build an executor and ConnectTask at the same
     * time. With no network it returns without touching the current executor or task.
     */
    private synchronized void startConnection()
    {
        Logger.debug(strings[2], new StringBuilder(strings[53]).append(android.os.Process.myPid()).toString());
        if (!PushIntentUtil.isNetworkConnected(getApplicationContext()))
        {
            Logger.info(strings[2], strings[54]);
            return;
        }

        // The previous executor is stopped before a new one replaces it; otherwise its ConnectTask
        // could keep running with no field still pointing to it.
        if ((executor != null) && (!executor.isShutdown()))
        {
            Logger.logDebug();
            shutdownExecutor(executor);
        }

        executor = Executors.newSingleThreadExecutor();
        connectTask = new ConnectTask(getApplicationContext(), handler, false);
        executor.execute(connectTask);
    }

    /**
     * Handles the end of a session. When no session id exists and the stored stop flag is
     * positive, the service was stopped on request, so it skips all cleanup and never reconnects.
     */
    static void handleDisconnected(PushService service, long id)
    {
        Logger.debug(strings[2], new StringBuilder(strings[61]).append(id).toString());
        boolean stopped = PushSettings.getStopFlag(service.getApplicationContext()) > 0;
        if ((ConnectTask.sessionId.get() == 0L) && (stopped))
        {
            Logger.logDebug();
            return;
        }

        service.workerThread.onConnectionClosed();
        service.connected = false;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.DISCONNECTED);
        // The executor is stopped here, so the next startConnection creates a fresh one.
        shutdownExecutor(service.executor);
        // A reconnect is scheduled only while the network is reachable. When it comes back, the
        // connectivity branch of onStartCommand calls checkAndConnect instead.
        if (PushIntentUtil.isNetworkConnected(service.getApplicationContext()))
        {
            service.scheduleReconnect();
        }
        // The count rises after scheduling, so each delay uses the count before this disconnect:
        // the first disconnect waits 3 s, the second 6 s.
        service.retryCount++;
    }

    /**
     * Starts a connection unless one is in progress. A session that exists but is not yet marked
     * connected counts as in progress and is left alone; a connected session with two or more
     * heartbeat failures is rebuilt.
     */
    final void checkAndConnect()
    {
        Logger.verbose(strings[2], strings[56]);
        if (isLoginPending())
        {
            Logger.debug(strings[2], strings[57]);
            return;
        }

        if ((!connected) || (isRetryExhausted()))
        {
            // Pending 1011 and 1005 are cleared first, so a queued reconnect or heartbeat does not
            // fire against the connection that is about to be replaced.
            handler.removeMessages(1011);
            handler.removeMessages(1005);
            startConnection();
            return;
        }

        Logger.debug(strings[2], strings[55]);
        return;
    }

    /**
     * Posts message 1011 after a backoff delay of 3000 × 2^retryCount ms, capped at half the
     * heartbeat interval. Example with an interval of 60 s (cap 30 000): retryCount 0 → 3000, 2 →
     * 12 000, 3 → 24 000, 4 → 48 000, capped to 30 000.
     */
    final void scheduleReconnect()
    {
        Logger.debug(strings[2], new StringBuilder(strings[59]).append(retryCount).toString());
        int netType = PushIntentUtil.getNetworkType(getApplicationContext());

        // The product is computed in double, and Java's cast to int stops at Integer.MAX_VALUE
        // instead of wrapping, so large retry counts still give a positive value for the cap to
        // clamp.
        int delay = (int)(1000.0D * (3.0D * Math.pow(2.0D, retryCount)));
        int maxDelay = PushSettings.getHeartbeatInterval() * 1000 / 2;
        if (delay > maxDelay)
        {
            delay = maxDelay;
        }

        // From the fifth retry on, no reconnect is posted unless getNetworkType returns 1; the cap
        // above has already been computed but goes unused in that case.
        if ((retryCount >= 5) && (netType != 1))
        {
            Logger.logDebug();
            return;
        }

        // At most one 1011 is queued. A second request while one is pending is only logged, so the
        // earlier, shorter delay stays in force.
        if (!handler.hasMessages(1011))
        {
            Logger.debug(strings[2], new StringBuilder(strings[60]).append(delay).toString());
            handler.sendEmptyMessageDelayed(1011, delay);
        }
        else
        {
            Logger.logDebug();
        }
    }

    /**
     * Accepts a heartbeat reply only when its id matches the current ConnectTask.sessionId;
     * replies from an earlier session are logged and dropped before any state changes.
     */
    static void handleHeartbeatResponse(PushService service, long id)
    {
        Logger.debug(strings[2], new StringBuilder(strings[52]).append(id).toString());
        if (id != ConnectTask.sessionId.get())
        {
            Logger.logDebug();
            return;
        }

        // Cancelling the 1022 armed in sendHeartbeat means that check never fires for this
        // heartbeat.
        if (service.handler.hasMessages(1022))
        {
            service.handler.removeMessages(1022);
        }
        // Recording the time opens a new 30-second gap for sendHeartbeat, and clearing failCount
        // means a later single timeout is retried rather than treated as exhausted.
        service.lastHeartbeatTime = System.currentTimeMillis();
        service.failCount = 0;
        HeartbeatRecorder.getInstance(service.getApplicationContext()).onHeartbeat(service.getApplicationContext());
        // Each reply then triggers the periodic jobs whose setting is enabled, in this fixed
        // order: report, sync, helper, background connect.
        if (PushSettings.isPeriodicReportEnabled())
        {
            PeriodicReporter.report(service.getApplicationContext());
        }
        if (PushSettings.isPeriodicSyncEnabled())
        {
            PeriodicSync.sync(service.getApplicationContext());
        }
        if (PushSettings.isPeriodicHelperEnabled())
        {
            PeriodicHelper.run(service.getApplicationContext(), true, appKey, isAlarmActive, isLoggingEnabled);
        }
        if (ResourceIds.backgroundConnectEnabled)
        {
            service.connectInBackground(3600L);
        }
    }

    /**
     * Each call counts one more heartbeat failure. Example while connected: the first call gives
     * failCount 1, so 1005 is posted after 5 s; the second gives failCount 2, so isRetryExhausted
     * is true and the connection is closed and a reconnect scheduled.
     */
    static void handleHeartbeatTimeout(PushService service)
    {
        service.failCount++;
        Logger.debug(strings[2], new StringBuilder(strings[4]).append(service.failCount).toString());
        Logger.verbose(strings[2], strings[1]);

        // While a login is still in progress, the failure is not acted on; 1005 is posted again
        // after 10 s, and failCount keeps the increment.
        if (service.isLoginPending())
        {
            Logger.debug(strings[2], strings[3]);
            service.handler.sendEmptyMessageDelayed(1005, 10000L);
            return;
        }

        if ((!service.connected) || (service.isRetryExhausted()))
        {
            if (service.connectTask != null)
            {
                service.connectTask.close();
            }
            service.scheduleReconnect();
            return;
        }

        Logger.debug(strings[2], strings[0]);
        service.handler.sendEmptyMessageDelayed(1005, 5000L);
    }

    /**
     * True from the second heartbeat failure on; the count is cleared on connect, on disconnect
     * and on each accepted reply.
     */
    final boolean isRetryExhausted()
    {
        return failCount > 1;
    }

    /**
     * A session id exists but handleConnected has not run yet, meaning a connection is in
     * progress.
     */
    final boolean isLoginPending()
    {
        return (ConnectTask.sessionId.get() != 0L) && (!connected);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        Logger.logInfo();
        new StringBuilder(strings[66]).append(Thread.currentThread().getId());
        Logger.logVerbose();

        // The running flags are set before super.onCreate and before any configuration check, so
        // they are true even when initialization fails below.
        ResourceIds.serviceRunning = true;

        mainThreadId = Thread.currentThread().getId();

        ServiceInterface.setRunning(getApplicationContext(), true);

        super.onCreate();

        handler = new ServiceHandler(this);
        Logger.debug(strings[2], strings[64]);

        // The worker thread is built only when resource initialization and the configuration check
        // both succeed; otherwise isInitialized stays false and onStartCommand returns without
        // processing any intent.
        if (ResourceIds.initialize(getApplicationContext()))
        {
            this.isInitialized = PushIntentUtil.isConfigValid(getApplicationContext());

            if (!this.isInitialized)
            {
                Logger.warn(strings[2], strings[67]);
            }
            else
            {
                workerThread = new PushWorkerThread(getApplicationContext(), handler);

                Context context = getApplicationContext();
                String storedAppKey = PushSettings.getStoredAppKey();

                // Stored settings and data are wiped only when the stored key is non-empty,
                // differs from the table entry at index 65, and does not match the registered key
                // even ignoring case.
                if ((!StringUtils.isEmpty(storedAppKey)) && (!strings[65].equals(storedAppKey)) && (!ResourceIds.registeredAppKey.equalsIgnoreCase(storedAppKey)))
                {
                    Logger.debug(strings[63], strings[62]);
                    PushSettings.reset();
                    StoredDataCleaner.clear(context);
                }
                PushIntentUtil.onServiceCreate(getApplicationContext());
            }

        }

        Logger.logVerbose();

        // The alarm is set up even when initialization failed. For a heartbeat interval of 290 s,
        // the first trigger is 290 000 ms from now, and it then repeats roughly every 290 000 ms,
        // since inexact alarms may be batched by the system.
        long interval = PushSettings.getHeartbeatInterval() * 1000L;
        long triggerTime = System.currentTimeMillis() + interval;
        Intent heartbeatIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with an explicit intent to AlarmReceiver yields the same PendingIntent on
        // every onCreate, so a restart replaces the alarm rather than adding a second one.
        PendingIntent heartbeatPendingIntent = PendingIntent.getBroadcast(this, 0, heartbeatIntent, 0);
        AlarmManager am = (AlarmManager)getSystemService(strings[68]);

        // RTC_WAKEUP lets the alarm wake the device from sleep, so AlarmReceiver still runs while
        // the screen is off.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, heartbeatPendingIntent);

        if (ResourceIds.backgroundConnectEnabled)
        {
            connectInBackground(0L);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        new StringBuilder(strings[71]).append(android.os.Process.myPid());
        Logger.logDebug();

        ResourceIds.serviceRunning = false;

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }

        PushIntentUtil.onServiceDestroy(getApplicationContext());

        if (workerThread != null)
        {
            // quitSafely, available from API 18, still delivers messages that are already due
            // before stopping; older versions can only quit at once and drop them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                workerThread.quitSafely();
            }
            else
            {
                workerThread.quit();
            }
        }

        // The connection is closed only when a session id exists; otherwise there is nothing open
        // to close.
        if ((connectTask != null) && (ConnectTask.sessionId.get() != 0L))
        {
            connectTask.close();
        }

        if ((executor != null) && (!executor.isShutdown()))
        {
            shutdownExecutor(executor);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug(strings[2], new StringBuilder(strings[26]).append(intent).append(strings[23]).append(ResourceIds.currentState).append(strings[18]).append(ConnectTask.sessionId.get()).toString());

        // Until onCreate's checks pass, no intent is processed; message 1003 is posted after 100
        // ms and the intent is dropped.
        if (!isInitialized)
        {
            Logger.debug(strings[2], strings[35]);
            this.handler.sendEmptyMessageDelayed(1003, 100L);
            return START_STICKY;
        }

        String action = null;
        Bundle bundle = null;
        if (intent != null)
        {
            action = intent.getAction();
            bundle = intent.getExtras();
        }

        String jsonStr;
        int protocol;
        if (bundle != null)
        {
            new StringBuilder(strings[33]).append(bundle.toString());
            Logger.logVerbose();
        }

        // Every action branch reads extras, so an intent with no action or no extras is ignored.
        if ((action == null) || (bundle == null))
        {
            return START_STICKY;
        }

        Logger.debug(strings[2], new StringBuilder(strings[7]).append(action).toString());
        // Sends a payload command. Both the JSON text and a non-zero protocol are required, since
        // getInt returns 0 when the key is missing.
        if (strings[10].equals(action))
        {
            jsonStr = bundle.getString(strings[25]);
            protocol = bundle.getInt(strings[30]);

            if ((jsonStr == null) || (protocol == 0))
            {
                Logger.error(strings[2], strings[9]);
                return START_STICKY;
            }

            PayloadCommand message = ImPayload.fromJson(jsonStr, protocol).toCommand(ResourceIds.registeredAppKey);

            // The worker thread's timeout is in ms: 60 000 by default and 300 000 for protocols 3
            // and 4. Example: protocol 3 waits 300 s.
            int timeout = 60000;

            if ((protocol == 3) || (protocol == 4))
            {
                timeout = 300000;
            }

            // Protocol 1 also updates the enabled setting: when ServiceInterface.canConnect allows
            // it, the stop flag is cleared and a connection is started; otherwise the service is
            // marked disabled. The command is sent in both cases.
            if (protocol == 1)
            {
                if (ServiceInterface.canConnect(this.getApplicationContext()))
                {
                    PushSettings.setEnabled(getApplicationContext(), true);
                    PushSettings.setStopFlag(getApplicationContext(), 0);
                    startConnection();
                }
                else
                {
                    PushSettings.setEnabled(getApplicationContext(), false);
                }
            }
            workerThread.send(message, timeout);
        }
        else if (strings[28].equals(action))
        {
            // A wake lock is held while this branch runs, so the device cannot sleep before the
            // handler messages are posted.
            PushIntentUtil.acquireWakeLock(this);

            if (ConnectTask.sessionId.get() != 0L)
            {

                int interval = bundle.getInt(strings[12], 0);

                String token = bundle.getString(strings[20]);

                // With a token and an interval of 0, a heartbeat is posted now unless a delayed
                // 1004 is pending. With a non-zero interval, pending 1005 and 1004 are replaced by
                // one 1004 after that many ms. Without a token, 1005 is posted now.
                if (!StringUtils.isEmpty(token))
                {
                    if (interval == 0)
                    {
                        handler.removeMessages(1005);
                        if (!handler.hasMessages(1004))
                        {
                            handler.sendEmptyMessage(1005);
                        }

                    }
                    else
                    {
                        handler.removeMessages(1005);
                        handler.removeMessages(1004);
                        handler.sendEmptyMessageDelayed(1004, interval);
                    }

                }
                else
                {
                    handler.sendEmptyMessage(1005);
                }
            }
            else
            {
                // With no session there is nothing to send a heartbeat over, so a connection is
                // attempted instead.
                checkAndConnect();
            }
            PushIntentUtil.releaseWakeLock();
        }
        else
        {
            if (strings[47].equals(action))
            {
                PushIntentUtil.acquireWakeLock(this);

                String connectState = bundle.getString(strings[42]);

                if (!StringUtils.isEmpty(connectState))
                {
                    // A CONNECTED network state starts a connection when no session exists, or
                    // posts 1006 when one does; any other state is only logged.
                    if (connectState.equals(ConnectionState.CONNECTED.name()))
                    {
                        Logger.logDebug();
                        if (ConnectTask.sessionId.get() == 0L)
                            checkAndConnect();
                        else
                        {
                            handler.sendEmptyMessage(1006);
                        }
                    }
                    else
                    {
                        connectState.equals(ConnectionState.DISCONNECTED.name());
                        Logger.logDebug();
                    }
                }
                else
                {
                    Logger.logDebug();
                }
                PushIntentUtil.releaseWakeLock();
            }
            else if (strings[43].equals(action))
            {
                // Clearing the stop flag first lets later disconnects reconnect again. A
                // connection is started only when no session exists; an existing one is kept.
                PushSettings.setStopFlag(getApplicationContext(), 0);
                if (ConnectTask.sessionId.get() == 0L)
                    startConnection();
                else
                {
                    Logger.logDebug();
                }
            }
            else if (strings[41].equals(action))
            {
                // Setting the stop flag to 1 keeps handleDisconnected from reconnecting, and
                // handleConnectFailure then tears everything down and calls stopSelf.
                PushSettings.setStopFlag(getApplicationContext(), 1);
                String serverIp = bundle.getString(strings[19]);
                handleConnectFailure(serverIp, ResourceIds.registeredAppKey);
            }
            else if (strings[27].equals(action))
            {
                jsonStr = bundle.getString(strings[45]);

            }
            else if (strings[34].equals(action))
            {
                // getInt returns -1 when the key is absent, so only an id that was actually
                // supplied is logged.
                int connectionId = bundle.getInt(strings[46], -1);
                if (connectionId != -1)
                {
                    Logger.logDebug();
                }
            }
            else if (strings[50].equals(action))
            {
                String appKey = bundle.getString(strings[48]);

                String exKey = bundle.getString(strings[16]);

                long msgId = bundle.getLong(strings[8], 0L);

                // At least one of the two values must be present; only the present ones are
                // written to the JSON object, and the message id defaults to 0 when missing.
                if ((appKey == null) && (exKey == null))
                {
                    return START_STICKY;
                }

                JSONObject json = new JSONObject();
                try
                {
                    if (appKey != null)
                    {
                        json.put(strings[48], appKey);
                    }
                    if (exKey != null)
                    {
                        json.put(strings[16], exKey);
                    }
                    String msg = json.toString();

                    JsonCommand cmd = new JsonCommand(msgId, ResourceIds.registeredAppKey, msg);
                    // The JSON command gets a 20-second timeout, shorter than the 60-second
                    // default for payload commands.
                    this.workerThread.send(cmd, 20000);
                }
                catch (JSONException e)
                {
                    StringBuilder logMsg = new StringBuilder(strings[44]).append(e.getMessage());
                    Logger.logWarn();
                }
            }
            else if (strings[22].equals(action))
            {
                PushSettings.setStopFlag(getApplicationContext(), 0);
                if (ConnectTask.sessionId.get() == 0L)
                    startConnection();
                else
                {
                    Logger.logDebug();
                }
            }
            else if ((strings[24].equals(action)) || (strings[31].equals(action)));

            else if (strings[14].equals(action))
            {
                String ip = bundle.getString(strings[36]);
                String port = bundle.getString(strings[13]);
                // The next three branches only store a setting from the extras; none of them
                // reconnects or changes the current connection.
                PushSettings.setServerAddress(getApplicationContext(), ip, port);
            }
            else if (strings[40].equals(action))
            {
                int interval = bundle.getInt(strings[15]);
                PushSettings.setInterval(getApplicationContext(), interval);
            }
            else if (strings[39].equals(action))
            {
                String lang = bundle.getString(strings[51]);
                new StringBuilder(strings[49]).append(lang);
                Logger.logDebug();
                PushSettings.setLanguage(getApplicationContext(), lang);
            }

            else if (strings[37].equals(action))
            {
                String network = bundle.getString(strings[17]);
                new StringBuilder(strings[21]).append(network);
                Logger.logDebug();
                PushSettings.setNetwork(getApplicationContext(), network);
            }
            else if (strings[11].equals(action))
            {
                boolean logEnabled = bundle.getBoolean(strings[29]);
                new StringBuilder(strings[32]).append(logEnabled);
                Logger.logDebug();
                PushSettings.setEnabled(getApplicationContext(), logEnabled);
            }
            else
            {
                // Any action not matched above is logged as a warning and otherwise ignored.
                action = new StringBuilder(strings[38]).append(action).toString();
                Logger.logWarn();
            }
        }

        return START_STICKY;
    }

    /**
     * Runs once at class load. Each pass of the loop XORs a string, with the char at position j
     * using key entry j % 5, so positions 0, 5 and 10 share the first value. The result is stored,
     * and the state h then chooses the next slot.
     */
    static
    {
        // decodes the string table; every char is XORed with a five-step key
        String decryptedString = "";
        // h = -1 sends the first pass to the default case, which fills slot 0 and sets i = 1, h =
        // 0. Each case k then fills slot k + 1 and moves on to k + 1, so the slots fill strictly
        // in order 0 to 72.
        int h = -1;
        String[] table = new String[73];
        int i = 0;

        decode:
        while (true)
        {
            char[] arr = decryptedString.toCharArray();
            int length = arr.length;
            int j = 0;
            // the first char is always decoded, the rest while any remain
            do
            {
                int step = j % 5;
                arr[j] = ((char)(arr[j] ^ (step == 0 ? 4 : step == 1 ? 92 : step == 2 ? 28 : step == 3 ? 119 : 90)));

                j++;
            }
            while (j < length);
            // intern returns the shared pooled instance of each decoded string.
            String decrypted = new String(arr).intern();
            switch (h)
            {
                case 0:
                    table[i] = decrypted;
                    // The input for the next pass is reset before the state advances, so each slot
                    // gets its own source string.
                    decryptedString = "";
                    i = 2;
                    h = 1;
                    break;
                case 1:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 3;
                    h = 2;
                    break;
                case 2:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 4;
                    h = 3;
                    break;
                case 3:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 5;
                    h = 4;
                    break;
                case 4:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 6;
                    h = 5;
                    break;
                case 5:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 7;
                    h = 6;
                    break;
                case 6:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 8;
                    h = 7;
                    break;
                case 7:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 9;
                    h = 8;
                    break;
                case 8:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 10;
                    h = 9;
                    break;
                case 9:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 11;
                    h = 10;
                    break;
                case 10:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 12;
                    h = 11;
                    break;
                case 11:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 13;
                    h = 12;
                    break;
                case 12:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 14;
                    h = 13;
                    break;
                case 13:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 15;
                    h = 14;
                    break;
                case 14:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 16;
                    h = 15;
                    break;
                case 15:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 17;
                    h = 16;
                    break;
                case 16:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 18;
                    h = 17;
                    break;
                case 17:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 19;
                    h = 18;
                    break;
                case 18:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 20;
                    h = 19;
                    break;
                case 19:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 21;
                    h = 20;
                    break;
                case 20:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 22;
                    h = 21;
                    break;
                case 21:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 23;
                    h = 22;
                    break;
                case 22:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 24;
                    h = 23;
                    break;
                case 23:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 25;
                    h = 24;
                    break;
                case 24:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 26;
                    h = 25;
                    break;
                case 25:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 27;
                    h = 26;
                    break;
                case 26:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 28;
                    h = 27;
                    break;
                case 27:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 29;
                    h = 28;
                    break;
                case 28:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 30;
                    h = 29;
                    break;
                case 29:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 31;
                    h = 30;
                    break;
                case 30:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 32;
                    h = 31;
                    break;
                case 31:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 33;
                    h = 32;
                    break;
                case 32:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 34;
                    h = 33;
                    break;
                case 33:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 35;
                    h = 34;
                    break;
                case 34:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 36;
                    h = 35;
                    break;
                case 35:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 37;
                    h = 36;
                    break;
                case 36:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 38;
                    h = 37;
                    break;
                case 37:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 39;
                    h = 38;
                    break;
                case 38:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 40;
                    h = 39;
                    break;
                case 39:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 41;
                    h = 40;
                    break;
                case 40:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 42;
                    h = 41;
                    break;
                case 41:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 43;
                    h = 42;
                    break;
                case 42:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 44;
                    h = 43;
                    break;
                case 43:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 45;
                    h = 44;
                    break;
                case 44:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 46;
                    h = 45;
                    break;
                case 45:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 47;
                    h = 46;
                    break;
                case 46:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 48;
                    h = 47;
                    break;
                case 47:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 49;
                    h = 48;
                    break;
                case 48:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 50;
                    h = 49;
                    break;
                case 49:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 51;
                    h = 50;
                    break;
                case 50:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 52;
                    h = 51;
                    break;
                case 51:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 53;
                    h = 52;
                    break;
                case 52:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 54;
                    h = 53;
                    break;
                case 53:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 55;
                    h = 54;
                    break;
                case 54:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 56;
                    h = 55;
                    break;
                case 55:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 57;
                    h = 56;
                    break;
                case 56:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 58;
                    h = 57;
                    break;
                case 57:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 59;
                    h = 58;
                    break;
                case 58:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 60;
                    h = 59;
                    break;
                case 59:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 61;
                    h = 60;
                    break;
                case 60:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 62;
                    h = 61;
                    break;
                case 61:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 63;
                    h = 62;
                    break;
                case 62:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 64;
                    h = 63;
                    break;
                case 63:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 65;
                    h = 64;
                    break;
                case 64:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 66;
                    h = 65;
                    break;
                case 65:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 67;
                    h = 66;
                    break;
                case 66:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 68;
                    h = 67;
                    break;
                case 67:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 69;
                    h = 68;
                    break;
                case 68:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 70;
                    h = 69;
                    break;
                case 69:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 71;
                    h = 70;
                    break;
                case 70:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 72;
                    h = 71;
                    break;
                // The final state fills slot 72, publishes the full table to strings, decodes one
                // more value for appKey and clears both flags. The labelled break then leaves the
                // otherwise endless loop.
                case 71:
                    table[i] = decrypted;
                    // strings is final, and this is its only assignment, so the loop has to reach
                    // this state for the class to be initialized.
                    strings = table;
                    String str1 = "";

                    char[] arr1 = str1.toCharArray();
                    int length1 = arr1.length;
                    int j1 = 0;
                    do
                    {
                        int step1 = j1 % 5;
                        arr1[j1] = ((char)(arr1[j1] ^ (step1 == 0 ? 4 : step1 == 1 ? 92 : step1 == 2 ? 28 : step1 == 3 ? 119 : 90)));

                        j1++;
                    }
                    while (j1 < length1);
                    String str2 = new String(arr1).intern();
                    PushService.appKey = str2;
                    PushService.isLoggingEnabled = false;
                    isAlarmActive = false;
                    break decode;
                default:
                    table[i] = decrypted;
                    decryptedString = "";
                    i = 1;
                    h = 0;
            }
        }
    }
}
