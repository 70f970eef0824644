package cn.com.callatro.shibei.bean;

import java.io.Serializable;

/**
 * An entry of an indexed list: the index letter (key) it is grouped under and the name shown.
 */
public class IndexMenuBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String name;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
