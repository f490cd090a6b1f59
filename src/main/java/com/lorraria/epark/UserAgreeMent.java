/*
 * The layout is shown as it is. The only code is the back row, which finishes and returns to the
 * screen that opened this one.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** The user agreement, opened from the register and reset-password screens. */
public class UserAgreeMent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
