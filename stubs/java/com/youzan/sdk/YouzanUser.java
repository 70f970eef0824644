// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk;

/** The app's user as registered with the shop. */
public class YouzanUser {
    private String userId;
    private String userName;
    private String nickName;
    private String telephone;
    private String avatar;
    private int gender;
    private String customerType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCustomerType() {
        return customerType;
    }
}
