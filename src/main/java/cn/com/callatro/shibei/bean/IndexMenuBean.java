package cn.com.callatro.shibei.bean;

import java.io.Serializable;

/**
 * A row of a letter-indexed list: the index key (a letter, or a floor for door numbers) and the
 * name shown. Subclasses are passed between screens as Serializable extras.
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
