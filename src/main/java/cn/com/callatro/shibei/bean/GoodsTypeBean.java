/*
 * Parses the goods types of the fair from a JSON array. toString returns the name, so anything
 * that prints the bean shows its type name.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A type of goods of the fair.
 */
public class GoodsTypeBean implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static List<GoodsTypeBean> getGoodsTypeByJson(JSONArray jsonArray) {
		List<GoodsTypeBean> mList = new ArrayList<GoodsTypeBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			GoodsTypeBean bean = new GoodsTypeBean();
			// The server sends upper-case keys: ID fills id, and TYPENAME fills name.
			bean.setId(JSONTool.getString(jsonObject, "ID"));
			bean.setName(JSONTool.getString(jsonObject, "TYPENAME"));
			mList.add(bean);
		}
		return mList;
	}

}
