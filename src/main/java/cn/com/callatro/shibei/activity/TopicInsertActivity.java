/*
 * Lets the user pick or type a topic and returns it to the caller. Each text change makes the
 * typed text the first list item and posts a search with a new, larger key. ok drops replies whose
 * key is not the latest, appends the matching topics and removes the typed head when it already
 * appears among them. Tapping an item sets RESULT_OK with its name in the extra topicName and
 * finishes.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.TopicListAdapter;
import cn.com.callatro.shibei.bean.TopicBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(R.layout.act_topic_insert)
public class TopicInsertActivity extends BaseActivity implements View.OnClickListener {
    @InjectView
    EditText edit_text;
    @InjectView
    ListView list_view;
    @InjectView
    TextView tv_cancle;

    private List<TopicBean> list = new ArrayList<>();
    private TopicListAdapter adapter;
    // Key of the most recent search; responses carrying any other key are ignored.
    private int searchSeq = 0;

    @InjectInit
    private void init() {

        adapter = new TopicListAdapter(this, list);
        list_view.setAdapter(adapter);

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first discards the previous results; the typed text becomes item 0, so
                // it can be chosen even when no topic matches.
                if (!TextUtils.isEmpty(s)) {
                    list.clear();
                    TopicBean bean = new TopicBean(s.toString());
                    list.add(bean);

                    adapter.notifyDataSetChanged();
                } else {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                // A search is sent on every change, including when the text becomes empty. Only
                // the latest search's results are appended to the list.
                getTopicList(s.toString());
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches list indices because the adapter is built on this same list.
                String topicName = list.get(position).getTopicName();
                Intent intent = new Intent();
                intent.putExtra("topicName", topicName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        InitClick();

        // Initial search with an empty name, sent with key 1.
        getTopicList("");
        DialogUtils.getInstance().show(this);

    }

    private void InitClick() {
        tv_cancle.setOnClickListener(this);
    }


    private void getTopicList(String topicName) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("topicName", topicName);
        // Always asks for the first page, holding up to 30 topics.
        params.put("currentPage", "1");
        params.put("pageSize", "30");

        InternetConfig config = new InternetConfig();
        // Pre-increment makes the first key 1 and every later key larger, so only the newest
        // search's key equals searchSeq in ok.
        config.setKey(++searchSeq);

        HttpUitl.post("/rest/coterie/GetTopicList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Dismissed before the key check, so a stale reply also closes the dialog.
        DialogUtils.getInstance().dismiss();
        String jsonString = entry.getContentAsString();
        if (entry.getKey() != searchSeq) {
            return;
        }

        // Responses to older searches are dropped above. Any non-7000 response only shows the
        // server message.
        if (GsonUtil.getResponseStatus(jsonString) == 7000) {
            // Every key falls to default, because the key here always equals searchSeq.
            switch (entry.getKey()) {
                default:
                    // Results are appended after the typed-text head added in afterTextChanged.
                    list.addAll(GsonUtil.gsonToArray(jsonString, "data", TopicBean[].class));
                    checkTopic();
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
        }

    }

    // 若首项（输入的话题）已在返回结果中，则删除首项
    private void checkTopic() {
        // Starts at 1 so the head is not compared with itself, and stops after one removal.
        // Example: [food, food, travel] matches at index 1, so the head is removed, leaving [food,
        // travel]. With empty text the head is the first returned topic, and it is removed only if
        // it appears again.
        for (int i = 1; i < list.size(); i++) {
            if (list.get(0).getTopicName().equals(list.get(i).getTopicName())) {
                list.remove(0);
                break;
            }
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Errors are not checked against searchSeq; any failed request dismisses the dialog.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
