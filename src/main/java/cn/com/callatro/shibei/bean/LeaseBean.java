/*
 * Holds one leasable item or one of the user's leases, and builds lists of either from server JSON
 * arrays. Both static parsers read string keys with JSONTool and create beans through the
 * five-argument constructor, one per array element in order. getLeaseByJson copies the item's
 * description and use count. getMyLeaseByJson instead composes desc from the lease status and
 * dates and leaves count null.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的租赁信息
 */
public class LeaseBean {

    /**
     *           articlesId
     *           articlesName
     *           COMMENT 具体描述
     *           articlesImgUrl url
     *           useNum // 已租借次数
     */

    private String id;
    private String title;
    private String desc;
    private String imgUrl;
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public LeaseBean(String id, String title, String desc, String imgUrl, String count) {

        this.id = id;
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.count = count;
    }

    /**
     * Maps "articlesId", "articlesName", "COMMENT", "articlesImgUrl" and "useNum" straight onto
     * id, title, desc, imgUrl and count. A null jsonArray fails at length().
     */
    public static List<LeaseBean> getLeaseByJson(JSONArray jsonArray) {
        List<LeaseBean> mList = new ArrayList<LeaseBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = JSONTool.getString(jsonObject, "articlesId");
            String title = JSONTool.getString(jsonObject, "articlesName");
            String desc = JSONTool.getString(jsonObject, "COMMENT");
            String imgUrl = JSONTool.getString(jsonObject, "articlesImgUrl");
            String count = JSONTool.getString(jsonObject, "useNum");

            LeaseBean bean = new LeaseBean(id, title, desc, imgUrl, count);
            mList.add(bean);
        }
        return mList;
    }

    /**
     * Here id comes from "leaseId" rather than "articlesId", so the two parsers' ids identify
     * different things.
     */
    public static List<LeaseBean> getMyLeaseByJson(JSONArray jsonArray) {
        List<LeaseBean> mList = new ArrayList<LeaseBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = JSONTool.getString(jsonObject, "leaseId");
            String title = JSONTool.getString(jsonObject, "articlesName");
            String imgUrl = JSONTool.getString(jsonObject, "articlesImgUrl");
            String overTime = JSONTool.getString(jsonObject, "overTime");
            String createTime = JSONTool.getString(jsonObject, "createTime");
            String leaseStatus = JSONTool.getString(jsonObject, "leaseStatus");

            // leaseStatus  0:未同意 1,同意  2,拒绝 3: 待领取 4:未归还  5,已归还

            String desc = "";
            // Each known status produces a sentence that starts with createTime. Only status "1"
            // also uses overTime, as the days left. For example, createTime "T", leaseStatus "1"
            // and overTime "3" give "您于T租赁,剩3天到期". Any other status, or a missing one, leaves desc
            // as "".
            if ("0".equals(leaseStatus)) {
                desc = "您于" + createTime + "租赁,待确认";
            } else if ("1".equals(leaseStatus)) {
                desc = "您于" + createTime + "租赁,剩" + overTime + "天到期";
            } else if ("2".equals(leaseStatus)) {
                desc = "您于" + createTime + "租赁,被拒绝";
            } else if ("3".equals(leaseStatus)) {
                desc = "您于" + createTime + "租赁,待领取";
            } else if ("4".equals(leaseStatus)) {
                desc = "您于" + createTime + "租赁,未归还";
            } else if ("5".equals(leaseStatus)) {
                desc = "您于" + createTime + "租赁,已归还";
            }
            // count is passed as null because a personal lease record reads no use count.
            LeaseBean bean = new LeaseBean(id, title, desc, imgUrl, null);
            mList.add(bean);
        }
        return mList;
    }
}
