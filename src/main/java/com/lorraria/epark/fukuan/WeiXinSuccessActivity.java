package com.lorraria.epark.fukuan;

/** The success screen after a WeChat payment, whose receipt comes under its own key. */
public class WeiXinSuccessActivity extends SuccessActivity {
	{
		// Runs at construction, before the inherited onCreate reads dataKey.
		dataKey = "weixinyanzhengdata";
	}
}
