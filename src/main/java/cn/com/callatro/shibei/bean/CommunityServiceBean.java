/*
 * Holds one service's title and content. There are no setters, so only the static parser inside
 * the class writes the private fields, and the getters are read-only afterwards.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A service that the community organisation offers: its title and description.
 */
public class CommunityServiceBean {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Builds one bean per array element, in array order. jsonArray must be non-null, and an empty
	 * array gives an empty list.
	 */
	public static List<CommunityServiceBean> getServiceListByJson(JSONArray jsonArray) {
		List<CommunityServiceBean> mList = new ArrayList<CommunityServiceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			CommunityServiceBean bean = new CommunityServiceBean();
			bean.title = JSONTool.getString(jsonObject, "title");
			bean.content = JSONTool.getString(jsonObject, "content");
			mList.add(bean);
		}
		return mList;
	}
}
