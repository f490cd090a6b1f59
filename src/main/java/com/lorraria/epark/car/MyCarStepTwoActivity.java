/*
 * Confirms that a plate was bound or edited. The "type" extra picks the title wording, and the
 * plate shown is read from storage under "showcarnumber" rather than from the intent.
 */
package com.lorraria.epark.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.utils.SPUtils;

/**
 * The step after binding a plate (no extra) or editing it (extra "type" = "edit"): shows the plate now bound.
 */
public class MyCarStepTwoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycar_steptwo);
        boolean edit = "edit".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tx_title)).setText(edit ? "车牌修改成功" : "车辆绑定成功");
        ((TextView) findViewById(R.id.tx_carnumber)).setText((String) SPUtils.get(this, "showcarnumber", ""));
        findViewById(R.id.lin_back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and finish both use this handler, so either click closes the screen.
        finish();
    }
}
