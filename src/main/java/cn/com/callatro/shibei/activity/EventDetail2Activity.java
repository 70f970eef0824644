/*
 * Shows one city-governance event's details and its processing history, and lets the user open a
 * review screen. init fills the header from the launching Intent, binds an EventResultAdapter to
 * the shared data list, and starts WSAsyncTask, which calls a SOAP web service with the task id
 * off the main thread. Its onPostExecute passes each returned property, as an XML string, to
 * parse, which appends one EventResultBean per record to data and shows or hides the review row. A
 * successful review result clears data and runs the same fetch again, so entries never pile up
 * across loads.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.EventResultAdapter;
import cn.com.callatro.shibei.bean.EventResultBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.ListUtils;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 事件详情页
 */
@InjectLayer(value = R.layout.act_event_detail, parent = R.id.fl_contain)
public class EventDetail2Activity extends BaseActivity
{

    @InjectView
    ImageView iv_eventImg1, iv_eventImg2, iv_eventImg3;

    @InjectView
    TextView tv_position, tv_eventType, tv_eventDetail, tv_result;

    @InjectView
    ListView lv_event_result;

    @InjectView
    ScrollView sv_event;

    @InjectView
    LinearLayout ll_img;

    @InjectView
    LinearLayout ll_event_review;

    /**
     * Read from the "eventId" Intent extra; it is both the SOAP query parameter and the id handed
     * to the review screen.
     */
    private String taskId;

    EventResultAdapter adapter;

    /**
     * The list the adapter displays; it is mutated in place and never reassigned, so the adapter
     * keeps seeing the same instance after each notifyDataSetChanged.
     */
    List<EventResultBean> data = new ArrayList<EventResultBean>();

    private String eventId;

    boolean isCollect = false;

    ArrayList<String> urls = new ArrayList<String>();

    /**
     * Only used as the date of the placeholder entry that parse builds when the service returns no
     * records.
     */
    String submitDate;
    /**
     * Built only when the returned XML root has no child nodes at all.
     */
    EventResultBean defaultEventResultBean;

    @InjectInit
    private void init()
    {
        showTopTitle("城市治理");
        // The task id and the other values below come from whatever extra keys the launching
        // screen used; each key must match the sender's exactly or the value is null.
        taskId = getIntent().getStringExtra("eventId");
        String eventType = getIntent().getStringExtra("eventType");
        String eventPosition = getIntent().getStringExtra("postion");
        String eventDetail = getIntent().getStringExtra("content");
        submitDate = getIntent().getStringExtra("submitDate");

        // The event type and the task number share one TextView, separated by a line break.
        tv_eventType.setText(eventType + "\n任务号：" + taskId);
        tv_position.setText(eventPosition);
        tv_eventDetail.setText(eventDetail);

        // The adapter holds a reference to data, so later parse calls only need a notify to
        // refresh the list.
        adapter = new EventResultAdapter(this, data);
        lv_event_result.setAdapter(adapter);

        // The loading dialog is shown after the task starts; onPostExecute dismisses it on the
        // main thread once the call ends, whether or not it returned anything.
        getRemoteInfo();
        DialogUtils.getInstance().show(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_event_review:
                // The task id goes to the review screen, and request code 0 brings its outcome
                // back through onActivityResult.
                Intent intent = new Intent(this, EventReviewActivity.class);
                intent.putExtra("eventId", taskId);
                this.startActivityForResult(intent, 0);
                break;

            default:
                break;
        }

    }

