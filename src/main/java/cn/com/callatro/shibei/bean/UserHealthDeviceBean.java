/*
 * Holds one health device bound to a user as plain string fields, and builds lists of such devices
 * from a JSON array. getAllMyDeviceByJsonArray walks the array in order, creates an empty bean for
 * each element and fills each field through its setter from the JSON key of the same name. A key
 * renamed on either side must therefore be changed in both the field and its lookup string. The
 * eleven-argument constructor is the other way to fill a bean; it takes its values in field order,
 * ending with type.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户健康设备对象
 * 
 * */
public class UserHealthDeviceBean {
	private String id;
	private String equipNo;// 设备号
	private String blueTooth;// 设备模式
	private String bpUser;// 检测对象
	private String bindDate;// 绑定日期
	private String currentStatus;// 当前状态
	private String myName;// 设备的管理者
	private String userName;
	private String eName;// 设备的英文名字
	private String imgUrl;// 设备缩略图 
	/**
	 * Read from the JSON key "type" and kept as a string, not as a number.
	 */
	private String type;//设备的数字类型
	
	
	
	

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEquipNo() {
		return equipNo;
	}
	public void setEquipNo(String equipNo) {
		this.equipNo = equipNo;
	}
	public String getBlueTooth() {
		return blueTooth;
	}
	public void setBlueTooth(String blueTooth) {
		this.blueTooth = blueTooth;
	}
	public String getBpUser() {
		return bpUser;
	}
	public void setBpUser(String bpUser) {
		this.bpUser = bpUser;
	}
	public String getBindDate() {
		return bindDate;
	}
	public void setBindDate(String bindDate) {
		this.bindDate = bindDate;
	}
	public String getCurrentStatus() {
		return currentStatus;
	}
	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}
	public String getMyName() {
		return myName;
	}
	public void setMyName(String myName) {
		this.myName = myName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String geteName() {
		return eName;
	}
	public void seteName(String eName) {
		this.eName = eName;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Leaves every field null; the JSON parser fills them afterwards one setter at a time.
	 */
	public UserHealthDeviceBean(){};

	/**
	 * Parameters follow the field declaration order and are all strings, so two swapped arguments
	 * still compile and store values in the wrong fields.
	 */
	public UserHealthDeviceBean(String id, String equipNo, String blueTooth,
			String bpUser, String bindDate, String currentStatus,
			String myName, String userName, String eName, String imgUrl, String type) {
		super();
		this.id = id;
		this.equipNo = equipNo;
		this.blueTooth = blueTooth;
		this.bpUser = bpUser;
		this.bindDate = bindDate;
		this.currentStatus = currentStatus;
		this.myName = myName;
		this.userName = userName;
		this.eName = eName;
		this.imgUrl = imgUrl;
		this.type = type;
	}
	
	/**
	 * Returns a new list with one bean per array index, in array order. An empty array gives an
	 * empty list, and a null array throws NullPointerException on length().
	 */
	public static List<UserHealthDeviceBean> getAllMyDeviceByJsonArray(JSONArray jsonArray) {
		List<UserHealthDeviceBean> list = new ArrayList<UserHealthDeviceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject gives null for an element that is not a JSON object, and that null is
			// then passed to JSONTool.getString for every key.
			JSONObject jsonObject  = jsonArray.optJSONObject(i);
			UserHealthDeviceBean userHealthDeviceBean = new UserHealthDeviceBean();
			userHealthDeviceBean.setId(JSONTool.getString(jsonObject, "id"));
			userHealthDeviceBean.setEquipNo(JSONTool.getString(jsonObject, "equipNo"));
			userHealthDeviceBean.setBpUser(JSONTool.getString(jsonObject, "bpUser"));
			userHealthDeviceBean.setBindDate(JSONTool.getString(jsonObject, "bindDate"));
			userHealthDeviceBean.setCurrentStatus(JSONTool.getString(jsonObject, "currentStatus"));
			userHealthDeviceBean.setMyName(JSONTool.getString(jsonObject, "myName"));
			userHealthDeviceBean.setUserName(JSONTool.getString(jsonObject, "userName"));
			userHealthDeviceBean.seteName(JSONTool.getString(jsonObject, "eName"));
			userHealthDeviceBean.setBlueTooth(JSONTool.getString(jsonObject, "blueTooth"));
			userHealthDeviceBean.setImgUrl(JSONTool.getString(jsonObject, "imgUrl"));
			userHealthDeviceBean.setType(JSONTool.getString(jsonObject, "type"));
			list.add(userHealthDeviceBean);
		}
		return list;
	}

}
