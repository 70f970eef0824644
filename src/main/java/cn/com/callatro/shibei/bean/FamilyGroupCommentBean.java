/*
 * Parses the comments of one family circle post from a JSON array into beans holding the comment
 * text, its date, and the commenter's name and photo, all as strings.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A comment on a family circle post.
 */
public class FamilyGroupCommentBean implements Serializable {

	private String comment;
	private String date;
	private String userPhoto;
	private String username;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Reads comment, date, userPhoto and username from each element through JSONTool.getString
	 * into a new bean. The list mirrors the array's order and length, so an empty array yields an
	 * empty list. A null array is not accepted, because length() is called on it.
	 */
	public static List<FamilyGroupCommentBean> getAllFamilyGroupCommentByJson(JSONArray jsonArray) {
		List<FamilyGroupCommentBean> mList = new ArrayList<FamilyGroupCommentBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			FamilyGroupCommentBean bean = new FamilyGroupCommentBean();
			bean.setComment(JSONTool.getString(jsonObject, "comment"));
			bean.setDate(JSONTool.getString(jsonObject, "date"));
			bean.setUserPhoto(JSONTool.getString(jsonObject, "userPhoto"));
			bean.setUsername(JSONTool.getString(jsonObject, "username"));
			mList.add(bean);
		}
		return mList;
	}

}
