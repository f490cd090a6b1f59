package com.lorraria.epark.yueka;

import android.app.Activity;
import android.os.Bundle;

import com.lorraria.epark.R;

/**
 * Only inflates its layout; it has no logic.
 */
public class YueKaPlateNumberInputActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_ka_plate_number_input);
	}

}
