/*
 * Recharge screen with two tabs that switch between a fixed-amount fragment and an other-amount
 * fragment in the same container. Both fragments are added only once, tagged "guding" and "qita",
 * and after that they are only shown or hidden. Because of this, each fragment keeps its state
 * while the other is visible. The static instance field points to the most recently created
 * screen.
 */
package com.lorraria.epark.qianbao;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.frament.GuDingMoneyFragment;
import com.lorraria.epark.frament.QiTaMoneyFragment;

/**
 * 我的钱包--充值
 */

public class MyWalletActivity_Recharge extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recently created screen and is not cleared when that screen finishes.
	 */
	public static MyWalletActivity_Recharge instance;
	private LinearLayout lin_back;
	private TextView tx_gudingmoney;
	private TextView tx_qitamoney;
	private Fragment gudingmoneyFragment;
	private Fragment qitamoneyfFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_recharge);
		instance = this;
		
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tx_gudingmoney = (TextView) findViewById(R.id.tx_gudingmoney);
		tx_qitamoney = (TextView) findViewById(R.id.tx_qitamoney);
		fm = getFragmentManager();
		if (savedInstanceState != null) {
			// 重建时系统已恢复两个Fragment,取回它们而不再添加
			gudingmoneyFragment = fm.findFragmentByTag("guding");
			qitamoneyfFragment = fm.findFragmentByTag("qita");
		} else {
			gudingmoneyFragment = new GuDingMoneyFragment();
			qitamoneyfFragment = new QiTaMoneyFragment();
			ft = fm.beginTransaction();
			// 添加两个Fragment,默认隐藏第二个
			ft.add(R.id.layout_mywalletrecharge, gudingmoneyFragment, "guding")
			  .add(R.id.layout_mywalletrecharge, qitamoneyfFragment, "qita")
			  .show(gudingmoneyFragment)
			  .hide(qitamoneyfFragment);
			ft.commit();
		}
		
		initOnClickListener();
	}
	
	private void initOnClickListener() {
		lin_back.setOnClickListener(this);
		tx_gudingmoney.setOnClickListener(this);
		tx_qitamoney.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lin_back:
			finish();
			break;
		// 固定金额
		case R.id.tx_gudingmoney:
			// The highlighted background marks the selected tab, and the other tab gets the plain
			// border.
			tx_gudingmoney.setBackgroundResource(R.drawable.textview_downcolorborder1);
			tx_qitamoney.setBackgroundResource(R.drawable.textview_border1);
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			// Show and hide run in one transaction, so both fragments stay added and neither is
			// rebuilt.
			ft.show(gudingmoneyFragment).hide(qitamoneyfFragment);
			ft.commit();
			break;
		// 其他金额
		case R.id.tx_qitamoney:
			tx_gudingmoney.setBackgroundResource(R.drawable.textview_border1);
			tx_qitamoney.setBackgroundResource(R.drawable.textview_downcolorborder1);
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.show(qitamoneyfFragment).hide(gudingmoneyFragment);
			ft.commit();
			break;
		}	
	}
}
