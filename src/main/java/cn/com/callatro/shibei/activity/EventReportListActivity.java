/*
 * Shows the current user's reported events in a pull-to-refresh list and opens a detail screen for
 * a tapped row. On start and on every refresh, a WSAsyncTask calls a SOAP service off the main
 * thread. Its onPostExecute passes each returned property string to parse, which appends one
 * EventBean per XML row to the shared data list that the adapter displays. A second path,
 * getAllEvents, sends an HTTP GET whose JSON reply arrives in ok under key 0 and is appended to
 * the same list. Both paths dismiss the loading dialog and end the refresh header and footer when
 * they finish.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.EventAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.EventBean;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_event_list_two)
public class EventReportListActivity extends BaseActivity {
	@InjectView
	TextView tv_empty;
	@InjectView
	ListView lv_event;
	@InjectView
	Button btn_submit;
	/**
	 * Built in init over the same data list, so any change to data must be followed by
	 * notifyDataSetChanged before the list redraws.
	 */
	EventAdapter adapter;

	//定义事件泛型数组
	public List<EventBean> data = new ArrayList<EventBean>();

	@InjectInit
	private void init() {
		showTopTitle("我的事件");
		showRightImg(R.drawable.explain);
		adapter = new EventAdapter(this, data);
		lv_event.setAdapter(adapter);
		// The clicked position indexes data directly, which holds because the adapter shows data
		// in list order. The detail screen gets the row's fields as extras and is started with
		// request code 18.
		lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(EventReportListActivity.this, EventDetailActivity.class);
				intent.putExtra("eventId", data.get(arg2).getTaskid());
				intent.putExtra("eventType", data.get(arg2).getEventType());
				intent.putExtra("postion", data.get(arg2).getEventPostion());
				intent.putExtra("content", data.get(arg2).getEventDetail());
				intent.putExtra("submitDate", data.get(arg2).getEventDate());
				startActivityForResult(intent, 18);
			}
		});

		// The request starts before the dialog is shown; the dialog is dismissed in onPostExecute
		// after the task ends.
		getRemoteInfo();
		DialogUtils.getInstance().show(this);

	}

	// 监听下拉刷新
	@InjectPullRefresh
	private void call(int key) {
		// Both refresh keys drop the old rows and redraw first, because parse only appends, and
		// then refetch everything.
		switch (key) {
		case 1:
			data.clear();
			adapter.notifyDataSetChanged();
			getRemoteInfo();
			DialogUtils.getInstance().show(this);
			break;
		case 2:
			data.clear();
			adapter.notifyDataSetChanged();
			getRemoteInfo();
			DialogUtils.getInstance().show(this);
			break;
		}
	}

	@InjectMethod({ @InjectListener(ids = R.id.iv_right_btn, listeners = OnClick.class) })
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_btn:
			startActivity(new Intent(this,MinShengShuoMingActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**解析XML文件*/
	public void parse(String protocolXML) {
		//获取XML文档逐级分层开头
		/**XML文档基本知识
		 * Document = XML整个文档
		 * Element = root 根元素
		 * Nodes    = child  子节点
		 * Node     = child of child 子子节点
		 * */
		try {
			//1.获取工厂
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 不展开实体引用
			factory.setExpandEntityReferences(false);
			//2.获取构建器
			DocumentBuilder builder = factory.newDocumentBuilder();
			//3.解析XML
			Document doc = builder.parse(new InputSource(new StringReader(
					protocolXML)));
			//4.获取根元素
			Element root = doc.getDocumentElement();
			//5.获取根子节点
			NodeList events = root.getChildNodes();
			if (events != null) {
				// 6.循环遍历子子节点
				for (int i = 0; i < events.getLength(); i++) {
					Node event = events.item(i);
					// Whitespace text between row elements is skipped here, so only element
					// children of the root become events. For example, a root holding two row
					// elements with indentation between them yields exactly two beans.
					if (event.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					//根据节点名称，获取该节点的值
					NodeList resultList = event.getChildNodes();
					EventBean eventBean = new EventBean();
					for (int j = 0; j < resultList.getLength(); j++) {
						Node result = resultList.item(j);
						
						// Text nodes report the name "#text" and match no case, and the fields in
						// the empty cases are read but dropped. A row with only taskid and address
						// gives a bean whose other fields stay unset.
						switch (result.getNodeName()) {
						case "taskid":
							eventBean.setTaskid(result.getTextContent());
							break;
						case "discovertime":
							eventBean.setEventDate(result.getTextContent());
							break;
						case "infotypeid":
							eventBean.setEventType(result.getTextContent());
							break;
						case "address":
							eventBean.setEventPostion(result.getTextContent());
							break;
						case "description":
							eventBean.setEventDetail(result.getTextContent());
							break;
						case "status":
							break;
						case "reporter":
							break;
						case "hotlinesn":
							break;
						case "infosourceid":
							break;
						case "accepttime":
							break;
						}
							
					}
					// Rows are appended and never replace earlier ones, so callers clear data
					// first when they want a fresh list. On a parse error the exception is
					// printed, and rows added before it stay in the list.
					data.add(eventBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获取远程数据 */
	public void getRemoteInfo() {
		//AsyncTask方式,启用子线程访问远程URL
		new WSAsyncTask().execute();
	}
	
	/**使用FastHttpHander访问远程URL*/
	private void getAllEvents(){
		// Sends the user id, a fixed start date and today's date as endTime in yyyy-MM-dd form.
		// Key 0 routes the reply to the key 0 branch of ok.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", App.app.getUser_2().getUserId());
		params.put("startTime", "2015-01-01");
		SimpleDateFormat   formatter=   new   SimpleDateFormat   ("yyyy-MM-dd");
		 Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
		params.put("endTime",formatter.format(curDate));
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxGet("http://203.0.113.10:60181/esys/plugin/urbanadmin/publicUserQueryEvent.htm", params, config, this);
	}

	/**
	 * Raw AsyncTask: doInBackground returns the SOAP reply body or null, and onPostExecute handles
	 * it on the main thread.
	 */
	class WSAsyncTask extends AsyncTask {
		SoapObject soapObject;
		String result = "";

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			SoapObject soapObject = (SoapObject) result;
			DialogUtils.getInstance().dismiss();
			// The refresh indicators are closed even when the call failed, so the pull gesture can
			// be used again.
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			if (soapObject != null
					&& soapObject.getPropertyCount() > 0) {
				// Each top-level property of the reply is treated as a separate XML document. With
				// two properties, both sets of rows are appended in order.
				for (int i = 0; i < soapObject.getPropertyCount(); i++) {
					String xmlString = soapObject
							.getProperty(i).toString();
					parse(xmlString);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// 指定WebService的命名空间和调用的方法名
				String nameSpace = "http://tempuri.org/";
				String methodName = "GetZSBInputInfo";
				// 设置WebService的EndPoint地址
				String endPoint = "http://203.0.113.10:8083/SendToCityGrid/WebService.asmx?op=GetZSBInputInfo";
				// 创建SoapObject对象
				SoapObject rpc = new SoapObject(nameSpace, methodName);
				Date nowDate = new Date();
				String nowDateString = DateUtils
						.dataToString(nowDate);
				// 设置调用WebService接口需要传入的参数
				rpc.addProperty("beginTime", "2014-10-10");
				// The range runs from a fixed start date to today's date as formatted by
				// DateUtils, so it always ends on the current day.
				rpc.addProperty("endTime", nowDateString);
				rpc.addProperty("reporter", App.app.getUser_2().getUserId());
				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// 设置是否调用的是.Net开发的WebService
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE se = new HttpTransportSE(
						endPoint);
				// A failed call is printed here and leaves soapObject null; a reply is kept only
				// when getResponse is non-null. The outer catch covers setup errors, and that path
				// also returns null.
				try {
					// 调用WebService
					se.call(null, envelope);
					if (envelope.getResponse() != null) {
						soapObject = (SoapObject) envelope.bodyIn;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				result = "调用WebService错误.";
			}
			// A null result makes onPostExecute close only the dialog and the refresh indicators,
			// without changing the list.
			return soapObject;
		}
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		// 查询事件接口回调
		case 0:
			try {
				// An empty array sets tv_empty as the list's empty view and shows a toast, then
				// adds nothing. A body that is not a JSON array is silently ignored, but the
				// refresh indicators below still close.
				JSONArray jsonArray = new JSONArray(jsonString);
				//对返回结果进行处理
				if (jsonArray == null || jsonArray.length() == 0) {
					lv_event.setEmptyView(tv_empty);
					tv_empty.setVisibility(View.VISIBLE);
					ToastUtil.showToast("没有更多数据");
				}
				data.addAll(EventBean.getAllEventByJson(jsonArray));
				adapter.notifyDataSetChanged();
			} catch (JSONException e1) {
			}
			break;
		default:
			break;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		DialogUtils.getInstance().dismiss();
	}

	//异常处理
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Clears the dialog and refresh state so the screen is not left waiting after a failed
		// request; the list stays as it was.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

}
