/*
 * Callback reporting the position and view of a tapped tag in a FlowTagLayout.
 */
package cn.com.callatro.shibei.view.flow;

import android.view.View;

/**
 * 标签点击监听事件
 */
public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);

}
