/*
 * Builds the side menu and sends clicks on its seven views to one onClick. Five entries open an
 * activity with an explicit Intent; the recommend entry opens a share panel offering WEIXIN,
 * WEIXIN_CIRCLE, SMS and EMAIL with the text e停车 and the small icon, and umShareListener reports
 * the outcome with a toast. The fragment keeps no other state.
 */
package com.lorraria.epark.frament;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorraria.epark.Feedback_Online_Activity;
import com.lorraria.epark.R;
import com.lorraria.epark.SettingActivity;
import com.lorraria.epark.car.MyCarActivity;
import com.lorraria.epark.car.Park_Record;
import com.lorraria.epark.login.LoginActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class LeftFragment extends Fragment implements OnClickListener{
	private RelativeLayout parkrecord_layout,carmanage_layout,onlinefeedback_layout,recommend_layout,set_layout;
	private Button contactus;
	private LinearLayout person_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left,null);
		parkrecord_layout = (RelativeLayout)view.findViewById(R.id.parkrecord_layout);
		carmanage_layout = (RelativeLayout)view.findViewById(R.id.carmanage_layout);
		onlinefeedback_layout = (RelativeLayout)view.findViewById(R.id.onlinefeedback_layout);
		recommend_layout = (RelativeLayout)view.findViewById(R.id.recommend_layout);
		set_layout = (RelativeLayout)view.findViewById(R.id.set_layout);
		person_layout = (LinearLayout)view.findViewById(R.id.person_layout);
		contactus = (Button)view.findViewById(R.id.contactus);
		// Must run after every findViewById above, since it uses those fields and would fail on
		// any still null.
		initClickListener();
		return view;
	}
	private void initClickListener() {
		onlinefeedback_layout.setOnClickListener(this);
		parkrecord_layout.setOnClickListener(this);
		carmanage_layout.setOnClickListener(this);
		recommend_layout.setOnClickListener(this);
		set_layout.setOnClickListener(this);
		person_layout.setOnClickListener(this);
		contactus.setOnClickListener(this);
	}
	public void onClick(View v) {
		// A fresh Intent per click; each case sets its own target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.parkrecord_layout:
			intent.setClass(getActivity(), Park_Record.class);
			startActivity(intent);
			break;
		case R.id.carmanage_layout:
			intent.setClass(getActivity(), MyCarActivity.class);
			startActivity(intent);
			break;
		case R.id.onlinefeedback_layout:
			intent.setClass(getActivity(), Feedback_Online_Activity.class);
			startActivity(intent);
			break;
		case R.id.recommend_layout:
			// Only these four platforms appear in the panel.
			SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
					SHARE_MEDIA.WEIXIN, 
					SHARE_MEDIA.WEIXIN_CIRCLE, 
					SHARE_MEDIA.SMS, 
					SHARE_MEDIA.EMAIL};
			UMImage umImage = new UMImage(getActivity(),
					BitmapFactory.decodeResource(getResources(), R.drawable.iconsmall));
			// umShareListener is a field set when the fragment is constructed, so it is ready
			// before any click.
			new ShareAction(getActivity()).setDisplayList(displaylist).withText("e停车").withMedia(umImage).setListenerList(umShareListener, umShareListener).open();

			break;
		case R.id.set_layout:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.person_layout:
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
  //分享
	private UMShareListener umShareListener = new UMShareListener() {
		// The platform enum name is put in front of the message, so the toast names where the
		// share went.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), platform + "分享成功啦！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(), platform + "分享失败啦！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), platform + "分享取消啦！", Toast.LENGTH_SHORT).show();
		}
		// Starting a share shows nothing; only success, failure and cancel produce a toast.
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};
}
