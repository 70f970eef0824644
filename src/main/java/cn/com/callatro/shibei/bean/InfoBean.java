/*
 * Models one article and its author and builds a list of them from a JSON array.
 * getAllArticlesByJson reads each object and parses the nested createUser JSON text into a
 * UserBean. It may replace the subject name with an organisation name. It then builds the bean
 * with the thirteen-argument constructor and sets the remaining fields through setters. Parsing
 * never touches the read flag, so every parsed article starts unread. All values stay the strings
 * received; counts and dates are not parsed.
 */
package cn.com.callatro.shibei.bean;

import android.text.TextUtils;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoBean {
	private String id;
	/**
	 * Title and Type are capitalised, so the constructor and setters assign them without "this."
	 * because the parameter names differ in case.
	 */
	private String Title;
	private String issueDate;
	private String imgUrl;
	private String Type;
	private String typeCode;
	private String subTypeId;
	private String readCount;
	private String articleSource;
	private String articalLink;

	/**
	 * A plain boolean that defaults to false, exposed through getIsRead and setIsRead rather than
	 * isRead.
	 */
	private boolean isRead;
	private String showType;
	private String supportCount;
	private String opposeCount;
	private String videoUrl;
	private String articleType;

	private String comment;
	private String createTime;
	/**
	 * Filled from the nested createUser object and attached to every parsed bean, even when that
	 * object fails to parse.
	 */
	private UserBean userBean;
	
	

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public InfoBean() {

	}

	/**
	 * Every parameter is a positional String, so the argument order must match exactly. issueDate
	 * comes after imgUrl here, while the fields declare it before imgUrl.
	 */
	public InfoBean(String id, String title, String imgUrl, String issueDate,
			String type, String typeCode, String subTypeId, String readCount,
			String articleSource, String articalLink, String lastPartInTime,
			String videoUrl, String articleType) {
		super();
		this.id = id;
		Title = title;
		this.imgUrl = imgUrl;
		this.issueDate = issueDate;
		Type = type;
		this.typeCode = typeCode;
		this.subTypeId = subTypeId;
		this.readCount = readCount;
		this.articleSource = articleSource;
		this.articalLink = articalLink;
		this.videoUrl = videoUrl;
		this.articleType = articleType;

	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getArticleSource() {
		return articleSource;
	}

	public void setArticleSource(String articleSource) {
		this.articleSource = articleSource;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public String getOpposeCount() {
		return opposeCount;
	}

	public void setOpposeCount(String opposeCount) {
		this.opposeCount = opposeCount;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getArticleType() {
		return articleType;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public static List<InfoBean> getAllArticlesByJson(JSONArray jsonArray) {
		List<InfoBean> mList = new ArrayList<InfoBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// Server keys differ from the field names: "articleId" feeds id, "articleImgUrl"
			// imgUrl, "releaseTime" issueDate, "subjectName" type, "code" typeCode, "subjectId"
			// subTypeId, and "url" articalLink.
			String id = JSONTool.getString(jsonObject, "articleId");
			String title = JSONTool.getString(jsonObject, "title");
			String imgUrl = JSONTool.getString(jsonObject, "articleImgUrl");
			String issueDate = JSONTool.getString(jsonObject, "releaseTime");
			String createTime = JSONTool.getString(jsonObject, "createTime");
			String type = JSONTool.getString(jsonObject, "subjectName");
			String typeCode = JSONTool.getString(jsonObject, "code");
			String subTypeId = JSONTool.getString(jsonObject, "subjectId");
			String readCount = JSONTool.getString(jsonObject, "readCount");
			String articleSource = JSONTool.getString(jsonObject,
					"articleSource");
			String comment = JSONTool.getString(jsonObject, "comment");
			String articalLink = JSONTool.getString(jsonObject, "url");
			String showTypeTmp = JSONTool.getString(jsonObject, "showType");
			String supportCountTmp = JSONTool.getString(jsonObject,
					"supportCount");
			String opposeCountTmp = JSONTool.getString(jsonObject,
					"opposeCount");
			String orgName = JSONTool.getString(jsonObject, "orgName");
			String videoUrl = JSONTool.getString(jsonObject, "videoUrl");
			String articleType = JSONTool.getString(jsonObject, "articleType");
			// Read as a String and parsed again below. It must be valid JSON object text for the
			// user fields to be filled.
			String UserInfo = JSONTool.getString(jsonObject, "createUser");

			// Created before parsing, so each article gets a UserBean even if parsing fails; in
			// that case its fields stay unset.
			UserBean userBean = new UserBean();

			try {
				// Reads userName, portrait and userId; portrait is stored as the user photo.
				JSONObject userInfoJsonObj = new JSONObject(UserInfo);
				String userName = JSONTool.getString(userInfoJsonObj, "userName");
				String userPhoto = JSONTool.getString(userInfoJsonObj,
						"portrait");
				String userId = JSONTool.getString(userInfoJsonObj, "userId");
				userBean.setUserId(userId);
				userBean.setUserPhoto(userPhoto);
				userBean.setUserName(userName);

			} catch (JSONException e) {
				// A malformed createUser only prints the stack trace. The loop continues, and the
				// article is still added with an empty UserBean.
				e.printStackTrace();
			}
			
			// When the subject name is exactly "官微" and orgName is not empty, orgName becomes the
			// type. Example: type "官微" with orgName "X" becomes "X", while an empty orgName leaves
			// "官微". The literal is on the left, so a null type simply fails the test.
			if ("官微".equals(type) && !TextUtils.isEmpty(orgName)) {
				type = orgName;
			}
			InfoBean bean = new InfoBean(id, title, imgUrl, issueDate, type,
					typeCode, subTypeId, readCount, articleSource, articalLink,
					createTime, videoUrl, articleType);

			// createTime is not among the fields the constructor assigns, so it is set here, along
			// with comment, showType and the two counts.
			bean.setCreateTime(JSONTool.getString(jsonObject, "createTime"));
			bean.setComment(comment);
			bean.setShowType(showTypeTmp);
			bean.setSupportCount(supportCountTmp);
			bean.setOpposeCount(opposeCountTmp);

			bean.setUserBean(userBean);

			mList.add(bean);
		}
		return mList;

	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getSubTypeId() {
		return subTypeId;
	}

	public void setSubTypeId(String subTypeId) {
		this.subTypeId = subTypeId;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getArticalLink() {
		return articalLink;
	}

	public void setArticalLink(String articalLink) {
		this.articalLink = articalLink;
	}

}
