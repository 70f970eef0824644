package cn.com.callatro.shibei.drowdown.view;

/**
 * 
 * @ClassName: ViewBaseAction
 * @Description: View显示与隐藏动作接口
 * 
 */
public interface ViewBaseAction
{
	/**
	 * 
	 * @Title: show
	 * 
	 * @Description: 显示
	 * 
	 * @return void 返回类型
	 */
	public void show();

	/**
	 * 
	 * @Title: hide
	 * 
	 * @Description: 隐藏
	 * 
	 * @return void 返回类型
	 */
	public void hide();
}
