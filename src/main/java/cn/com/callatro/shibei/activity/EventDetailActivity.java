/*
 * Shows one reported case's details and its processing history. On start it fills the header views
 * from the launching intent, then an AsyncTask makes a SOAP call keyed by the task id. On the main
 * thread, each property of the reply is parsed as XML into rows appended to the shared data list;
 * setStatus then reveals the accepted, closed or voided stage blocks and the adapter refreshes.
 * getEventResultDetail posts a uid over HTTP under key 0, and ok reads a review status and a JSON
 * history from that reply into the same list. The expand control toggles the history list, and a
 * review screen returning pyjg 0 clears the list and repeats the SOAP fetch.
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_event_detail)
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView
    TextView tv_eventType;
    @InjectView
    TextView tv_position;
    @InjectView
    TextView tv_eventDetail;
    @InjectView
    ScrollView sv_event;
    @InjectView
    LinearLayout ll_img;
    @InjectView
    ListView lv_event_result;
    @InjectView
    View view_line;
    @InjectView
    TextView tv_result;
    @InjectView
    TextView tv_event_desc;
    @InjectView
    LinearLayout ll_show_hidden;
    @InjectView
    TextView tv_show_text;
    @InjectView
    ImageView iv_show_detail_icon;
    @InjectView
    TextView tv_event_shouli_date;

    @InjectView
    TextView tv_event_submit_date;


    @InjectView
    TextView tv_event_end_date;
    @InjectView
    TextView tv_event_end_reason;
    @InjectView
    TextView tv_event_delete_date;
    @InjectView
    TextView tv_event_delete_reason;

    @InjectView
    LinearLayout ll_event_shouli;
    @InjectView
    LinearLayout ll_event_jiean;
    @InjectView
    LinearLayout ll_event_zuofei;
    @InjectView
    LinearLayout ll_event_review;

    @InjectView
    View view_submit_top_line;
    @InjectView
    View view_shouli_top_line;
    @InjectView
    View view_jiean_top_line;
    @InjectView
    View view_zuofei_top_line;

    /**
     * Built in init over the same data list instance, so appends by parse or ok show up only after
     * notifyDataSetChanged.
     */
    EventResultAdapter adapter;

    private String eventId;


    /**
     * History rows shared by the adapter, parse, setStatus and ok; parse and ok append to it, and
     * onActivityResult clears it before a reload.
     */
    List<EventResultBean> data = new ArrayList<>();

    boolean isCollect = false;

    /**
     * Operation-type labels for closed, voided and accepted; setStatus switches on them, and parse
     * compares each itemname against the closed label.
     */
    private static final String CONST_JIEAN = "结案";
    private static final String CONST_ZUOFEI = "作废";
    private static final String CONST_SHOULI = "受理";
    /**
     * Task id from the launching intent's eventId extra; it is shown in the header, sent as the
     * SOAP parameter and passed to the review screen.
     */
    private String taskId;
    /**
     * Set only when the parsed root has no child nodes at all; it holds the single placeholder row
     * that is dated with submitDate.
     */
    EventResultBean defaultEventResultBean;
    ArrayList<String> urls = new ArrayList<>();

    /**
     * Whether the history list is expanded; it starts false and each click on ll_show_hidden flips
     * it together with the views.
     */
    boolean isShowDetailFlow = false;
    String submitDate;

    /**
     * Stage values written by setStatus from the last matching row of each type; they start empty.
     */
    String closeCaseStatus = "";
    String closeCaseReason = "";
    String closeCaseDate = "";

    String deleteCaseStatus = "";
    String deleteCaseReason = "";
    String deleteCaseDate = "";

    String acceptCaseStatus = "";
    String acceptCaseDate = "";

    @InjectInit
    private void init() {
        showTopTitle("详情");
        initListener();
        taskId = getIntent().getStringExtra("eventId");
        getIntent().getStringExtra("eventType");
        // The key is spelled postion to match the extra EventListActivity puts, so both sides must
        // change together.
        String eventPosition = getIntent().getStringExtra("postion");
        String eventDetail = getIntent().getStringExtra("content");
        submitDate = getIntent().getStringExtra("submitDate");
        tv_eventType.setText("任务号：" + taskId);
        tv_position.setText(eventPosition);
        tv_eventDetail.setText(eventDetail);
        tv_event_desc.setText(eventDetail);
        tv_event_submit_date.setText(getIntent().getStringExtra("submitDate"));
        // The adapter must exist before getRemoteInfo, because onPostExecute notifies it.
        adapter = new EventResultAdapter(this, data);
        lv_event_result.setAdapter(adapter);
        getRemoteInfo();
        // The task is started first, but onPostExecute can only run on this thread after init
        // returns, so the dialog is always shown before that dismiss.
        DialogUtils.getInstance().show(this);
    }

    private void initListener() {
        ll_show_hidden.setOnClickListener(this);
    }


    /**
     * The review case starts the review screen with request code 0, and onActivityResult handles
     * its reply. The expand case swaps the visibility of the list and its divider according to
     * isShowDetailFlow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_event_review:
                Intent intent = new Intent(this, EventReviewActivity.class);
                intent.putExtra("eventId", taskId);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_show_hidden:
                // Collapsing hides the list and divider and shows the unfold label and icon;
                // expanding does the reverse, which keeps the flag and the views in step.
                if (isShowDetailFlow) {
                    lv_event_result.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    isShowDetailFlow = false;
                    tv_show_text.setText("展开");
                    iv_show_detail_icon.setImageResource(R.drawable.event_detail_unfold);
                } else {
                    lv_event_result.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    isShowDetailFlow = true;
                    tv_show_text.setText("折叠");
                    iv_show_detail_icon.setImageResource(R.drawable.event_detail_fold);
                }
                break;
        }
    }

    /**
     * Builds one result row per child element of the root element and appends it to data. A root with
     * no children yields a single default row dated with submitDate. Any exception, including an
     * element with no text where getFirstChild() is null, ends parsing at that point, and rows
     * already appended stay in data.
     */
    public void parse(String protocolXML) {

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support the feature; continue with its defaults
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            StringReader sr = new StringReader(protocolXML);
            InputSource is = new InputSource(sr);
            Document doc = builder.parse(is);

            Element rootElement = doc.getDocumentElement();
            // getChildNodes includes whitespace text between elements, so a root holding only
            // whitespace is not empty here: it skips the placeholder branch, and the loop below
            // adds no rows.
            NodeList events = rootElement.getChildNodes();

            if (events != null) {
                if (events.getLength() < 1) {
                    defaultEventResultBean = new EventResultBean();
                    defaultEventResultBean.setOptContent("已提交给市北区城市治理指挥中心。");
                    defaultEventResultBean.setOptUser("在市北操作员");
                    defaultEventResultBean.setOptType("即时转发");
                    defaultEventResultBean.setOptDate(submitDate);
                    data.add(defaultEventResultBean);
                } else {
                    for (int i = 0; i < events.getLength(); i++) {
                        // Text and comment nodes between records are skipped; each element child
                        // becomes exactly one row, even if none of its children has a known name.
                        if (events.item(i).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        NodeList resultList = events.item(i).getChildNodes();
                        EventResultBean eventResultBean = new EventResultBean();
                        for (int j = 0; j < resultList.getLength(); j++) {
                            Node result = resultList.item(j);
                            // Child names are matched exactly; any other name leaves the row's
                            // fields unset, and deptname is read but discarded.
                            switch (result.getNodeName()) {
                                case "taskid":
                                    eventResultBean.setTaskId(result.getFirstChild().getNodeValue());

                                    break;
                                case "itemname":
                                    // Each itemname overwrites the review entry's visibility, so
                                    // it ends up visible only if the last record parsed carries
                                    // the closed label.
                                    if (CONST_JIEAN.equals(result.getFirstChild().getNodeValue())) {
                                        ll_event_review.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_event_review.setVisibility(View.GONE);
                                    }
                                    eventResultBean.setOptType(result.getFirstChild().getNodeValue());
                                    break;
                                case "username":
                                    eventResultBean.setOptUser(result.getFirstChild().getNodeValue());
                                    break;
                                case "inserttime":
                                    eventResultBean.setOptDate(result.getFirstChild().getNodeValue());
                                    break;
                                case "note":
                                    // Codes 0 to 4 map to the review labels satisfied, average,
                                    // dissatisfied, basically satisfied and no opinion; any other
                                    // note text is kept as written.
                                    String ReviewContent;
                                    String ReviewCode = result.getFirstChild().getNodeValue();
                                    switch (ReviewCode) {
                                        case "0":
                                            ReviewContent = "满意";
                                            eventResultBean.setOptContent(ReviewContent);
                                            break;
                                        case "1":
                                            ReviewContent = "一般";
                                            eventResultBean.setOptContent(ReviewContent);
                                            break;
                                        case "2":
                                            ReviewContent = "不满意";
                                            eventResultBean.setOptContent(ReviewContent);
                                            break;
                                        case "3":
                                            ReviewContent = "基本满意";
                                            eventResultBean.setOptContent(ReviewContent);
                                            break;
                                        case "4":
                                            ReviewContent = "未表态";
                                            eventResultBean.setOptContent(ReviewContent);
                                            break;
                                        default:
                                            eventResultBean.setOptContent(result.getFirstChild().getNodeValue());
                                            break;

                                    }
                                    break;
                                case "deptname":
                                    break;

                            }
                        }
                        // The row is added only after all of its children are read, so a record
                        // missing some fields still appears with those fields unset.
                        data.add(eventResultBean);
                    }
                    // Reverses the whole list, not just the rows from this call, so rows already
                    // present from an earlier property or request are reordered too.
                    Collections.reverse(data);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new task is created on each call, because an AsyncTask instance can execute only once.
     */
    public void getRemoteInfo() {
        WSAsyncTask task = new WSAsyncTask();
        task.execute();
    }

    /**
     * Walks every row in list order, so for a repeated type the last row wins. The top-line views
     * are set by more than one case, so their final visibility depends on row order: a closed row
     * followed by an accepted row leaves view_shouli_top_line invisible. Each row needs an
     * operation type, because a string switch on null throws NullPointerException. Rows with other
     * types are ignored.
     */
    private void setStatus(List<EventResultBean> list) {

        for (EventResultBean bean : list) {
            switch (bean.getOptType()) {
                // Closing also reveals the accepted block; it hides view_jiean_top_line and shows
                // the top lines of the two earlier stages.
                case CONST_JIEAN:
                    closeCaseStatus = "已结案";
                    closeCaseReason = bean.getOptContent();
                    closeCaseDate = bean.getOptDate();
                    tv_event_end_date.setText(closeCaseDate);
                    tv_event_end_reason.setText(closeCaseReason);
                    ll_event_jiean.setVisibility(View.VISIBLE);
                    ll_event_shouli.setVisibility(View.VISIBLE);
                    view_submit_top_line.setVisibility(View.VISIBLE);
                    view_shouli_top_line.setVisibility(View.VISIBLE);
                    view_jiean_top_line.setVisibility(View.INVISIBLE);
                    break;
                case CONST_SHOULI:
                    acceptCaseStatus = "已受理";
                    acceptCaseDate = bean.getOptDate();
                    tv_event_shouli_date.setText(acceptCaseDate);
                    ll_event_shouli.setVisibility(View.VISIBLE);
                    view_submit_top_line.setVisibility(View.VISIBLE);
                    view_shouli_top_line.setVisibility(View.INVISIBLE);
                    break;
                // Voiding reveals the voided and accepted blocks the same way closing does, hiding
                // only view_zuofei_top_line.
                case CONST_ZUOFEI:
                    deleteCaseStatus = "已作废";
                    deleteCaseDate = bean.getOptDate();
                    deleteCaseReason = bean.getOptContent();
                    tv_event_delete_date.setText(bean.getOptDate());
                    tv_event_delete_reason.setText(deleteCaseReason);
                    ll_event_zuofei.setVisibility(View.VISIBLE);
                    ll_event_shouli.setVisibility(View.VISIBLE);
                    view_submit_top_line.setVisibility(View.VISIBLE);
                    view_shouli_top_line.setVisibility(View.VISIBLE);
                    view_zuofei_top_line.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * The uid comes from eventId, and key 0 routes the reply to the key-0 case in ok.
     */
    private void getEventResultDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", eventId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        FastHttpHander.ajax("http://203.0.113.10:60181/esys/plugin/urbanadmin/getHistory.htm", params, config, this);

    }

    /**
     * Only key 0 is handled. PYZT values 1, 2 and 3 select not finished, finished but not
     * reviewed, and finished and reviewed; only 2 reveals the review entry, and any other value
     * shows a fallback label. A JSONException is swallowed, which leaves the list as it was.
     */
    @InjectHttpOk
    private void ok(final ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        final String jsonString = entry.getContentAsString();

        switch (entry.getKey()) {
            case 0:

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "PYZT");
                    if (status.equals("1")) {
                        tv_result.setText("未办结");
                    } else if (status.equals("2")) {
                        tv_result.setText("已办结未评议");
                        ll_event_review.setVisibility(View.VISIBLE);
                    } else if (status.equals("3")) {
                        tv_result.setText("已办结已评议");
                    } else {
                        tv_result.setText("未获取到状态");
                    }
                    JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "HISTORY");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        ToastUtil.showToast("没有办理记录");
                    }
                    // Appends to any rows parse has already added; the empty-history toast above
                    // does not skip this step.
                    data.addAll(EventResultBean.getAllEventResultByJson(jsonArray));
                    adapter.notifyDataSetChanged();
                    // The list height is recomputed after the adapter is notified, so it is
                    // measured from the new rows; the scroll view then moves to a 20-pixel offset.
                    ListUtils.setListViewHeightBasedOnChildren(lv_event_result);
                    sv_event.smoothScrollTo(0, 20);

                } catch (JSONException e) {

                }
                break;
        }
    }

    /**
     * Scrolls back to the top each time the window regains focus, including on return from the
     * review or image screens.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            sv_event.smoothScrollTo(0, 0);
        }
    }

    /**
     * Closes the progress dialog so it does not stay up after a failed request; the list is left
     * unchanged.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }


    /**
     * Opens the image viewer with the full url list and the index of the image to show first.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(this, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    /**
     * Reloads only when the review screen returns RESULT_OK with pyjg 0; a missing extra defaults
     * to 1 and is ignored. The list is cleared and the adapter notified before the new fetch, so
     * old rows are not shown twice. this.data is used because the parameter named data shadows the
     * field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            int pyjg = data.getIntExtra("pyjg", 1);
            if (pyjg == 0) {
                ll_event_review.setVisibility(View.INVISIBLE);
                this.data.clear();
                adapter.notifyDataSetChanged();
                getRemoteInfo();
                DialogUtils.getInstance().show(EventDetailActivity.this);

            }
        }

    }

    /**
     * Runs the SOAP request off the main thread and hands the reply body to onPostExecute, which
     * parses it on the main thread where views may be touched.
     */
    class WSAsyncTask extends AsyncTask {

        /**
         * Stays null unless the call returns a response, so onPostExecute receives null on any
         * failure.
         */
        SoapObject soapObject;
        String result = "";

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                final String WSDL = "http://203.0.113.10:8083/SendToCityGrid/WebService.asmx?op=";
                final String NAMESPACE = "http://tempuri.org/";
                final String METHOD = "SearchCaseProcessByTaskId";
                final String ENDPOINT = WSDL + METHOD;
                SoapObject rpc = new SoapObject(NAMESPACE, METHOD);
                rpc.addProperty("taskId", taskId);
                // Uses a SOAP 1.0 envelope with the ksoap2 dotNet flag set, and appends the method
                // name to the endpoint's query string.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE se = new HttpTransportSE(ENDPOINT);
                try {
                    // A null SOAP action is passed. The body is kept only when getResponse is
                    // non-null, and a call failure is printed and leaves soapObject null.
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
            return soapObject;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The cast holds because doInBackground returns either the SoapObject or null.
            SoapObject soapObject = (SoapObject) result;
            DialogUtils.getInstance().dismiss();
            if (soapObject != null && soapObject.getPropertyCount() > 0) {
                // Each property is expected to be an XML string. parse and setStatus run once per
                // property, and each setStatus run re-walks all rows gathered so far.
                for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                    String xmlString = soapObject.getProperty(i).toString();
                    parse(xmlString);
                    setStatus(data);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
