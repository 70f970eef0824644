/*
 * Fetches the vote list when the screen starts, builds one row view per vote with VoteItemBuilder
 * and shows the rows through VoteAdapter, or shows an empty view when there are none. submitVote
 * posts a chosen answer for one vote. The list request uses key 0 and the submit request uses key
 * 1, and the single ok callback switches on that key to parse each reply. readTxtFile is a
 * standalone static helper that reads a UTF-8 text file into one string.
 */
package cn.com.callatro.shibei.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.VoteAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.VoteBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.view.VoteItemBuilder;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.frag_vote)
public class VoteActivity extends BaseActivity {
	@InjectView
	private ImageView iv_left_btn;
	@InjectView
	private TextView tv_top_title;
	@InjectView
	private ListView frag_vote_list;
	@InjectView
	private TextView empty_view;
	private VoteBean voteBean;
	/**
	 * Row views are appended to this list, which is created on first use.
	 */
	private List<RelativeLayout> items;

	@InjectInit
	private void init () {
		// The dialog is dismissed by ok or error when the list request completes, or by
		// setDataToView once rows are set.
		DialogUtils.getInstance().show(this);
		showTopTitle("投票");
		requestData();
	}

	/** 请求数据 **/
	private void requestData () {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 marks the list reply in ok.
		config.setKey(0);
		HttpUitl.post("/rest/Vote/List", params, config, this);
	}

	/** 提交投票答案 **/
	public void submitVote (String edit, List<String> checkedIds, String voteId) {
		if (!TextUtils.isEmpty(edit)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("voteId", voteId);
			StringBuilder optionIds = new StringBuilder();
			for (String id : checkedIds) {
				if (optionIds.length() > 0) {
					optionIds.append(",");
				}
				optionIds.append(id);
			}
			params.put("optionId", optionIds.toString());
			// The params map is handed to HttpUitl.setHttpLocation before posting, so anything it
			// adds goes out with the request.
			params.put("user", App.app.getUser_2().getUserId());
			params.put("words", edit);
			HttpUitl.setHttpLocation(params);
			InternetConfig config = new InternetConfig();
			// Key 1 marks the submit reply in ok.
			config.setKey(1);
			HttpUitl.post("/rest/Vote/saveVoteResult", params, config, this);
		}
	}

	@SuppressLint("InflateParams")
	private void setDataToView (List<VoteBean.VoteData> dataList) {
		// A null or empty list hides the ListView, shows empty_view and returns before any adapter
		// is set.
		if (dataList == null || dataList.size() == 0) {
			empty_view.setVisibility(View.VISIBLE);
			frag_vote_list.setVisibility(View.GONE);
			return;
		}

		empty_view.setVisibility(View.GONE);
		frag_vote_list.setVisibility(View.VISIBLE);
		for (VoteBean.VoteData data : dataList) {
			VoteItemBuilder builder = new VoteItemBuilder(this, data, this);
			if (items == null) {
				items = new ArrayList<RelativeLayout>();
			}
			items.add(builder.getView());
		}

		// A new adapter is built over every row collected so far and replaces any previous one.
		VoteAdapter adapter = new VoteAdapter(this, items);
		frag_vote_list.setAdapter(adapter);
		DialogUtils.getInstance().dismiss();
	}

	@InjectHttpOk
	private void ok (ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			Gson gson = new Gson();
			// Gson maps the whole reply onto VoteBean; a null result, for example from an empty
			// body, ends handling with nothing shown.
			voteBean = gson.fromJson(jsonString, VoteBean.class);
			if (voteBean == null) {
				break;
			}
			// Only status "7000" puts the votes on screen; any other status goes to
			// HttpUitl.handleResult with the server message.
			if ("7000".equals(voteBean.getStatus())) {
				if (voteBean != null) {
					setDataToView(voteBean.getData());
				}
			} else {
				HttpUitl.handleResult(this, voteBean.getStatus(), voteBean.getMessage());
			}
			break;
		case 1:
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				// The submit reply is read from "msg" rather than "message", and handleResult is
				// called only when that text is non-empty.
				String msg = JSONTool.getString(jsonObj, "msg");
				if (!TextUtils.isEmpty(msg)) {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void error () {
		DialogUtils.getInstance().dismiss();
	}

	/**
	 * Lines are appended without separators, so a file holding "a" and "b" on two lines yields
	 * "ab". The method returns "" when the path is not an existing file and null when reading
	 * throws.
	 */
	public static String readTxtFile(String filePath) {
        StringBuffer contentText = new StringBuffer();
        InputStreamReader read = null;
        BufferedReader bufferedReader = null;
        try {
                String encoding = "utf-8";
                File file = new File(filePath);
                if (file.isFile() && file.exists()) { //判断文件是否存在
                    read = new InputStreamReader(
                    new FileInputStream(file),encoding);//考虑到编码格式
                    bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    while((lineTxt = bufferedReader.readLine()) != null){
                    	contentText.append(lineTxt);
                    }
    	        } else {
                    System.out.println("找不到指定的文件");
                }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
            return null;
        } finally {
        	// The finally block closes whichever readers were opened, whether or not reading
        	// succeeded.
        	if (read != null) {
        		try {
        			read.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        	if (bufferedReader != null) {
        		try {
        			bufferedReader.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
		return contentText.toString();
    }
}
