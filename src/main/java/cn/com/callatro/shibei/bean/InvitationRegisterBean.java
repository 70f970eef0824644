/*
 * Holds one friend-invitation registration record and turns a server JSON array into a list of
 * them. getAllInfoByJson reads four string keys per element through JSONTool and stores them with
 * setters, keeping one bean per array element in order.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友注册
 */
public class InvitationRegisterBean {

    /**
     * Despite its name, filled from the "invitedName" key.
     */
    private String regPhone;
    /**
     * Filled from "mobileLocation"; regDate comes from "createTime" and regReward from "reward".
     */
    private String regAddr;
    private String regDate;
    private String regReward;

    public String getRegPhone() {
        return regPhone;
    }

    public void setRegPhone(String regPhone) {
        this.regPhone = regPhone;
    }

    public String getRegAddr() {
        return regAddr;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRegReward() {
        return regReward;
    }

    public void setRegReward(String regReward) {
        this.regReward = regReward;
    }


    /**
     * jsonArray must not be null. Elements that are not JSON objects reach JSONTool.getString as
     * null through optJSONObject.
     */
    public static List<InvitationRegisterBean> getAllInfoByJson(JSONArray jsonArray) {
        List<InvitationRegisterBean> mList = new ArrayList<InvitationRegisterBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            String regPhone = JSONTool.getString(jsonObject, "invitedName");
            String regAddr = JSONTool.getString(jsonObject, "mobileLocation");
            String regDate = JSONTool.getString(jsonObject, "createTime");
            String regReward = JSONTool.getString(jsonObject, "reward");

            InvitationRegisterBean bean=new InvitationRegisterBean();
            bean.setRegPhone(regPhone);
            bean.setRegAddr(regAddr);
            bean.setRegDate(regDate);
            bean.setRegReward(regReward);
            mList.add(bean);
        }
        return mList;
    }
}
