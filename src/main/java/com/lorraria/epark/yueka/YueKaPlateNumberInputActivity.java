package com.lorraria.epark.yueka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorraria.epark.R;

/**
 * The plate input screen of YueKaKaiTongActivity, which finished itself before opening this one.
 * Confirming opens it again with laiyuan "inputPlateNumber" and the typed plate.
 */
public class YueKaPlateNumberInputActivity extends Activity {

	private EditText et_chepai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_ka_plate_number_input);
		et_chepai = (EditText) findViewById(R.id.et_chepai);
		findViewById(R.id.tv_queren).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YueKaPlateNumberInputActivity.this, YueKaKaiTongActivity.class);
				intent.putExtra("laiyuan", "inputPlateNumber");
				intent.putExtra("plateNumber", et_chepai.getText().toString().trim());
				startActivity(intent);
				finish();
			}
		});
	}

}
