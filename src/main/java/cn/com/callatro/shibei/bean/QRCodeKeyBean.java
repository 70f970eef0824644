package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

public class QRCodeKeyBean implements Serializable {

	private String endTime;
	private String key;
	private String lockName;
	private String pid;

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLockName(String lockName) {
		this.lockName = lockName;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
