/*
 * Parses the steps of the user's decoration from JSON. Each element yields date, id and title as
 * strings plus a list of photo URLs, and the resulting beans keep the array's order.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A step of the user's decoration: title, date and photos.
 */
public class DecorationProcessBean implements Serializable {

	private String date;
	private String id;
	private List<String> imgUrls;
	private String title;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static List<DecorationProcessBean> getDecorationProcessByJson(JSONArray jsonArray) {
		List<DecorationProcessBean> mList = new ArrayList<DecorationProcessBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			DecorationProcessBean bean = new DecorationProcessBean();
			bean.setDate(JSONTool.getString(jsonObject, "date"));
			bean.setId(JSONTool.getString(jsonObject, "id"));
			// A fresh list is built for each step, so beans never share one image list. When the
			// imgUrls key is missing or is not an array, optJSONArray gives null and the list
			// stays empty rather than null.
			List<String> imgUrls = new ArrayList<String>();
			JSONArray imgUrlsArray = jsonObject.optJSONArray("imgUrls");
			for (int j = 0; imgUrlsArray != null && j < imgUrlsArray.length(); j++) {
				// optString turns each slot to a string, so the list holds one entry per slot of
				// imgUrls.
				imgUrls.add(imgUrlsArray.optString(j));
			}
			bean.setImgUrls(imgUrls);
			bean.setTitle(JSONTool.getString(jsonObject, "title"));
			mList.add(bean);
		}
		return mList;
	}

}
