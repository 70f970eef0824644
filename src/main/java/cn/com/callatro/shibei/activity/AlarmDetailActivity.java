/*
 * Shows one alarm record handed over by the alarm list screen, with its type, start time, source
 * name and picture, and offers two actions on it. init reads the "alarm" and "camera" parcelables
 * from the launching intent. The camera is kept only so the live-video button can pass it to the
 * player screen. The share button works from the picture already rendered in the image view.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.AlarmBean;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.wxapi.ShareUtils;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.ui.realplay.SimpleRealPlayActivity;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_alarm_detail)
public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener {
	@InjectView
	ImageView iv_img;
	@InjectView
	TextView tv_alarm_type;
	@InjectView
	TextView tv_alarm_time;
	@InjectView
	TextView tv_alarm_name;
	@InjectView
	Button btn_realtime_vedio;
	@InjectView
	Button btn_share_pic;
	
	/**
	 * Filled from the "alarm" extra; when it is missing, init shows an error toast and closes the
	 * screen instead of leaving the fields empty.
	 */
	AlarmBean bean;
	CameraInfo camera;
	
	@InjectInit
	private void init(){
		showTopTitle("家居消息");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bean = bundle.getParcelable("alarm");
		camera = bundle.getParcelable("camera");
		if(bean != null){
			tv_alarm_type.setText(bean.getAlarmType());
			tv_alarm_time.setText(bean.getAlarmStart());
			tv_alarm_name.setText("来自："+bean.getAlarmName());
			ImageLoader.getInstance().displayImage(bean.getAlarmPicUrl(), iv_img, App.app.getBigPicOptions());
		}else{
			ToastUtil.showToast("数据异常");
			finish();
		}
		btn_realtime_vedio.setOnClickListener(this);
		btn_share_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_realtime_vedio:
			Intent intent = new Intent(this,SimpleRealPlayActivity.class);
			// The player screen reads the camera under this extra key, so the key must match what
			// it expects.
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",camera);
			startActivity(intent);
			break;
		case R.id.btn_share_pic:
			// The drawing cache holds what the image view currently renders, so the shared bitmap
			// is the loaded alarm picture; a null bitmap skips sharing without any message.
			iv_img.setDrawingCacheEnabled(true);
			Bitmap bitmap = iv_img.getDrawingCache();
			if(bitmap!=null)
				ShareUtils.getInstance().showShare(this,bitmap);
			break;
		default:
			break;
		}
		
	}
	
	
}
