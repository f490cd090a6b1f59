/*
 * Logout resets the session flags in Data, clears stored preferences, stops push and MyService,
 * and then opens LoginActivity.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lorraria.epark.data.Data;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.utils.SPUtils;

/**
 * 设置: logging out ends the session the way the forced-logout branches do, then opens the login screen.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.lin_back).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.btn_logout:
                // These steps are the same as the 112/113 branch of WashCarRecordActivity. Keep
                // the two in step so that a manual logout and a forced logout leave the same
                // state.
                Data.setIsLoginAgain(true);
                SPUtils.clear(this);
                Data.setUnlogin(true);
                JPushInterface.stopPush(this);
                stopService(new Intent(this, MyService.class));
                // LoginActivity is started before finish(), so this screen leaves the back stack
                // once login opens.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
