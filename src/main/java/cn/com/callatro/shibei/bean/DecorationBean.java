/*
 * Maps each JSON record of a decoration company listing to a bean with five string fields. Each
 * field is kept as text, as JSONTool returns it, and plain getters and setters expose it to the
 * screens.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A decoration company of the decoration list.
 */
public class DecorationBean implements Serializable {

	private String date;
	private String desc;
	private String id;
	private String imgUrl;
	private String title;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Walks the array by index and copies the five keys of each element through JSONTool.getString
	 * into a fresh bean. Every index adds one bean, so the result keeps array order and its size
	 * equals jsonArray.length(). The array must not be null, because length() is called on it.
	 */
	public static List<DecorationBean> getAllDecorationScreenByJson(JSONArray jsonArray) {
		List<DecorationBean> mList = new ArrayList<DecorationBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			DecorationBean bean = new DecorationBean();
			bean.setDate(JSONTool.getString(jsonObject, "date"));
			bean.setDesc(JSONTool.getString(jsonObject, "desc"));
			bean.setId(JSONTool.getString(jsonObject, "id"));
			bean.setImgUrl(JSONTool.getString(jsonObject, "imgUrl"));
			bean.setTitle(JSONTool.getString(jsonObject, "title"));
			mList.add(bean);
		}
		return mList;
	}

}
