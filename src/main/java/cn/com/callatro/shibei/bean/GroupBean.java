/*
 * Maps the server's coterie records to group posts. getAllGroupByJson walks the array and hands
 * each object to getBeanByJson. That method reads the scalar keys through GroupCommentBean.str and
 * normalises the three counts through count. It flattens the image, big-image and praise arrays
 * into string lists through urls, and parses commentList through
 * GroupCommentBean.getAllGroupCommentByJson. Every list field starts as an empty list and is
 * replaced by a fresh list on parse, so a parsed bean's lists are never null.
 */
package cn.com.callatro.shibei.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One group post (圈子). Read from the server's coterie records: articleId, title, detail,
 * nickName, createUserId, portrait, sex, createTime, hasPublicTime, commentCount, praiseCount,
 * collectionCount, lable, isHonor, isTop, isClassic, topicIsTop, isPraise, videoUrl, videoImg,
 * images and bigImages ([{url}]), praiseList ([{portrait}]) and commentList (comments).
 */
public class GroupBean {
	private String groupId;
	private String title;
	private String desc;
	private String createUser;
	private String createUserId;
	private String createUserPhotoUrl;
	private String createUserSex;
	private String createTime;
	private String hasPublicTime;
	private String commentCount;
	private String praiseCount;
	private String collectionCount;
	private String label;
	private String isHonor;
	private String isTop;
	private String isClassic;
	private String topicIsTop;
	private String isPraise;
	private String videoUrl;
	private String videoImg;
	/**
	 * The four lists start empty, so a bean built without getBeanByJson still gives adapters
	 * non-null lists.
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>();
	private ArrayList<String> bigImgUrls = new ArrayList<String>();
	private ArrayList<String> praiseList = new ArrayList<String>();
	private ArrayList<GroupCommentBean> commentList = new ArrayList<GroupCommentBean>();

	/**
	 * Returns null for a null object; otherwise it fills every field. Some keys are renamed on the
	 * way: articleId becomes groupId, detail becomes desc, nickName becomes createUser, portrait
	 * becomes createUserPhotoUrl, sex becomes createUserSex, and lable becomes label.
	 */
	public static GroupBean getBeanByJson(JSONObject o) {
		if (o == null) {
			return null;
		}
		GroupBean bean = new GroupBean();
		bean.groupId = GroupCommentBean.str(o, "articleId");
		bean.title = GroupCommentBean.str(o, "title");
		bean.desc = GroupCommentBean.str(o, "detail");
		bean.createUser = GroupCommentBean.str(o, "nickName");
		bean.createUserId = GroupCommentBean.str(o, "createUserId");
		bean.createUserPhotoUrl = GroupCommentBean.str(o, "portrait");
		bean.createUserSex = GroupCommentBean.str(o, "sex");
		bean.createTime = GroupCommentBean.str(o, "createTime");
		bean.hasPublicTime = GroupCommentBean.str(o, "hasPublicTime");
		// Counts go through count, so an empty string from str arrives as "0" rather than "".
		bean.commentCount = count(o, "commentCount");
		bean.praiseCount = count(o, "praiseCount");
		bean.collectionCount = count(o, "collectionCount");
		bean.label = GroupCommentBean.str(o, "lable");
		bean.isHonor = GroupCommentBean.str(o, "isHonor");
		bean.isTop = GroupCommentBean.str(o, "isTop");
		bean.isClassic = GroupCommentBean.str(o, "isClassic");
		bean.topicIsTop = GroupCommentBean.str(o, "topicIsTop");
		bean.isPraise = GroupCommentBean.str(o, "isPraise");
		bean.videoUrl = GroupCommentBean.str(o, "videoUrl");
		bean.videoImg = GroupCommentBean.str(o, "videoImg");
		// Each array is flattened to the strings of its chosen key, so the bean keeps only image
		// URLs and praisers' portraits, in array order. A missing array gives an empty list,
		// because urls accepts null.
		bean.imgUrls = urls(o.optJSONArray("images"), "url");
		bean.bigImgUrls = urls(o.optJSONArray("bigImages"), "url");
		bean.praiseList = urls(o.optJSONArray("praiseList"), "portrait");
		// Wrapping the parsed comments in a new ArrayList gives the bean its own list, matching
		// the field's ArrayList type.
		bean.commentList = new ArrayList<GroupCommentBean>(
				GroupCommentBean.getAllGroupCommentByJson(o.optJSONArray("commentList")));
		return bean;
	}

	public static List<GroupBean> getAllGroupByJson(JSONArray jsonArray) {
		List<GroupBean> list = new ArrayList<GroupBean>();
		// A null array gives an empty list, and elements that are not JSON objects are skipped.
		// The result can be shorter than the array, but it never holds a null bean, because
		// getBeanByJson returns null only for a null object.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject o = jsonArray.optJSONObject(i);
			if (o != null) {
				list.add(getBeanByJson(o));
			}
		}
		return list;
	}

	/**
	 * Example: a commentCount of "12" stays "12", while "" becomes "0". The call to length()
	 * relies on str returning a non-null string.
	 */
	private static String count(JSONObject o, String key) {
		String s = GroupCommentBean.str(o, key);
		return s.length() == 0 ? "0" : s;
	}

	/**
	 * Collects key from each object of arr, skipping entries that are not objects; a null arr
	 * yields an empty list. Example: [{url:a},{url:b}] with key url gives [a, b].
	 */
	private static ArrayList<String> urls(JSONArray arr, String key) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o != null) {
				list.add(GroupCommentBean.str(o, key));
			}
		}
		return list;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserPhotoUrl() {
		return createUserPhotoUrl;
	}

	public void setCreateUserPhotoUrl(String createUserPhotoUrl) {
		this.createUserPhotoUrl = createUserPhotoUrl;
	}

	public String getCreateUserSex() {
		return createUserSex;
	}

	public void setCreateUserSex(String createUserSex) {
		this.createUserSex = createUserSex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHasPublicTime() {
		return hasPublicTime;
	}

	public void setHasPublicTime(String hasPublicTime) {
		this.hasPublicTime = hasPublicTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIsHonor() {
		return isHonor;
	}

	public void setIsHonor(String isHonor) {
		this.isHonor = isHonor;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsClassic() {
		return isClassic;
	}

	public void setIsClassic(String isClassic) {
		this.isClassic = isClassic;
	}

	public String getTopicIsTop() {
		return topicIsTop;
	}

	public void setTopicIsTop(String topicIsTop) {
		this.topicIsTop = topicIsTop;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	/**
	 * Returns the bean's own list, not a copy, so adding to it changes the bean.
	 */
	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public ArrayList<String> getBigImgUrls() {
		return bigImgUrls;
	}

	public void setBigImgUrls(ArrayList<String> bigImgUrls) {
		this.bigImgUrls = bigImgUrls;
	}

	public ArrayList<String> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(ArrayList<String> praiseList) {
		this.praiseList = praiseList;
	}

	/**
	 * Returns the bean's own comment list, so changes made through it show on the bean.
	 */
	public ArrayList<GroupCommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<GroupCommentBean> commentList) {
		this.commentList = commentList;
	}
}
