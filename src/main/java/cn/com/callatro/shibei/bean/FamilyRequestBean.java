/*
 * Holds one family request record as plain strings and builds a list of them from a JSON array.
 * getListRequests walks the array in order and reads nine keys from each object through
 * JSONTool.getString. It fills one new bean per element, so the list has the same length and order
 * as the array, and an empty array gives an empty list. No value is converted or checked: isAgree
 * and requestDate stay exactly the strings the JSON gave.
 */
package cn.com.callatro.shibei.bean;

import cn.com.callatro.shibei.utils.JSONTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭请求实体类
 */
public class FamilyRequestBean {
	private String id;
	private String createuser;
	private String accountName;
	private String accountMobile;
	private String mName;
	private String mObile;
	private String nickName;
	private String requestDate;
	private String isAgree;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountMobile() {
		return accountMobile;
	}

	public void setAccountMobile(String accountMobile) {
		this.accountMobile = accountMobile;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmObile() {
		return mObile;
	}

	public void setmObile(String mObile) {
		this.mObile = mObile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

	/**
	 * The JSON keys match the field names exactly, including the lowercase "createuser" and the
	 * spellings "mName" and "mObile". Renaming a field therefore changes nothing that is read, but
	 * changing a key string here does.
	 */
	public static List<FamilyRequestBean> getListRequests(JSONArray jsonarry) {
		List<FamilyRequestBean> list = new ArrayList<FamilyRequestBean>();
		for (int i = 0; i < jsonarry.length(); i++) {
			// optJSONObject yields null for an element that is not an object instead of throwing.
			// That null is passed straight to every JSONTool.getString call below.
			JSONObject jsonObject = jsonarry.optJSONObject(i);
			String id = JSONTool.getString(jsonObject,"id");
			String createuserTmp = JSONTool.getString(jsonObject,"createuser");
			String accountNameTmp = JSONTool.getString(jsonObject,"accountName");
			String accountMobileTmp = JSONTool.getString(jsonObject,"accountMobile");
			String mNameTmp = JSONTool.getString(jsonObject,"mName");
			String nickNameTmp = JSONTool.getString(jsonObject,"nickName");
			String mObileTmp = JSONTool.getString(jsonObject,"mObile");
			String requestDateTmp = JSONTool.getString(jsonObject,"requestDate");
			String isAgreeTmp = JSONTool.getString(jsonObject,"isAgree");

			FamilyRequestBean bean = new FamilyRequestBean();
			bean.setId(id);
			bean.setCreateuser(createuserTmp);
			bean.setAccountName(accountNameTmp);
			bean.setAccountMobile(accountMobileTmp);
			bean.setmName(mNameTmp);
			bean.setNickName(nickNameTmp);
			bean.setmObile(mObileTmp);
			bean.setRequestDate(requestDateTmp);
			bean.setIsAgree(isAgreeTmp);

			list.add(bean);
		}
		return list;
	}
}
