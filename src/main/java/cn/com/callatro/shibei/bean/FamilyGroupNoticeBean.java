/*
 * Parses today's family reminders from a JSON array into beans of title and startTime, both kept
 * as the server's strings.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One of today's reminders of the family (/rest/FamilyCoterie/todayRemind): its title and time.
 */
public class FamilyGroupNoticeBean implements Serializable {

	private String title;
	private String startTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Makes one bean per element in array order. startTime is copied as text without parsing, so
	 * any ordering by time is left to the server or the caller. An empty array gives an empty
	 * list.
	 */
	public static List<FamilyGroupNoticeBean> getAllFamilyGroupNoticeBeanByJson(JSONArray jsonArray) {
		List<FamilyGroupNoticeBean> mList = new ArrayList<FamilyGroupNoticeBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			FamilyGroupNoticeBean bean = new FamilyGroupNoticeBean();
			bean.setTitle(JSONTool.getString(jsonObject, "title"));
			bean.setStartTime(JSONTool.getString(jsonObject, "startTime"));
			mList.add(bean);
		}
		return mList;
	}
}
