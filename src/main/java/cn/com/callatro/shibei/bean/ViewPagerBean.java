/*
 * Represents an article or photo shown in a pager, and builds lists of them from JSON arrays.
 * getAllArticlesByJson maps server keys such as articleId, subjectName and releaseTime onto the
 * fields through the full constructor, and reformats the release time along the way.
 * getFamilyPhotosByJson reads only an id and an image address through the two-argument
 * constructor, so the other fields stay null.
 */
package cn.com.callatro.shibei.bean;

import android.text.TextUtils;

import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPagerBean {
	private String id;//文章id
	/**
	 * Title and Type begin with a capital letter, so the constructor and setters can assign them
	 * without "this." because the parameter names differ from them in case.
	 */
	private String Title;//文章标题
	private String imgUrl;//图片链接
	private String issueDate;//发表时间
	private String Type;//文章分类名
	private String typeCode;//文章分类代号
	private String subTypeId;//专栏文章分部的id
	private String articalLink;//网页链接
	public ViewPagerBean(){};
	
	

	public ViewPagerBean(String id, String title, String imgUrl,
			String issueDate, String type, String typeCode, String subTypeId,
			String articalLink) {
		super();
		this.id = id;
		Title = title;
		this.imgUrl = imgUrl;
		this.issueDate = issueDate;
		Type = type;
		this.typeCode = typeCode;
		this.subTypeId = subTypeId;
		this.articalLink = articalLink;
	}

	/**
	 * Used for family photos; every field except id and imgUrl stays null.
	 */
	public ViewPagerBean(String id,String imgUrl){
		this.id=id;
		this.imgUrl=imgUrl;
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

	/**
	 * Builds one bean per array element, in order. The JSON keys differ from the field names:
	 * articleImgUrl fills imgUrl, subjectName fills Type, code fills typeCode, subjectId fills
	 * subTypeId and url fills articalLink.
	 */
	public static List<ViewPagerBean> getAllArticlesByJson(JSONArray jsonArray) {
		List<ViewPagerBean> mList = new ArrayList<ViewPagerBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject  = jsonArray.optJSONObject(i);
			String id = JSONTool.getString(jsonObject, "articleId");
			String title = JSONTool.getString(jsonObject, "title");
			String imgUrl = JSONTool.getString(jsonObject, "articleImgUrl");
			String issueDate = JSONTool.getString(jsonObject, "releaseTime");
			// Only a real value is reformatted. An empty string or the literal text "null" is
			// stored unchanged.
			if (!TextUtils.isEmpty(issueDate) && !issueDate.equals("null")) {
				issueDate = DateUtils.getFormatYearMonthDay( issueDate ,1);
			}
			String type = JSONTool.getString(jsonObject, "subjectName");
			String typeCode = JSONTool.getString(jsonObject, "code");
			String subTypeId = JSONTool.getString(jsonObject, "subjectId");
			String articalLink = JSONTool.getString(jsonObject, "url");
			ViewPagerBean bean = new ViewPagerBean(id, title, imgUrl, issueDate, type, typeCode, subTypeId, articalLink);
			mList.add(bean);
		}
		return mList;
	}
	
	
	public static List<ViewPagerBean> getFamilyPhotosByJson(JSONArray jsonArray){
		List<ViewPagerBean> mList = new ArrayList<ViewPagerBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject  = jsonArray.optJSONObject(i);
			// Photos reuse the articleId key for their id, but read the key imgUrl rather than
			// articleImgUrl.
			String id=JSONTool.getString(jsonObject, "articleId");
			String imgUrl=JSONTool.getString(jsonObject, "imgUrl");
			ViewPagerBean bean=new ViewPagerBean(id, imgUrl);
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



	public String getArticalLink() {
		return articalLink;
	}



	public void setArticalLink(String articalLink) {
		this.articalLink = articalLink;
	}

}
