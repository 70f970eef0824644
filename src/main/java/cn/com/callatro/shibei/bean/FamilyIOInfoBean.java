/*
 * Parses a family member's door passes from a JSON array into beans holding the door name and the
 * replyTime of each pass, both as strings.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A family member's pass through a door: the door and the time.
 */
public class FamilyIOInfoBean implements Serializable {

	private String doorName;
	private String replyTime;

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	/**
	 * Builds one bean per element from the doorName and replyTime keys, keeping array order.
	 * jsonArray must be non-null, and an empty array returns an empty list.
	 */
	public static List<FamilyIOInfoBean> getAllIOByJson(JSONArray jsonArray) {
		List<FamilyIOInfoBean> mList = new ArrayList<FamilyIOInfoBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			FamilyIOInfoBean bean = new FamilyIOInfoBean();
			bean.setDoorName(JSONTool.getString(jsonObject, "doorName"));
			bean.setReplyTime(JSONTool.getString(jsonObject, "replyTime"));
			mList.add(bean);
		}
		return mList;
	}

}
