/*
 * Describes one health device record with eleven string fields and builds a list of them from a
 * JSON array. getAllDeviceByJson creates each bean with the no-argument constructor and fills it
 * through setters. It reads JSON keys whose names match the fields. The eleven-argument
 * constructor is a separate way to build a bean in one step. Values are copied as given; dates are
 * not parsed and no field is checked.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthDeviceBean {
	/**
	 * All fields share one declaration, so each is a String that starts null until it is set.
	 */
	private String id, type, eNo, eName, blueToothDown, blueToothUp,
			manuFactor, model, putDate, remark,imgUrl;

	public HealthDeviceBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String geteNo() {
		return eNo;
	}

	public void seteNo(String eNo) {
		this.eNo = eNo;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public String getBlueToothDown() {
		return blueToothDown;
	}

	public void setBlueToothDown(String blueToothDown) {
		this.blueToothDown = blueToothDown;
	}

	public String getBlueToothUp() {
		return blueToothUp;
	}

	public void setBlueToothUp(String blueToothUp) {
		this.blueToothUp = blueToothUp;
	}

	public String getManuFactor() {
		return manuFactor;
	}

	public void setManuFactor(String manuFactor) {
		this.manuFactor = manuFactor;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPutDate() {
		return putDate;
	}

	public void setPutDate(String putDate) {
		this.putDate = putDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Every parameter is a String taken by position, so swapping two arguments still compiles
	 * without error. The order follows the field declaration, with imgUrl last.
	 */
	public HealthDeviceBean(String id, String type, String eNo, String eName,
			String blueToothDown, String blueToothUp, String manuFactor,
			String model, String putDate, String remark, String imgUrl) {
		
		this.id = id;
		this.type = type;
		this.eNo = eNo;
		this.eName = eName;
		this.blueToothDown = blueToothDown;
		this.blueToothUp = blueToothUp;
		this.manuFactor = manuFactor;
		this.model = model;
		this.putDate = putDate;
		this.remark = remark;
		this.imgUrl = imgUrl;
		
	}

	public static List<HealthDeviceBean> getAllDeviceByJson(
			JSONArray jsonArray) {
		List<HealthDeviceBean> list = new ArrayList<HealthDeviceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// A fresh bean is made for each element, so no two list entries share state.
			HealthDeviceBean bean=new HealthDeviceBean();
			// optJSONObject returns null for an element that is not an object, and that null goes
			// to each JSONTool.getString call.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			bean.setId(JSONTool.getString(jsonObject, "id"));
			bean.setType(JSONTool.getString(jsonObject, "type"));
			bean.seteNo(JSONTool.getString(jsonObject, "eNo"));
			bean.seteName(JSONTool.getString(jsonObject, "eName"));
			bean.setBlueToothDown(JSONTool.getString(jsonObject, "blueToothDown"));
			bean.setBlueToothUp(JSONTool.getString(jsonObject, "blueToothUp"));
			bean.setManuFactor(JSONTool.getString(jsonObject, "manuFactor"));
			bean.setModel(JSONTool.getString(jsonObject, "model"));
			bean.setPutDate(JSONTool.getString(jsonObject, "putDate"));
			bean.setRemark(JSONTool.getString(jsonObject, "remark"));
			bean.setImgUrl(JSONTool.getString(jsonObject, "imgUrl"));
			
			list.add(bean);
		}
		return list;
	}

	
}