    /**
     * Turns one XML string into list entries and appends them to data without clearing it first.
     * Each element child of the root is one record; its child elements are matched by name to bean
     * fields. Any exception, such as an element with no text whose getFirstChild() is null, is
     * caught and printed, so records added before it stay and the record in progress is dropped.
     */
    public void parse(String protocolXML) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); // 得到一个DocumentBuilderFactory对象
            DocumentBuilder builder = factory.newDocumentBuilder(); // 从DocumentBuilderFactory获得DocumentBuilder对象
            Document doc = builder.parse(new InputSource(new StringReader(
                    protocolXML))); // 将XML 文件转换成文档结构，获得文档的根节点
            Element e = doc.getDocumentElement();
            NodeList events = e.getChildNodes();
            if (events != null) {
                // Only a root with zero child nodes yields the placeholder entry; a root holding
                // just whitespace text has length of at least 1, skips every node in the loop, and
                // adds nothing.
                if (events.getLength() < 1) {
                    defaultEventResultBean = new EventResultBean();
                    defaultEventResultBean.setOptContent("已提交给市北区城市治理指挥中心。");
                    defaultEventResultBean.setOptUser("在市北操作员");
                    defaultEventResultBean.setOptType("即时转发");
                    defaultEventResultBean.setOptDate(submitDate);
                    data.add(defaultEventResultBean);
                } else {
                    for (int i = 0; i < events.getLength(); i++) {
                        // Text and other non-element nodes between records are skipped so they do
                        // not become empty beans.
                        if (events.item(i).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        NodeList resultList = events.item(i).getChildNodes();
                        EventResultBean erb = new EventResultBean();
                        for (int j = 0; j < resultList.getLength(); j++) {
                            Node result = resultList.item(j);
                            // Whitespace text nodes report "#text" as their name, match no case,
                            // and are ignored.
                            switch (result.getNodeName()) {
                            case "taskid":
                                erb.setTaskId(result.getFirstChild().getNodeValue());
                                break;
                            case "deptname":
                                break;
                            case "inserttime":
                                erb.setOptDate(result.getFirstChild().getNodeValue());
                                break;
                            case "itemname":
                                // Visibility is set per record, so the last record carrying an
                                // itemname decides whether the review row is shown.
                                if ("结案".equals(result.getFirstChild()
                                        .getNodeValue())) {
                                    ll_event_review.setVisibility(View.VISIBLE);
                                } else {
                                    ll_event_review.setVisibility(View.GONE);
                                }
                                erb.setOptType(result.getFirstChild()
                                        .getNodeValue());
                                break;
                            case "username":
                                erb.setOptUser(result.getFirstChild()
                                        .getNodeValue());
                                break;
                            // A known code from 0 to 4 is replaced by its label, for example "2"
                            // becomes the third label; any other note text is kept as sent.
                            case "note":
                                String ReviewCode = result.getFirstChild()
                                        .getNodeValue();
                                String ReviewContent;
                                switch (ReviewCode) {
                                case "0":
                                    ReviewContent = "满意";
                                    erb.setOptContent(ReviewContent);
                                    break;
                                case "1":
                                    ReviewContent = "一般";
                                    erb.setOptContent(ReviewContent);
                                    break;
                                case "2":
                                    ReviewContent = "不满意";
                                    erb.setOptContent(ReviewContent);
                                    break;
                                case "3":
                                    ReviewContent = "基本满意";
                                    erb.setOptContent(ReviewContent);
                                    break;
                                case "4":
                                    ReviewContent = "未表态";
                                    erb.setOptContent(ReviewContent);
                                    break;

                                default:
                                    erb.setOptContent(result.getFirstChild()
                                            .getNodeValue());
                                    break;
                                }

                                break;
                            }
                        }
                        // The bean is added even if some of its fields never appeared, leaving
                        // those fields unset.
                        data.add(erb);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRemoteInfo()
    {
        // A new task instance is created every time because an AsyncTask can be executed only
        // once.
        new WSAsyncTask().execute();
    }

    private void getEventResultDetail()
    {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", eventId);
        InternetConfig ic = new InternetConfig();
        ic.setKey(0);
        FastHttpHander.ajax("http://203.0.113.10:60181/esys/plugin/urbanadmin/getHistory.htm", params, ic, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry)
    {
        DialogUtils.getInstance().dismiss();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey())
        {
            case 0:
                try
                {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "PYZT");

                    if (status.equals("1"))
                    {
                        // 未办理
                        tv_result.setText("未办结");
                    } else if (status.equals("2"))
                    {
                        // 已办理 未评议
                        tv_result.setText("已办结未评议");
                        ll_event_review.setVisibility(View.VISIBLE);

                    } else if (status.equals("3"))
                    {
                        // 已办理已评议
                        tv_result.setText("已办结已评议");
                    } else
                    {
                        // 没有状态
                        tv_result.setText("未获取到状态");
                    }

                    JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "HISTORY");
                    if (jsonArray == null || jsonArray.length() == 0)
                    {
                        ToastUtil.showToast("没有办理记录");
                    }
                    data.addAll(EventResultBean.getAllEventResultByJson(jsonArray));
                    adapter.notifyDataSetChanged();
                    ListUtils.setListViewHeightBasedOnChildren(lv_event_result);
                    sv_event.smoothScrollTo(0, 20);

                } catch (JSONException e)
                {
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            // Each time the window regains focus, the scroll view returns to the top.
            sv_event.smoothScrollTo(0, 0);
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry)
    {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }

    private void showBigPhoto(ArrayList<String> imgUrls, int position)
    {
        Intent intent = new Intent(this, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with an Intent whose "pyjg" extra is 0 triggers a reload; a missing
        // extra defaults to 1 and changes nothing.
        if (resultCode == RESULT_OK)
        {
            if (data != null)
            {
                int pyjg = data.getIntExtra("pyjg", 1);
                if (pyjg == 0)
                {
                    // The review row is hidden until the reloaded records decide its visibility
                    // again.
                    ll_event_review.setVisibility(View.INVISIBLE);
                    // Clearing first is required because parse only appends; without it every
                    // reload would duplicate the history.
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getRemoteInfo();
                    DialogUtils.getInstance().show(this);
                }
            }

        }
    }

    /**
     * Runs the SOAP request on a background thread and hands the response body to onPostExecute on
     * the main thread; the raw AsyncTask type means results pass as Object and are cast back.
     */
    class WSAsyncTask extends AsyncTask {
        String result = "";
        /**
         * Stays null unless the call succeeds with a non-null response, so a failed call reaches
         * onPostExecute as null.
         */
        SoapObject soapObject;

        @Override
        protected Object doInBackground(Object... params) {
            try {
                String nameSpace = "http://tempuri.org/";
                String methodName = "SearchCaseProcessByTaskId";

                String endPoint = "http://203.0.113.10:8083/SendToCityGrid/WebService.asmx?op=SearchCaseProcessByTaskId";

                // 实例化SoapObject
                SoapObject rpc = new SoapObject(nameSpace, methodName);

                // The service receives the task id under the parameter name "taskId"; a null
                // taskId is sent as is.
                rpc.addProperty("taskId", taskId);
                // soap的版本，这里用1.0的
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER10);

                envelope.bodyOut = rpc;
                // 设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                // 给envelope对象设置数据
                envelope.setOutputSoapObject(rpc);

                HttpTransportSE se = new HttpTransportSE(endPoint);

                try {
                    // A null SOAP action is passed; a network or fault exception is printed here
                    // and leaves soapObject null.
                    se.call(null, envelope);
                    if (envelope.getResponse() != null) {
                        // The whole body, not just the first response value, is kept so every
                        // returned property can be parsed.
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

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            SoapObject soapObject = (SoapObject) result;
            DialogUtils.getInstance().dismiss();
            // A null or empty body adds nothing, leaving the list as it was and the dialog
            // dismissed.
            if (soapObject != null && soapObject.getPropertyCount() > 0) {
                for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                    // Each property's string form is expected to be a complete XML document for
                    // parse.
                    String xmlString = soapObject.getProperty(i).toString();
                    parse(xmlString);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

}
