package com.lorraria.epark.car;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.lorraria.epark.R;
import com.lorraria.epark.frament.BoundCarFragent;
import com.lorraria.epark.frament.ShowCarFragment;
import com.lorraria.epark.utils.SPUtils;

/**
 * 我的车辆: shows the bound plate (ShowCarFragment) when "showcarnumber" is stored, else the plate keyboard to bind
 * one (BoundCarFragent). Both fragments finish this screen when they are done.
 */
public class MyCarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycar);
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation. After a restore, the fragment manager puts the fragment back
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String plate = (String) SPUtils.get(this, "showcarnumber", "");
            // An empty stored plate means no plate is bound.
            Fragment fragment = "".equals(plate) ? new BoundCarFragent() : new ShowCarFragment();
            getFragmentManager().beginTransaction().add(R.id.layout_mycar, fragment).commit();
        }
    }
}
