package cn.com.callatro.shibei.wxapi;

/**
 * The outcome of a share, posted on the EventBus while isShareToSign is set (a share made to
 * sign in for a missed day).
 */
public class ShareEvent {

	public static boolean isShareToSign = false;

	private boolean success;
	private String msg;

	public ShareEvent(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
