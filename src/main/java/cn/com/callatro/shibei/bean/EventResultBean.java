/*
 * Parses the handling steps of an event from a JSON array into beans holding operation content,
 * date, type, user and task id, all as strings.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A step of an event's handling: who did what, when.
 */
public class EventResultBean implements Serializable {

	/**
	 * optDate and the other fields are kept as the server's text. No parsing or sorting happens
	 * here, so the steps stay in the order the server sent them.
	 */
	private String optContent;
	private String optDate;
	private String optType;
	private String optUser;
	private String taskId;

	public String getOptContent() {
		return optContent;
	}

	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}

	public String getOptDate() {
		return optDate;
	}

	public void setOptDate(String optDate) {
		this.optDate = optDate;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getOptUser() {
		return optUser;
	}

	public void setOptUser(String optUser) {
		this.optUser = optUser;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Copies optContent, optDate, optType, optUser and taskId of each element into a new bean.
	 * Entries come out in array order with one bean per index, so an empty array gives an empty
	 * list. jsonArray must not be null.
	 */
	public static List<EventResultBean> getAllEventResultByJson(JSONArray jsonArray) {
		List<EventResultBean> mList = new ArrayList<EventResultBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			EventResultBean bean = new EventResultBean();
			bean.setOptContent(JSONTool.getString(jsonObject, "optContent"));
			bean.setOptDate(JSONTool.getString(jsonObject, "optDate"));
			bean.setOptType(JSONTool.getString(jsonObject, "optType"));
			bean.setOptUser(JSONTool.getString(jsonObject, "optUser"));
			bean.setTaskId(JSONTool.getString(jsonObject, "taskId"));
			mList.add(bean);
		}
		return mList;
	}

}
