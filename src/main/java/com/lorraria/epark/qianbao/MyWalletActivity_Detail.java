/*
 * Lists wallet transaction records inside a pull-to-refresh scroll view, fetching them one page at
 * a time. onResume, unless the login-again flag is set, resets to page 1 and requests. Pulling
 * starts GetDataTask, which waits a second and then sets pageindex to 1 (pull down) or increments
 * it (pull up) before calling HttpRequest. On an accepted reply the list is refilled and one row
 * view per item is built through MyWalletDetailAdapter and added to layout_recharge. isRefresh
 * decides whether old rows are removed first, and lastResult lets an identical repeated reply be
 * ignored.
 */
package com.lorraria.epark.qianbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.MyWalletDetailAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.MyWalletDetail_Data;
import com.lorraria.epark.data.MyWalletDetail_Info;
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

//我的钱包消费详情
public class MyWalletActivity_Detail extends Activity implements View.OnClickListener {


    /**
     * The adapter's backing list; it is cleared and refilled on each accepted reply, so it holds
     * only the latest page.
     */
    private ArrayList<MyWalletDetail_Info> myWalletDetail_Infos;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private MyWalletDetailAdapter myWalletDetailAdapter;
    private MyWalletDetail_Data myWalletDetail_Data;
    private LinearLayout layout_recharge;
    private LinearLayout lin_back;
    /**
     * Loop counter for layout_recharge_addview, kept as a field.
     */
    private int index;
    /**
     * One-based page number sent as "page". It is reset to 1 on resume and on pull-down, and
     * incremented on pull-up.
     */
    private int pageindex = 1;
    private String sign;

    /**
     * When true, the next reply removes the existing rows before adding new ones; when false, new
     * rows go below the old ones. For example, page 1 shows 10 rows; a pull-up fetches page 2 and
     * its rows are added after those 10.
     */
    private Boolean isRefresh = false;
    private Boolean isFirst=true;
    /**
     * The body of the last accepted "000" reply, compared case-insensitively against each new
     * reply.
     */
    private String lastResult="";

    private String private_key = Data.getPrivate_key();
    private String time;
    private String token;

