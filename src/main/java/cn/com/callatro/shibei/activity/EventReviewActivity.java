/*
 * Lets the user rate a handled event and sends the rating to a SOAP service. init reads the event
 * id from the starting intent. A click on the review control reads the checked radio button, maps
 * it to an evaluation code and runs WSAsyncTask, whose reply is parsed for a return code. On
 * success the starting intent is returned with pyjg set to 0 and RESULT_OK, and the screen closes.
 * eventReview is a separate HTTP path that posts the button text and ends the same way through ok.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.StringReader;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@InjectLayer(value = R.layout.act_event_review, parent = R.id.fl_contain)
public class EventReviewActivity extends BaseActivity {
	@InjectView
	RadioGroup rg_event_review;
	@InjectView
	LinearLayout ll_btn;
	/**
	 * Set by getRemoteInfo. eventReview reads its text, so that method only works after a
	 * selection has been read.
	 */
	RadioButton chkedButton;

	/**
	 * Written by parse from the reply's ReturnCode; it keeps its last value when a reply has no
	 * such element.
	 */
	Boolean isEvaluate = false;
	/**
	 * Empty until getRemoteInfo maps a checked button; it is sent as evaluateType.
	 */
	String EvaluateCode = "";

	String uid;

	@InjectInit
	private void init() {
		showTopTitle("评议");
		// The id passed in from the list screen. It is sent as taskId in the SOAP call and as jlbs
		// in eventReview.
		uid = getIntent().getStringExtra("eventId");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_event_review:
			getRemoteInfo();
			break;
		default:
			break;
		}
	}

	private void eventReview() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// 事件标识
		params.put("jlbs", uid);
		// 评议 满意 评议结果
		params.put("sjpy", chkedButton.getText().toString());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajax("http://203.0.113.10:60181/esys/plugin/urbanadmin/publicUserAppraise.htm", params, config, this);
	}

	/**
	 * 解析XML文件
	 */
	public void parse(String protocolXML) {
		/**
		 * XML文档基本知识 Document = XML整个文档 Element = root 根元素 Nodes = child 子节点 Node =
		 * child of child 子子节点
		 * */
		try {
			// 1.获取工厂
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 不展开实体引用
			factory.setExpandEntityReferences(false);
			// 2.获取构建器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 3.解析XML
			Document doc = builder.parse(new InputSource(
					new StringReader(protocolXML)));
			// 4.获取根元素
			Element root = doc.getDocumentElement();
			// 5.获取根子节点
			NodeList events = root.getChildNodes();
			// Only direct children of the root named ReturnCode count. isEvaluate becomes true
			// only when that element's first child text is exactly "0": "0" gives true and "1"
			// gives false.
			if (events != null) {
				// 6.循环遍历子子节点
				for (int i = 0; i < events.getLength(); i++) {
					Node event = events.item(i);
					// 根据节点名称，获取该节点的值
					switch (event.getNodeName()) {
					case "ReturnCode":
						isEvaluate = "0".equals(event.getFirstChild()
								.getNodeValue());
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取远程数据 */
	public void getRemoteInfo() {
		// AsyncTask方式,启用子线程访问远程URL
		chkedButton = (RadioButton) findViewById(rg_event_review
				.getCheckedRadioButtonId());
		// Assumes a button in rg_event_review is checked, because its id picks the code. For
		// example, radio_mostly_satisfied sends "3" and radio_general sends "1". An id that
		// matches no case keeps the previous code.
		switch (chkedButton.getId()) {
		case R.id.radio_satisfied:
			EvaluateCode = "0";
			break;
		case R.id.radio_mostly_satisfied:
			EvaluateCode = "3";
			break;
		case R.id.radio_general:
			EvaluateCode = "1";
			break;
		case R.id.radio_notsatisfied:
			EvaluateCode = "2";
			break;
		case R.id.radio_no_say:
			EvaluateCode = "4";
			break;
		}
		new WSAsyncTask().execute();
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			// The body must be exactly "0" to count as success. The original intent, still
			// carrying its extras, is then returned with pyjg 0.
			if (jsonString.equals("0")) {
				ToastUtil.showToast("评议成功");
				Intent intent = getIntent();
				intent.putExtra("pyjg", 0);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.showToast("评议失败");
			}
			break;
		}

	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

	class WSAsyncTask extends AsyncTask {
		SoapObject soapObject;
		String result = "";

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			SoapObject soapObject = (SoapObject) result;
			DialogUtils.getInstance().dismiss();
			// A null result means the call failed or gave no response, and nothing happens beyond
			// closing the dialog.
			if (soapObject != null && soapObject.getPropertyCount() > 0) {
				for (int i = 0; i < soapObject.getPropertyCount(); i++) {
					String xmlString = soapObject.getProperty(i).toString();
					parse(xmlString);
					// Runs once per property, so a reply with several properties shows a toast for
					// each and may finish after the first successful one.
					if (isEvaluate) {
						Intent intent = getIntent();
						intent.putExtra("pyjg", 0);
						setResult(RESULT_OK, intent);
						ToastUtil.showToast("评议成功！");
						finish();
					} else {
						ToastUtil.showToast("评议失败，请联系技术支持用户！");
					}
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// 指定WebService的命名空间和调用的方法名
				String nameSpace = "http://tempuri.org/";
				String methodName = "SendWenXinEvaluateInfo";
				// 设置WebService的EndPoint地址
				String endPoint = "http://203.0.113.10:8083/SendToCityGrid/WebService.asmx?op=SendWenXinEvaluateInfo";
				// 创建SoapObject对象
				SoapObject rpc = new SoapObject(nameSpace, methodName);

				// 设置调用WebService接口需要传入的参数
				rpc.addProperty("taskId", uid);
				rpc.addProperty("evaluateType", EvaluateCode);
				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// 设置是否调用的是.Net开发的WebService
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE se = new HttpTransportSE(endPoint);
				try {
					// 调用WebService
					se.call(null, envelope);
					// soapObject stays null on any failure, which onPostExecute treats as no
					// reply.
					if (envelope.getResponse() != null) {
						soapObject = (SoapObject) envelope.bodyIn;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				result = "调用WebService错误.";
			}
			return soapObject;
		}
	}
}
