/*
 * Carries the reply of a market good's detail call as Gson fills it. Gson matches JSON keys to
 * field names, so status, message and data must keep these names. The nested Info keeps the
 * server's upper-case keys, such as TITLE and PIC1, for the same reason.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /rest/MarketInfo/GetDetail, read with Gson: status, message and the good as data.
 */
public class GoodInfoBean implements Serializable {

	private String status;
	private String message;
	/**
	 * data stays null when the reply has no data key, because Gson leaves unmatched fields at
	 * their default. Check it before reading Info.
	 */
	private Info data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Info getData() {
		return data;
	}

	/**
	 * The good in detail; collectionCount and praiseCount are "1" when the user has collected or praised it.
	 */
	public static class Info implements Serializable {

		/**
		 * Field names are the reply's key names exactly, upper case included. Renaming any of them
		 * makes Gson leave that field null.
		 */
		private String ID;
		private String TITLE;
		private String PRICE;
		private String PLACE;
		private String TYPENAME;
		private String DESCRIPTION;
		private String LINKMAN;
		private String LINKTEL;
		/**
		 * PIC1 to PIC3 are three separate fields, not a list. Each one stays null on its own when
		 * its key is missing.
		 */
		private String PIC1;
		private String PIC2;
		private String PIC3;
		private String collectionCount;
		private String praiseCount;

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getTITLE() {
			return TITLE;
		}

		public void setTITLE(String TITLE) {
			this.TITLE = TITLE;
		}

		public String getPRICE() {
			return PRICE;
		}

		public void setPRICE(String PRICE) {
			this.PRICE = PRICE;
		}

		public String getPLACE() {
			return PLACE;
		}

		public void setPLACE(String PLACE) {
			this.PLACE = PLACE;
		}

		public String getTYPENAME() {
			return TYPENAME;
		}

		public void setTYPENAME(String TYPENAME) {
			this.TYPENAME = TYPENAME;
		}

		public String getDESCRIPTION() {
			return DESCRIPTION;
		}

		public void setDESCRIPTION(String DESCRIPTION) {
			this.DESCRIPTION = DESCRIPTION;
		}

		public String getLINKMAN() {
			return LINKMAN;
		}

		public void setLINKMAN(String LINKMAN) {
			this.LINKMAN = LINKMAN;
		}

		public String getLINKTEL() {
			return LINKTEL;
		}

		public void setLINKTEL(String LINKTEL) {
			this.LINKTEL = LINKTEL;
		}

		public String getPIC1() {
			return PIC1;
		}

		public void setPIC1(String PIC1) {
			this.PIC1 = PIC1;
		}

		public String getPIC2() {
			return PIC2;
		}

		public void setPIC2(String PIC2) {
			this.PIC2 = PIC2;
		}

		public String getPIC3() {
			return PIC3;
		}

		public void setPIC3(String PIC3) {
			this.PIC3 = PIC3;
		}

		public String getCollectionCount() {
			return collectionCount;
		}

		public void setCollectionCount(String collectionCount) {
			this.collectionCount = collectionCount;
		}

		public String getPraiseCount() {
			return praiseCount;
		}

		public void setPraiseCount(String praiseCount) {
			this.praiseCount = praiseCount;
		}

	}
}
