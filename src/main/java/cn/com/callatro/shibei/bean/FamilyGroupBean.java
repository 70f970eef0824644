/*
 * Parses family circle posts from a JSON array and hands them out grouped by day. The private
 * parser turns each element into a bean whose counts and praise flag stay strings and whose image
 * URLs become a list per post. The public grouping method runs that parser once and buckets the
 * beans by the leading part of createTime, using a parallel list of day keys to find each bucket.
 * Code outside the class receives only the grouped form.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import cn.com.callatro.shibei.utils.JSONTool;

/**
 * A post of the family circle, with its counts and photos.
 */
public class FamilyGroupBean implements Serializable {

	private String collectionCount;
	private String commentCount;
	private String createTime;
	private String createUser;
	private String desc;
	private String groupId;
	private List<String> imgUrls;
	private String isPraise;
	private String praiseCount;
	private String title;
	private String userPhotoUrl;

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	/**
	 * Private parse step, with one bean per element in array order; jsonArray must be non-null.
	 * The grouping method below is its only caller in this class.
	 */
	private static List<FamilyGroupBean> getAllFamilyGroupByJson(JSONArray jsonArray) {
		List<FamilyGroupBean> mList = new ArrayList<FamilyGroupBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			FamilyGroupBean bean = new FamilyGroupBean();
			bean.setCollectionCount(JSONTool.getString(jsonObject, "collectionCount"));
			bean.setCommentCount(JSONTool.getString(jsonObject, "commentCount"));
			bean.setCreateTime(JSONTool.getString(jsonObject, "createTime"));
			bean.setCreateUser(JSONTool.getString(jsonObject, "createUser"));
			bean.setDesc(JSONTool.getString(jsonObject, "desc"));
			bean.setGroupId(JSONTool.getString(jsonObject, "groupId"));
			// Each post gets its own list. A missing imgUrls array leaves the list empty, never
			// null, so adapters can size it directly.
			List<String> imgUrls = new ArrayList<String>();
			JSONArray imgUrlsArray = jsonObject.optJSONArray("imgUrls");
			for (int j = 0; imgUrlsArray != null && j < imgUrlsArray.length(); j++) {
				imgUrls.add(imgUrlsArray.optString(j));
			}
			bean.setImgUrls(imgUrls);
			bean.setIsPraise(JSONTool.getString(jsonObject, "isPraise"));
			bean.setPraiseCount(JSONTool.getString(jsonObject, "praiseCount"));
			bean.setTitle(JSONTool.getString(jsonObject, "title"));
			bean.setUserPhotoUrl(JSONTool.getString(jsonObject, "userPhotoUrl"));
			mList.add(bean);
		}
		return mList;
	}

	/**
	 * The posts grouped by the day of their createTime (its first 10 characters), one list a day,
	 * in the order the days first appear.
	 */
	public static ArrayList<ArrayList<FamilyGroupBean>> getAllFamilyGroupDataByJson(JSONArray jsonArray) {
		// days and dayKeys are parallel: dayKeys.get(k) is the day string of the posts in
		// days.get(k). Both lists grow only together, in the branch below.
		ArrayList<ArrayList<FamilyGroupBean>> days = new ArrayList<ArrayList<FamilyGroupBean>>();
		ArrayList<String> dayKeys = new ArrayList<String>();
		for (FamilyGroupBean bean : getAllFamilyGroupByJson(jsonArray)) {
			// A null createTime becomes the empty string, so all posts without a time share one
			// group keyed by "" instead of failing on length().
			String time = bean.getCreateTime() == null ? "" : bean.getCreateTime();
			// Times longer than 10 characters are cut to their first 10, and shorter or equal ones
			// are used whole. A time of only 8 characters therefore forms its own group, even if
			// it starts like a longer one.
			String day = time.length() > 10 ? time.substring(0, 10) : time;
			// indexOf scans the keys linearly, so grouping costs about posts × days comparisons.
			// Example: posts with day keys A, B, A give index -1, -1, 0, which yields days [[p1,
			// p3], [p2]].
			int index = dayKeys.indexOf(day);
			if (index < 0) {
				dayKeys.add(day);
				days.add(new ArrayList<FamilyGroupBean>());
				index = days.size() - 1;
			}
			days.get(index).add(bean);
		}
		return days;
	}

}
