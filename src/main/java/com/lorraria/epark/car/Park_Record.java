/*
 * Shows the user's parking history in a pull-to-refresh scroll view, fetched page by page with a
 * signed HTTPS POST. onResume and pull-down load page 1 and clear the shown rows; pull-up moves to
 * the next page and appends. Each pull first runs GetDataTask, which waits a second off the main
 * thread, ends the refresh animation, then calls HttpRequest. HttpRequest shows a full-screen
 * loading dialog, posts token, page, time and type with a signature, and parses the JSON reply
 * with Gson. It renders each record by asking ParkRecordAdapter for a view and adding it to
 * layout_park_record; replies with isok 112 or 113 clear the stored session and open login.
 */
package com.lorraria.epark.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.ParkRecordAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.Park_Record_Data;
import com.lorraria.epark.data.Park_Record_Info;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类名: Park_Record
 * 功能：停车记录
 */
public class Park_Record extends Activity implements View.OnClickListener {
    //当前界面所有控件；
    private LinearLayout lin_back, layout_park_record;
    private Park_Record_Data park_Record_Data;

    private PullToRefreshScrollView pullToRefreshScrollView;
    private ParkRecordAdapter parkRecordAdapter;
    /**
     * Holds only the records of the latest accepted reply: it is cleared and refilled every time.
     * layout_park_record keeps the views of earlier pages, so the adapter sees one page at a time.
     */
    private ArrayList<Park_Record_Info> park_Record_Infos;
    /**
     * Loop counter of layout_park_record_addview, kept as a field.
     */
    private int index;
    private String token, sign, time;
    /**
     * Sent as pageNumber; set to 1 by onResume, reload and pull-down, and increased by one on each
     * pull-up.
     */
    private int pageindex = 1;
    /**
     * true makes the next successful reply remove the shown rows before adding new ones; false
     * appends them below the existing rows.
     */
    private Boolean isRefresh = false;
    /**
     * Stays true until the first pull, so a failed request on entering the screen shows no toast.
     */
    private Boolean isFirst = true;
    /**
     * Body of the last accepted reply; an identical reply is ignored, which keeps a repeated page
     * from being appended twice.
     */
    private String lastResult = "";
    private String private_key = Data.getPrivate_key();
    /**
     * Static so the static ShowLoadingDialog and CancelLoadingDialog can reach it; each onCreate
     * replaces it with a dialog bound to the new activity.
     */
    private static AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_record);
        lin_back = (LinearLayout) this.findViewById(R.id.lin_back);
        dialog = new AlertDialog.Builder(this).create();//LoadingDialog;
        layout_park_record = (LinearLayout) this.findViewById(R.id.layout_park_record);
        park_Record_Infos = new ArrayList<>();
        parkRecordAdapter = new ParkRecordAdapter(this, park_Record_Infos);

        token = (String) SPUtils.get(Park_Record.this, "token", "");

        pullToRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pull_refresh_scrollview);
        // BOTH enables pulling down from the top and up from the bottom, each routed to its own
        // callback below.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setReleaseLabel("加载更多", PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.setReleaseLabel("松开刷新", PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setPullLabel("上拉加载", PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //滑动到顶部时
                isRefresh = true;
                isFirst = false;
                // The request is not sent here; GetDataTask sends it after its pause and reads
                // isRefresh then to choose the page.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //滑动到底部时
                isFirst = false;
                isRefresh = false;
                new GetDataTask().execute();
            }
        });
        initOnClickListener();
    }

    private void initOnClickListener() {
        lin_back.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                Park_Record.this.finish();
                break;
        }
    }

    public void HttpRequest() {

        // With no network only a toast appears; nothing is sent and no dialog is shown.
        if (Util.isNetworkUnavailable(Park_Record.this)) {
            Toast.makeText(Park_Record.this, "网络不给力,请检查您的网络设置",
                    Toast.LENGTH_SHORT).show();
        } else {
            ShowLoadingDialog(Park_Record.this, "");
            // Local time to the second; the same string goes into the body and into the signed
            // text, so the two must match.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", token);
            params.addBodyParameter("pageNumber", pageindex + "");
            params.addBodyParameter("time", time);
            params.addBodyParameter("type", "all");
            // Signs the four parameters as key=value pairs in alphabetical key order joined by &,
            // e.g. page 2 gives "pageNumber=2&time=<time>&token=<token>&type=all"; any change to
            // the body parameters needs the same change here.
            sign = SignUtils.sign("pageNumber=" + pageindex + "&time=" + time + "&token=" + token + "&type=all", private_key);
            params.addBodyParameter("sign", sign);
            System.out.println("________停车记录显示____________token***" + "time" + time + "sign" + sign + "pageNumber" + pageindex);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elife/do/park/his.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    CancelLoadingDialog(Park_Record.this, "");
                    if (isFirst) {
                        //刚进入界面无网络不显示
                    } else {
                        Toast.makeText(Park_Record.this, "网络不给力,请检查您的网络设置",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> result) {
                    CancelLoadingDialog(Park_Record.this, "");
                    System.out.println(result.result);
                    // Case-insensitive comparison against the last accepted body; an equal reply
                    // skips parsing, clearing and rendering altogether.
                    if (result.result.toString().equalsIgnoreCase(lastResult.toString())) {
                        //如果请求的数据与上次相同则不做任何操作
                    } else {
                        if (isRefresh) {
                            layout_park_record.removeAllViews();
                        }
                        Gson gson = new Gson();
                        // Malformed JSON becomes null and falls to the parse-failure toast instead
                        // of throwing.
                        try {
                            park_Record_Data = gson.fromJson(result.result, Park_Record_Data.class);
                        } catch (JsonSyntaxException e) {
                            park_Record_Data = null;
                        }
                        if (park_Record_Data != null && !"".equals(park_Record_Data)) {
                            // Only isok "000" renders records; any other code shows the server
                            // message.
                            if ("000".equals(park_Record_Data.getIsok())) {
                                // A pending delete flag in Data forces the rows to be removed even
                                // on load-more, and is reset so it applies once.
                                if (Data.getIsdelete().equalsIgnoreCase("true")) {
                                    layout_park_record.removeAllViews();
                                    Data.setIsdelete("false");
                                }
                                park_Record_Infos.clear();
                                if (park_Record_Data.getData() != null) {
                                    park_Record_Infos.addAll(park_Record_Data.getData());
                                }
                                parkRecordAdapter.notifyDataSetChanged();
                                layout_park_record_addview();

                                // Saved only on success, so an error reply is not treated as a
                                // duplicate and can be acted on again.
                                lastResult = result.result;
                            } else {
                                // These two codes end the session: preferences are cleared, push
                                // and MyService are stopped, lastResult is reset so the next reply
                                // is not skipped, and login is opened.
                                if ("112".equals(park_Record_Data.getIsok()) || "113".equals(park_Record_Data.getIsok())) {
                                    Toast.makeText(Park_Record.this, park_Record_Data.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                    Data.setIsLoginAgain(true);
                                    SPUtils.clear(getApplicationContext());
                                    Data.setUnlogin(true);
                                    JPushInterface.stopPush(Park_Record.this);
                                    stopService(new Intent(Park_Record.this, MyService.class));
                                    lastResult = "";
                                    Intent i = new Intent(Park_Record.this, LoginActivity.class);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(Park_Record.this, park_Record_Data.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(Park_Record.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Appends one view per record of the current page, building each through the
                // adapter with no recycled view.
                private void layout_park_record_addview() {
                    for (index = 0; index < park_Record_Infos.size(); index++) {
                        View view = parkRecordAdapter.getView(index, null, layout_park_record);
                        layout_park_record.addView(view);
                    }
                }
            });
        }
    }

    /** Reloads the records from page 1, as pulling down does. */
    public void reload() {
        // Same state as a pull-down, but the request is sent at once, with no delay task.
        isRefresh = true;
        pageindex = 1;
        HttpRequest();
    }

    /**
     * Reloads page 1 on every return to the screen, rereading the token from preferences, unless
     * Data flags that login is required again.
     */
    protected void onResume() {
        super.onResume();
        if (!Data.getIsLoginAgain()) {
            isRefresh = true;
            pageindex = 1;
            token = (String) SPUtils.get(Park_Record.this, "token", "");
            HttpRequest();
        }
    }

    /**
     * Shows the shared dialog as a non-cancelable full-screen window with the activity_dialog
     * layout; the window's content is set after show().
     */
    public static void ShowLoadingDialog(Context context, String msg) {
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(Gravity.CENTER);
        System.out.println("_______ShowLoadingDialog______________");
    }

    /**
     * Cancels the shared dialog; both HTTP callbacks call it first.
     */
    public static void CancelLoadingDialog(Context context, String msg) {
        dialog.cancel();
    }

    /**
     * Only a delay: doInBackground sleeps about a second and returns nothing, then onPostExecute
     * on the main thread finishes the pull animation and issues the request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            pullToRefreshScrollView.onRefreshComplete();
            // isRefresh was set by the pull callback: pull-down restarts at page 1, pull-up moves
            // on, e.g. from page 1 to 2.
            if (isRefresh) {
                pageindex = 1;
                HttpRequest();
            } else {
                pageindex++;
                HttpRequest();
            }

            super.onPostExecute(result);
        }
    }
}
