/*
 * Turns a JSON array of camera devices into beans. The camera and device ids, names, serial and
 * picture URL are kept as strings; cameraNo, defence, isEncrypt, isShared and status are kept as
 * ints read through JSONTool.getInt. The static getDeviceList is the only code here that fills the
 * beans from JSON; screens then read them through the getters or change them through the setters.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A camera device of the home: its Ezviz ids, name, picture and states (numbers).
 */
public class EzvizDeviceBean implements Serializable {

	private String cameraId;
	private String cameraName;
	/**
	 * cameraNo and the other int fields are 0 before parsing. After parsing they hold whatever
	 * JSONTool.getInt returns for their key.
	 */
	private int cameraNo;
	private int defence;
	private String deviceId;
	private String deviceName;
	private String deviceSerial;
	private int isEncrypt;
	private int isShared;
	/**
	 * picUrl is copied as a plain string; no image loading happens here.
	 */
	private String picUrl;
	private int status;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public int getDefence() {
		return defence;
	}

	public void setDefence(int defence) {
		this.defence = defence;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public int getIsShared() {
		return isShared;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Builds one bean per element in array order. Six string keys go through JSONTool.getString,
	 * and the five numeric keys (cameraNo, defence, isEncrypt, isShared, status) go through
	 * JSONTool.getInt. jsonArray must be non-null, and an empty array returns an empty list.
	 */
	public static List<EzvizDeviceBean> getDeviceList(JSONArray jsonArray) {
		List<EzvizDeviceBean> mList = new ArrayList<EzvizDeviceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			EzvizDeviceBean bean = new EzvizDeviceBean();
			bean.setCameraId(JSONTool.getString(jsonObject, "cameraId"));
			bean.setCameraName(JSONTool.getString(jsonObject, "cameraName"));
			bean.setCameraNo(JSONTool.getInt(jsonObject, "cameraNo"));
			bean.setDefence(JSONTool.getInt(jsonObject, "defence"));
			bean.setDeviceId(JSONTool.getString(jsonObject, "deviceId"));
			bean.setDeviceName(JSONTool.getString(jsonObject, "deviceName"));
			bean.setDeviceSerial(JSONTool.getString(jsonObject, "deviceSerial"));
			bean.setIsEncrypt(JSONTool.getInt(jsonObject, "isEncrypt"));
			bean.setIsShared(JSONTool.getInt(jsonObject, "isShared"));
			bean.setPicUrl(JSONTool.getString(jsonObject, "picUrl"));
			bean.setStatus(JSONTool.getInt(jsonObject, "status"));
			mList.add(bean);
		}
		return mList;
	}

}
