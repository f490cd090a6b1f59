/*
 * Reads a PayReceipt from the starting Intent under dataKey, fills three labels from it and closes
 * on the finish button; a subclass changes only the key.
 */
package com.lorraria.epark.fukuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.data.yanzheng.Yanzheng;

/** Shown after a payment that the server has confirmed: the paid order and a button back. */
public class SuccessActivity extends Activity {
	/**
	 * Protected and non-final so a subclass's instance initializer can set another key before
	 * onCreate reads it.
	 */
	protected String dataKey = "yanzhengdata";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		Yanzheng.PayReceipt data = (Yanzheng.PayReceipt) getIntent().getSerializableExtra(dataKey);
		// With no receipt under the key, the labels keep their layout text, but the button still
		// closes the screen.
		if (data != null) {
			((TextView) findViewById(R.id.tv_orderId)).setText("订单号：" + data.getOrderId());
			((TextView) findViewById(R.id.tv_jine)).setText("金额：" + data.getTranAmt() + "元");
			((TextView) findViewById(R.id.tv_shijian)).setText("支付时间：" + data.getPayTime());
		}
		findViewById(R.id.tv_wancheng).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
