/*
 * Holds one entry of a browsed-article history and builds a list of such entries from a server
 * JSON array. The static getAllArticlesByJson reads each array element with JSONTool.getString,
 * maps the server keys onto fields, and parses the nested createUser JSON into a UserBean. It also
 * substitutes orgName for the subject name on one label. The constructor fills the core article
 * fields, and the parser sets the rest through setters. All values stay strings exactly as read,
 * with no number or date parsing.
 */
package cn.com.callatro.shibei.bean;

import android.text.TextUtils;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoBrowseHistoryBean {

    /**
     * Filled from the "articleId" key by getAllArticlesByJson.
     */
    private String id;
    private String Title;
    private String imgUrl;
    /**
     * Filled from "releaseTime".
     */
    private String issueDate;
    /**
     * Filled from "subjectName", or from "orgName" when the parser's label rule applies.
     */
    private String Type;
    /**
     * Filled from "code"; subTypeId below comes from "subjectId" and articalLink from "url".
     */
    private String typeCode;
    private String subTypeId;
    private String readCount;
    private String articleSource;
    private String articalLink;
    private String videoUrl;
    private String articleType;

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * Author data parsed from the nested createUser object. The parser attaches a UserBean to
     * every entry, even one whose createUser text failed to parse.
     */
    private UserBean userBean;


    private String createTime;
    private String comment;
    private String showType;
    private String supportCount;
    private String opposeCount;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Filled from "lastTime" through setLastTime; the constructor does not set it.
     */
    private String lastTime;



    public InfoBrowseHistoryBean() {

    }

    /**
     * Assigns the article identity, display and link fields. createTime, comment, showType,
     * supportCount, opposeCount, lastTime and userBean are left for the setters, which is how
     * getAllArticlesByJson completes each bean.
     */
    public InfoBrowseHistoryBean(String id, String title, String imgUrl, String issueDate, String Type, String typeCode, String subTypeId, String readCount, String articleSource, String articalLink,String lastPartInTime, String videoUrl,String articleType) {
        this.id = id;
        Title = title;
        this.imgUrl = imgUrl;
        this.issueDate = issueDate;
        this.Type = Type;
        this.typeCode = typeCode;
        this.subTypeId = subTypeId;
        this.readCount = readCount;
        this.articleSource = articleSource;
        this.articalLink = articalLink;
        this.videoUrl = videoUrl;
        this.articleType = articleType;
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

    /**
     * Produces one bean per array element, in array order, so a zero-length array gives an empty
     * list. jsonArray itself must not be null, because length() is called on it directly.
     */
    public static List<InfoBrowseHistoryBean> getAllArticlesByJson(JSONArray jsonArray) {
        List<InfoBrowseHistoryBean> mList = new ArrayList<InfoBrowseHistoryBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for an element that is not a JSON object, and that null
            // is passed to JSONTool.getString unchanged.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = JSONTool.getString(jsonObject, "articleId");
            String title = JSONTool.getString(jsonObject, "title");
            String imgUrl = JSONTool.getString(jsonObject, "articleImgUrl");
            String issueDate = JSONTool.getString(jsonObject, "releaseTime");


            String createTime = JSONTool.getString(jsonObject, "createTime");
            String type = JSONTool.getString(jsonObject, "subjectName");
            String typeCode = JSONTool.getString(jsonObject, "code");
            String subTypeId = JSONTool.getString(jsonObject, "subjectId");
            String readCount = JSONTool.getString(jsonObject, "readCount");
            String articleSource = JSONTool.getString(jsonObject, "articleSource");
            String comment = JSONTool.getString(jsonObject, "comment");
            String articalLink = JSONTool.getString(jsonObject, "url");
            String showTypeTmp = JSONTool.getString(jsonObject, "showType");
            String supportCountTmp = JSONTool.getString(jsonObject, "supportCount");
            String opposeCountTmp = JSONTool.getString(jsonObject, "opposeCount");
            String orgName = JSONTool.getString(jsonObject, "orgName");

            String videoUrl = JSONTool.getString(jsonObject, "videoUrl");
            String articleType = JSONTool.getString(jsonObject, "articleType");
            String lastTIme=JSONTool.getString(jsonObject, "lastTime");

            // createUser is read as a string and then parsed again as its own JSON object to reach
            // userName, portrait and userId.
            String UserInfo=JSONTool.getString(jsonObject, "createUser");
            UserBean userBean=new UserBean();
            // If the text does not parse as a JSON object, the JSONException is only printed. The
            // loop goes on with a UserBean whose setters were never called, so one bad author
            // record does not drop the article.
            try {
                JSONObject userInfoJsonObj=new JSONObject(UserInfo);
                String userName= JSONTool.getString(userInfoJsonObj, "userName");
                String userPhoto=JSONTool.getString(userInfoJsonObj, "portrait");
                String userId=JSONTool.getString(userInfoJsonObj, "userId");
                userBean.setUserId(userId);
                userBean.setUserPhoto(userPhoto);
                userBean.setUserName(userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Replaces the subject name with the organisation name only for this exact label and
            // only when orgName is non-empty (TextUtils.isEmpty is true for null or ""). For
            // example, subjectName "官微" with orgName "X" gives type "X", while an empty orgName
            // keeps "官微".
            if ("官微".equals(type) && !TextUtils.isEmpty(orgName)) {
                type = orgName;
            }

            InfoBrowseHistoryBean bean = new InfoBrowseHistoryBean(id, title, imgUrl, issueDate, type, typeCode, subTypeId, readCount, articleSource, articalLink,createTime, videoUrl, articleType);
            // createTime reaches the bean only through this setter, read again from the same key.
            bean.setCreateTime(JSONTool.getString(jsonObject, "createTime"));
            bean.setComment(comment);
            bean.setShowType(showTypeTmp);
            bean.setSupportCount(supportCountTmp);
            bean.setOpposeCount(opposeCountTmp);
            bean.setLastTime(lastTIme);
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
