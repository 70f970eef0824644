package cn.com.callatro.shibei.view.flow;

/**
 * 设置 FlowTagLayout 选中的监听事件，结果为 true 时，则初始化该位置为选中状态，如果为 false 则无状态
 */
public interface OnInitSelectedPosition {

    /**
     * Asked once per tag position; true starts that tag selected, false leaves it unselected.
     */
    boolean isSelectedPosition(int position);

}
