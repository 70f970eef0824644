/*
 * Parses a JSON array of followed items into beans with five string fields. None of them is
 * interpreted here, so collectionType and referenceId reach the screens as JSONTool returns them.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * Something the user follows: its type, id, title, comment and image.
 */
public class FollowBean implements Serializable {

	private String collectionType;
	private String comment;
	private String image;
	private String referenceId;
	private String title;

	public String getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Copies collectionType, comment, image, referenceId and title from each element into a fresh
	 * bean, one per index in array order. An empty array gives an empty list. jsonArray must not
	 * be null, because length() is called on it.
	 */
	public static List<FollowBean> getAllFollowByJson(JSONArray jsonArray) {
		List<FollowBean> mList = new ArrayList<FollowBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			FollowBean bean = new FollowBean();
			bean.setCollectionType(JSONTool.getString(jsonObject, "collectionType"));
			bean.setComment(JSONTool.getString(jsonObject, "comment"));
			bean.setImage(JSONTool.getString(jsonObject, "image"));
			bean.setReferenceId(JSONTool.getString(jsonObject, "referenceId"));
			bean.setTitle(JSONTool.getString(jsonObject, "title"));
			mList.add(bean);
		}
		return mList;
	}

}
