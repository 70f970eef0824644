/*
 * Holds one haitao listing (id, title, image, collection and praise counts, address) and builds a
 * list of them from a JSON array. getAllHaitaoByJson reads each object, maps the server keys onto
 * the fields, and creates each bean through the six-argument constructor. That constructor is the
 * only one, so every bean is fully set when it is created.
 */
package cn.com.callatro.shibei.bean;

import android.text.TextUtils;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HaitaoBean {

	private String id;
	private String title;
	private String imgUrl;
	private String collectCount;
	private String praiseCount;
	private String addr;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public HaitaoBean(String id, String title, String imgUrl,
			String collectCount, String praiseCount, String addr) {
		super();
		this.id = id;
		this.title = title;
		this.imgUrl = imgUrl;
		this.collectCount = collectCount;
		this.praiseCount = praiseCount;
		this.addr = addr;
	}
	/**
	 * Several keys differ from the field names: "taoId" feeds id, "hitaoImgUrl" feeds imgUrl,
	 * "collectionCount" feeds collectCount, and "address" feeds addr.
	 */
	public static List<HaitaoBean> getAllHaitaoByJson(JSONArray jsonArray) {
		List<HaitaoBean> mList = new ArrayList<HaitaoBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String id = JSONTool.getString(jsonObject, "taoId");
			String title = JSONTool.getString(jsonObject, "title");
			String imgUrl = JSONTool.getString(jsonObject, "hitaoImgUrl");
			String collectCount = JSONTool.getString(jsonObject,
					"collectionCount");
			String praiseCount = JSONTool.getString(jsonObject, "praiseCount");
			String addr=JSONTool.getString(jsonObject, "address");
			// An empty or null value, or the literal text "null", becomes "", so addr is never
			// null. isEmpty runs first, so equals is never called on null.
			if(TextUtils.isEmpty(addr)||addr.equals("null")){
				addr="";
			}
			HaitaoBean bean = new HaitaoBean(id, title, imgUrl, collectCount,
					praiseCount,addr);
			mList.add(bean);
		}
		return mList;

	}
	
	
}
