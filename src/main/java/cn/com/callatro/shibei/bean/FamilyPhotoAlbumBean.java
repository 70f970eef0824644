/*
 * Turns a JSON array of album photo records into beans, then appends one extra bean whose image is
 * a fixed placeholder picture. The placeholder's host and base directory come from the last record
 * that has an imgUrl. If no record has one, a fixed address is used instead. The appended bean is
 * always last and carries only an id and an imgUrl. Its id "tempBeanId" is the only value that
 * marks it apart from the real photos.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyPhotoAlbumBean {

	private String id;
	private String articleId;
	private String imgUrl;
	private String createTime;
	private String createUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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

	public static List<FamilyPhotoAlbumBean> getFamilyPhotosByJsonArray(
			JSONArray jsonArray) {
		List<FamilyPhotoAlbumBean> list = new ArrayList<FamilyPhotoAlbumBean>();
		String serverPicPath = "";
		String serverAllPath = "";
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String idTmp = JSONTool.getString(jsonObject, "id");
			String articleIdTmp = JSONTool.getString(jsonObject, "articleId");
			String imgUrlTmp = JSONTool.getString(jsonObject, "imgUrl");
			String createTimeTmp = JSONTool.getString(jsonObject, "createTime");
			String createUserTmp = JSONTool.getString(jsonObject, "createUser");
			if (!Tools.isNull(imgUrlTmp)) {
				// Keeps everything after the first "//", which is the URL without its scheme. The
				// URL must contain "//", or index 1 is out of range. Each later record overwrites
				// this value, so the last non-null URL wins.
				serverAllPath = imgUrlTmp.split("//")[1];
			}
			FamilyPhotoAlbumBean bean = new FamilyPhotoAlbumBean();
			bean.setId(idTmp);
			bean.setArticleId(articleIdTmp);
			bean.setImgUrl(imgUrlTmp);
			bean.setCreateTime(createTimeTmp);
			bean.setCreateUser(createUserTmp);
			list.add(bean);
		}
		// 加"按钮图片"
		if (!Tools.isNull(serverAllPath)) {
			String[] serverPathArray = serverAllPath.split("/");
			// Drops the last two path segments. Example: "host:80/files/2015/a.jpg" splits into
			// four parts, and the loop takes the first two, giving "host:80/files/".
			for (int i = 0; i < serverPathArray.length - 2; i++) {
				serverPicPath += serverPathArray[i] + "/";
			}
		} else {
			serverPicPath = "203.0.113.10:80/InShiBei_file/";
		}

		FamilyPhotoAlbumBean bean = new FamilyPhotoAlbumBean();
		bean.setId("tempBeanId");
		bean.setImgUrl("http://" + serverPicPath + "2015010101/photo_insert_gray.png");

		list.add(bean);

		return list;
	}

}
