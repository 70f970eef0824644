/*
 * Shows a static instruction page whose title bar text is the "activityTitle" extra supplied by
 * the screen that opened it.
 */
package cn.com.callatro.shibei.activity;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_open_door_instruction)
public class OpenDoorInstruction extends BaseActivity {
	@InjectInit
	private void init(){
		String title = getIntent().getStringExtra("activityTitle");
		showTopTitle(title);
		
	}
}
