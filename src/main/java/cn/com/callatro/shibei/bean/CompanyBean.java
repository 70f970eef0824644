/*
 * Turns a JSON array of company records into beans that carry only their id, which callers can
 * also set directly.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A company a visitor may belong to, for the door-opening screen.
 */
public class CompanyBean implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Reads only the id key of each element. It makes one bean per element in array order, and an
	 * empty array gives an empty list.
	 */
	public static List<CompanyBean> getCompanyBeanListByJsonArray(JSONArray jsonArray) {
		List<CompanyBean> mList = new ArrayList<CompanyBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			CompanyBean bean = new CompanyBean();
			bean.setId(JSONTool.getString(jsonObject, "id"));
			mList.add(bean);
		}
		return mList;
	}

}
