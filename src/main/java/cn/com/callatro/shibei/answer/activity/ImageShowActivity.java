/*
 * Shows a swipeable pager of images whose list and starting index come from the Intent extras
 * "images" and "imagesPosition". A text indicator shows "current/total" and is updated as pages
 * change.
 */
package cn.com.callatro.shibei.answer.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.answer.adapter.ImageShowAdapter;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

import java.util.List;

/**
 * 查看图片界面
 *
 */
@InjectLayer(R.layout.a_act_image_show)
public class ImageShowActivity extends BaseActivity {
    @InjectView
    private ViewPager vp_images;
    @InjectView
    TextView tv_indicator;

    @InjectInit
    private void init() {
        List<String> images = getIntent().getStringArrayListExtra("images");
        int imagePosition = getIntent().getIntExtra("imagesPosition", 0);
        int length = 0;
        // With no "images" extra the total stays 0, so the indicator reads "1/0".
        if (images != null) length = images.size();
        vp_images.setAdapter(new ImageShowAdapter(this, images));
        vp_images.setCurrentItem(imagePosition);
        // Evaluated left to right, so imagePosition + 1 is added as numbers before the string
        // joins: start index 2 of 5 gives "3/5".
        tv_indicator.setText(imagePosition + 1 + "/" + length);
        // The anonymous listener needs a variable that never changes, and length is reassigned
        // above, so its value is copied here.
        final int finalLength = length;
        vp_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager's position starts at 0, so page 0 is shown as 1.
                tv_indicator.setText(position + 1 + "/" + finalLength);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
