/*
 * Presents seven image tiles for public video categories. Each tile opens WebviewActivity with a
 * category title under "webTitle" and a mobile category page address under "webUrl". The activity
 * itself is the click listener for all seven tiles, and onClick chooses the title and address from
 * the clicked view's id.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_public_video)
public class PublicVideoActivity extends BaseActivity implements View.OnClickListener {
	@InjectView
	ImageView iv_travel, iv_streetscape, iv_lovely_pet, iv_classroom,
			iv_ecological_agriculture, iv_merchant, iv_original;

	@InjectInit
	private void init() {
		// 显示标题栏
		showTopTitle("公共视频");
		// 初始化点击事件
		initClick();
	}

	/**
	 * 初始化图标点击事件
	 */
	private void initClick() {
		// All seven tiles share this activity as their listener. Adding a tile means registering
		// it here and also adding a case in onClick. A view id with no case falls to the default
		// branch and does nothing.
		iv_travel.setOnClickListener(this);
		iv_streetscape.setOnClickListener(this);
		iv_lovely_pet.setOnClickListener(this);
		iv_classroom.setOnClickListener(this);
		iv_ecological_agriculture.setOnClickListener(this);
		iv_merchant.setOnClickListener(this);
		iv_original.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The addresses differ only in the channel number and the title parameter, with
		// channelLevel 1 in every case. For example, tapping iv_merchant sends the title 商家 and an
		// address with channel=4, while iv_original uses channel=0.
		switch (v.getId()) {
		case R.id.iv_travel:// 旅行
			// Each case builds its own intent, so extras from one tap do not carry over to
			// another.
			Intent intent1 = new Intent(this, WebviewActivity.class);
			intent1.putExtra("webTitle", "旅行");
			intent1.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=1&channelLevel=1&title=.E6.97.85.E8.A1.8C");
			startActivity(intent1);
			break;
		case R.id.iv_streetscape:// 街景
			Intent intent2 = new Intent(this, WebviewActivity.class);
			intent2.putExtra("webTitle", "街景");
			intent2.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=3&channelLevel=1&title=.E8.A1.97.E6.99.AF");
			startActivity(intent2);
			break;
		case R.id.iv_lovely_pet:// 萌宠
			Intent intent3 = new Intent(this, WebviewActivity.class);
			intent3.putExtra("webTitle", "萌宠");
			intent3.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=30&channelLevel=1&title=.E8.90.8C.E5.AE.A0");
			startActivity(intent3);
			break;
		case R.id.iv_classroom:// 课堂
			Intent intent4 = new Intent(this, WebviewActivity.class);
			intent4.putExtra("webTitle", "课堂");
			intent4.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=2&channelLevel=1&title=.E8.AF.BE.E5.A0.82");
			startActivity(intent4);
			break;
		case R.id.iv_ecological_agriculture:// 生态农业
			Intent intent5 = new Intent(this, WebviewActivity.class);
			intent5.putExtra("webTitle", "生态农业");
			intent5.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=56&channelLevel=1&title=.E7.94.9F.E6.80.81");
			startActivity(intent5);
			break;
		case R.id.iv_merchant:// 商家
			Intent intent6 = new Intent(this, WebviewActivity.class);
			intent6.putExtra("webTitle", "商家");
			intent6.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=4&channelLevel=1&title=.E5.95.86.E5.AE.B6");
			startActivity(intent6);
			break;
		case R.id.iv_original:// 原创
			Intent intent7 = new Intent(this, WebviewActivity.class);
			intent7.putExtra("webTitle", "原创");
			intent7.putExtra("webUrl",
					"http://square.ys7.com/square/mobile/classPage.jsp?channel=0&channelLevel=1&title=.E5.8E.9F.E5.88.9B");
			startActivity(intent7);
			break;
		default:
			break;
		}
	}

}