    private static AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet_detail);
        dialog = new AlertDialog.Builder(this).create();
        lin_back=(LinearLayout) findViewById(R.id.lin_back);
        layout_recharge=(LinearLayout) findViewById(R.id.layout_recharge);
        myWalletDetail_Infos= new ArrayList<MyWalletDetail_Info>();
        myWalletDetailAdapter= new MyWalletDetailAdapter(this,myWalletDetail_Infos);
        token = (String) SPUtils.get(this, "token", "");

        pullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
        // BOTH enables pull-down for refresh and pull-up for the next page.
        pullToRefreshScrollView.setMode(Mode.BOTH);
        pullToRefreshScrollView.setReleaseLabel("加载更多", Mode.PULL_FROM_END);
        pullToRefreshScrollView.setReleaseLabel("松开刷新", Mode.PULL_FROM_START);
        pullToRefreshScrollView.setPullLabel("上拉加载", Mode.PULL_FROM_END);
        //刷新事件监听
        pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down means start over at page 1 and replace the rows.
                isRefresh=true;
                isFirst=false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up means fetch the next page and append its rows.
                isFirst=false;
                isRefresh=false;
                new GetDataTask().execute();
            }
        });
        initOnClickListener();
    }

    private void initOnClickListener() {
        lin_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
        }
    }

    public void HttpRequest(){
        // When offline it returns before the dialog is shown; pageindex has still been changed by
        // the caller.
        if(Util.isNetworkUnavailable(this)){
            Toast.makeText(this,"网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
            return;
        }

        MyWalletActivity_Detail.ShowLoadingDialog(MyWalletActivity_Detail.this,"");
        //获取钱包明细数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = sdf.format(new Date());
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("page", pageindex + "");
        requestParams.addBodyParameter("time", time);
        // Signed string order: page, time, token, for example "page=2&time=<time>&token=<token>";
        // the body carries the same values plus sign.
        String param="page=" + pageindex + "&time=" + time+ "&token=" + token;
        sign=SignUtils.sign(param, private_key);
        requestParams.addBodyParameter("sign", sign);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.wallet-api.example/elife/do/tran/walletDetail.do", requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                MyWalletActivity_Detail.CancelLoadingDialog(MyWalletActivity_Detail.this,"");
                Toast.makeText(MyWalletActivity_Detail.this,"网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyWalletActivity_Detail.CancelLoadingDialog(MyWalletActivity_Detail.this,"");
                // A reply equal to lastResult is dropped entirely: no rows are removed or added
                // and no toast is shown.
                if(!responseInfo.result.toString().equalsIgnoreCase(lastResult.toString())){
                    if(isRefresh){
                        // Rows are removed before the body is parsed, so on a refresh even a
                        // non-"000" reply leaves the container empty.
                        layout_recharge.removeAllViews();
                    }
                    Gson gson = new Gson();
                    myWalletDetail_Data = gson.fromJson(responseInfo.result, MyWalletDetail_Data.class);
                    if (myWalletDetail_Data != null && !"".equals(myWalletDetail_Data)) {
                        if("000".equals(myWalletDetail_Data.getIsok())){
                            myWalletDetail_Infos.clear();
                            if(myWalletDetail_Data.getData()!= null){
                                myWalletDetail_Infos.addAll(myWalletDetail_Data.getData());
                            }
                            // The adapter is notified before the row views are built, because
                            // getView reads from the refilled list.
                            myWalletDetailAdapter.notifyDataSetChanged();
                            layout_recharge_addview();
                            // Updated only on success, so a repeated error reply is handled again
                            // each time.
                            lastResult=responseInfo.result;
                        }else if("112".equals(myWalletDetail_Data.getIsok())||"113".equals(myWalletDetail_Data.getIsok())){
                            Toast.makeText(MyWalletActivity_Detail.this, myWalletDetail_Data.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            Data.setIsLoginAgain(true);
                            SPUtils.clear(getApplicationContext());
                            Data.setUnlogin(true);
                            JPushInterface.stopPush(MyWalletActivity_Detail.this);
                            stopService(new Intent(MyWalletActivity_Detail.this,MyService.class));
                            // Cleared so that, after logging in again, the first page's reply is
                            // not treated as a repeat.
                            lastResult="";
                            Intent intent = new Intent(MyWalletActivity_Detail.this, LoginActivity.class);
                            MyWalletActivity_Detail.this.startActivity(intent);
                        }else {
                            Toast.makeText(MyWalletActivity_Detail.this, myWalletDetail_Data.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(MyWalletActivity_Detail.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Builds each row with no recycled view and adds the rows in list order; when
            // isRefresh is false they land after the rows already there.
            private void layout_recharge_addview() {
                for(index=0;index<myWalletDetail_Infos.size();index++){
                    layout_recharge.addView(myWalletDetailAdapter.getView(index, null, layout_recharge));
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!Data.getIsLoginAgain()){
            // Every resume starts over at page 1 and replaces the rows.
            isRefresh=true;
            pageindex=1;
            token = (String) SPUtils.get(this, "token", "");
            HttpRequest();
        }

    }

    /**
     * Same full-screen loading dialog as the wallet screen, held in this class's own static field.
     */
    public static void ShowLoadingDialog( Context context, String msg){
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_dialog);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(Gravity.CENTER);
        System.out.println("_______ShowLoadingDialog______________");
    }

    public static void CancelLoadingDialog( Context context, String s){
        dialog.cancel();
    }


    /**
     * Delays the request so the pull gesture finishes before the page number is changed and the
     * fetch starts.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]>{

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // One-second pause on a background thread; an interruption is ignored, and the
                // task always returns null.
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread, so changing pageindex and starting the request here does
            // not race the UI.
            if(isRefresh){
                pageindex=1;
                HttpRequest();
            }else{
                pageindex++;
                HttpRequest();
            }
            // Call onRefreshComplete when the list has been refreshed.
            pullToRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

}
