/*
 * Converts a JSON array of donation records into beans whose six fields are all kept as strings.
 * state and type are not interpreted here; they are only carried for the screens to read.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A donation: its type, title, state, first photo and creation time.
 */
public class DonationBean implements Serializable {

	private String createTime;
	private String id;
	private String image1;
	private String state;
	private String title;
	private String type;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Creates one bean per element and sets each field from the key of the same name through
	 * JSONTool.getString. The list keeps array order and is empty for an empty array. The array
	 * must be non-null, because length() is called on it.
	 */
	public static List<DonationBean> getDonationsByJson(JSONArray jsonArray) {
		List<DonationBean> mList = new ArrayList<DonationBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			DonationBean bean = new DonationBean();
			bean.setCreateTime(JSONTool.getString(jsonObject, "createTime"));
			bean.setId(JSONTool.getString(jsonObject, "id"));
			bean.setImage1(JSONTool.getString(jsonObject, "image1"));
			bean.setState(JSONTool.getString(jsonObject, "state"));
			bean.setTitle(JSONTool.getString(jsonObject, "title"));
			bean.setType(JSONTool.getString(jsonObject, "type"));
			mList.add(bean);
		}
		return mList;
	}

}
