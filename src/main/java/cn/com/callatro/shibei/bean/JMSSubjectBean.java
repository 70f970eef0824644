/*
 * Holds one post inside a group and builds a list of posts from a server JSON array.
 * getAllArticlesByJson reads ten string keys per element with JSONTool and passes them to the
 * ten-argument constructor in a fixed order. No value is converted, so counts and dates stay as
 * the server's text.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子里面的具体帖子
 */
public class JMSSubjectBean {

    /**
     * Filled from "id". subjectCode comes from "eventNo" and createUser from "nickName".
     */
    private String id;
    private String subjectCode;
    private String createUser;
    /**
     * Filled from "photo".
     */
    private String createUserPhoto;
    /**
     * Filled from "supportCount"; subjectLocation comes from "address" and commentNum from
     * "commentCount".
     */
    private String goodNum;
    private String subjectLocation;
    private String commentNum;
    /**
     * The JSON parser does not fill this field, so it stays null unless setSubjectContinueTime is
     * called.
     */
    private String subjectContinueTime;
    /**
     * Holds the raw "images" value as one string, without splitting or parsing it.
     */
    private String subjectImg;
    private String title;
    /**
     * Filled from "createDate".
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserPhoto() {
        return createUserPhoto;
    }

    public void setCreateUserPhoto(String createUserPhoto) {
        this.createUserPhoto = createUserPhoto;
    }

    public String getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(String goodNum) {
        this.goodNum = goodNum;
    }

    public String getSubjectLocation() {
        return subjectLocation;
    }

    public void setSubjectLocation(String subjectLocation) {
        this.subjectLocation = subjectLocation;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getSubjectContinueTime() {
        return subjectContinueTime;
    }

    public void setSubjectContinueTime(String subjectContinueTime) {
        this.subjectContinueTime = subjectContinueTime;
    }

    public String getSubjectImg() {
        return subjectImg;
    }

    public void setSubjectImg(String subjectImg) {
        this.subjectImg = subjectImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public JMSSubjectBean() {

    }

    /**
     * The argument order (id, title, subjectCode, createUser, createTime, createUserPhoto,
     * goodNum, subjectLocation, commentNum, subjectImg) differs from the order of the field
     * declarations. Every argument is a String, so swapping two of them still compiles and quietly
     * stores values in the wrong fields. Callers must follow this list exactly, as
     * getAllArticlesByJson does.
     */
    public JMSSubjectBean(String id,String title, String subjectCode, String createUser,String createTime,String createUserPhoto, String goodNum, String subjectLocation, String commentNum,String subjectImg) {
        this.id = id;
        this.subjectCode = subjectCode;
        this.createUser = createUser;
        this.createUserPhoto = createUserPhoto;
        this.goodNum = goodNum;
        this.subjectLocation = subjectLocation;
        this.commentNum = commentNum;
        this.subjectImg=subjectImg;
        this.createTime=createTime;
        this.title=title;
    }

    /**
     * Returns one bean per array element, in order, and an empty list for a zero-length array. A
     * null jsonArray fails at length(). An element that is not a JSON object is handed to
     * JSONTool.getString as null through optJSONObject.
     */
    public static List<JMSSubjectBean> getAllArticlesByJson(JSONArray jsonArray) {
        List<JMSSubjectBean> mList = new ArrayList<JMSSubjectBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = JSONTool.getString(jsonObject, "id");
            String subjectCode = JSONTool.getString(jsonObject, "eventNo");
            String createUser = JSONTool.getString(jsonObject, "nickName");
            String createUserPhoto = JSONTool.getString(jsonObject, "photo");
            String goodNum = JSONTool.getString(jsonObject, "supportCount");
            String subjectLocation = JSONTool.getString(jsonObject, "address");
            String commentNum = JSONTool.getString(jsonObject, "commentCount");
            String subjectImg=JSONTool.getString(jsonObject, "images");
            String createTime=JSONTool.getString(jsonObject, "createDate");
            String title=JSONTool.getString(jsonObject, "title");
            // Each argument lines up with the constructor's own parameter order, not with the
            // order the keys were read above.
            JMSSubjectBean bean = new JMSSubjectBean(id,title, subjectCode, createUser,createTime,createUserPhoto, goodNum, subjectLocation, commentNum,subjectImg);
            mList.add(bean);
        }
        return mList;
    }
}
