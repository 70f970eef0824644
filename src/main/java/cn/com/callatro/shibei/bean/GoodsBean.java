/*
 * Carries the reply of the market list calls as Gson fills it, matching JSON keys to field names.
 * data is therefore a list of Good, and Good's fields must keep the server's upper-case key names.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the market list calls, read with Gson: status, message and the goods as data.
 */
public class GoodsBean implements Serializable {

	private String status;
	private String message;
	/**
	 * data stays null when the reply has no data key and is empty for an empty array. Check both
	 * cases before iterating.
	 */
	private List<Good> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<Good> getData() {
		return data;
	}

	/**
	 * One good of the list; the keys are the upper-case column names the server sends.
	 */
	public static class Good implements Serializable {

		private String ID;
		private String TITLE;
		private String PRICE;
		private String PLACE;
		/**
		 * PIC1 to PIC3 are read separately, and any of them is null when its key is absent from a
		 * good.
		 */
		private String PIC1;
		private String PIC2;
		private String PIC3;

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

	}
}
