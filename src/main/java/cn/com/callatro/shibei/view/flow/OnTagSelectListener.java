/*
 * Callback handing a FlowTagLayout's list of selected tag positions to its listener.
 */
package cn.com.callatro.shibei.view.flow;

import java.util.List;

/**
 * 标签选择监听事件
 */
public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectList);

}
