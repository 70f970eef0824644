/*
 * Hosts the topic detail layout, colors the status bar on API 23 and above, and forwards every
 * activity result to the fragment with id topic_frag.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.com.callatro.shibei.R;

public class TopicDetialActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_topic_detail);

        if (Build.VERSION.SDK_INT >= 21) {
            int originColor = getResources()
                    .getColor(R.color.main_text);
        }

        // Context.getColor(int) needs API 23, so the status bar is colored only from M upward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.main_text));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将返回结果转交给 topic_frag 处理
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.topic_frag);
        // The fragment is looked up by its layout id each time a result arrives.
        frag.onActivityResult(requestCode, resultCode, data);
    }
}
