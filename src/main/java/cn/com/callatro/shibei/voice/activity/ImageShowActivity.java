/*
 * Shows a swipeable pager of the images passed in the intent extra "images", opening at the index
 * in "imagesPosition" (default 0). A text indicator shows the current and total count, and a page
 * listener keeps it updated as the user swipes.
 */
package cn.com.callatro.shibei.voice.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.adapter.ImageShowAdapter;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

import java.util.List;

@InjectLayer(R.layout.v_act_image_show)
public class ImageShowActivity extends BaseActivity{
	
	@InjectView
	private ViewPager vp_images;
	
	@InjectView
	TextView tv_indicator;
	
	@InjectInit
	private void init(){
		List<String> list=getIntent().getStringArrayListExtra("images");
		final int position=getIntent().getIntExtra("imagesPosition", 0);
		// A missing list gives a total of 0; with five images and position 2 the indicator reads
		// "3/5".
		final int length=null==list?0:list.size();
		vp_images.setAdapter(new ImageShowAdapter(ImageShowActivity.this, list));
		vp_images.setCurrentItem(position);
		tv_indicator.setText((position+1)+"/"+length);
		
		vp_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The selected page index is zero-based, so 1 is added for display.
				tv_indicator.setText((arg0+1)+"/"+length);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
}
