/*
 * Shows one market listing fetched by its ID and lets the user toggle follow and praise on it.
 * init shows a progress dialog and posts the detail request. Every request carries a numeric key,
 * and the single ok callback switches on that key to route the reply. A successful detail reply is
 * kept in infoBean and drawn by setDataToView, which also attaches the follow and praise click
 * listeners, so those requests can only start after the detail has loaded. The listeners read the
 * counts held in infoBean to pick add or delete, and the replies write "1" or "0" back, so each
 * click flips the state for the next one. readTxtFile is a static helper that touches no instance
 * state.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GoodInfoBean;
import cn.com.callatro.shibei.bean.GoodInfoBean.Info;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketDetailFragment extends Fragment {

	/**
	 * Filled from the inflated layout by Handler_Inject.injectFragment in onCreateView; all of
	 * these are null before that call.
	 */
	@InjectView
	private TextView frage_market_detail_title;
	@InjectView
	private TextView frage_market_detail_price;
	@InjectView
	private TextView frage_market_detail_type;
	@InjectView
	private TextView frage_market_detail_linkman;
	@InjectView
	private ImageView frage_market_detail_image;
	@InjectView
	private ImageView frag_market_detail_collect;
	@InjectView
	private ImageView frag_market_detail_zan;
	@InjectView
	private TextView frag_market_detail_desc;
	@InjectView
	private TextView frag_market_detail_location;

	@InjectView
	private TextView tv_top_title;
	@InjectView
	private ImageView iv_left_btn;

	@InjectView
	private HorizontalScrollView frag_market_detail_h_scroll;
	@InjectView
	private LinearLayout id_gallery;

	/**
	 * Last parsed detail reply. The click listeners and reply cases 1 to 4 read and update its
	 * follow and praise counts, so it holds the toggle state between clicks.
	 */
	private GoodInfoBean infoBean;

	/**
	 * Listing ID sent by every request; restored from the arguments in onCreateView.
	 */
	private String ID;

	public String getID() {
		return ID;
	}

	/**
	 * setID must be called before the fragment is shown, because init() sends the ID at once. It
	 * returns this so it can be chained right after the constructor. The ID is kept in the
	 * arguments too, so a fragment that the framework recreates still has it.
	 */
	public MarketDetailFragment setID(String iD) {
		ID = iD;
		Bundle args = new Bundle();
		args.putString("ID", iD);
		setArguments(args);
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frag_market_detail, container, false);
		// Reading the ID back before injection means a fragment rebuilt by the framework, whose
		// field starts as null, has it again before the injected views and the @InjectInit method
		// use it.
		if (getArguments() != null) {
			ID = getArguments().getString("ID");
		}
		Handler_Inject.injectFragment(this, view);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// On a recreated instance this prints null, because ID is only restored later, in
		// onCreateView.
		System.out.println("MarketDetailFragment_onAttach");
		System.out.println("ID : " + ID);
		super.onAttach(activity);
	}

	@InjectInit
	private void init() {
		System.out.println("MarketDetailFragment_init");
		System.out.println("ID : " + ID);
		// The dialog stays up until ok or error dismisses it.
		DialogUtils.getInstance().show(getActivity());
		tv_top_title.setText("赶集详情");
		iv_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops this fragment off the back stack first, then asks MainActivity to show its
				// fragment 7; the cast needs the host to be a MainActivity.
				getActivity().getSupportFragmentManager().popBackStack();
				((MainActivity) getActivity()).showFragment(7);
			}
		});

		requestData();
	}

	/**
	 * Key 0 tags this request so that ok handles its reply as a detail response; keys 1 to 4 are
	 * used the same way by the follow and praise requests below.
	 */
	private void requestData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", ID);
		InternetConfig ic = new InternetConfig();
		ic.setKey(0);
		HttpUitl.post("/rest/MarketInfo/GetDetail", params, ic, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		// Each reply arrives tagged with the key set on its InternetConfig, so a new request type
		// needs both a new key and a new case here.
		switch (entry.getKey()) {
		case 0:// 获得赶集详情
			Gson gson = new Gson();
			infoBean = gson.fromJson(jsonString, GoodInfoBean.class);
			// Only status "7000" fills the views; any other status goes to HttpUitl.handleResult
			// with the server message. An empty body parses to null and changes nothing.
			if (infoBean != null && "7000".equals(infoBean.getStatus())) {
				setDataToView(infoBean.getData());
			} else if (infoBean != null) {
				HttpUitl.handleResult(getActivity(), infoBean.getStatus(),
						infoBean.getMessage());
			}
			break;
		case 1: // 添加关注
			// Follow and praise replies are read with org.json, taking status and msg, not through
			// Gson. A body that is not JSON is only logged and leaves the icon and count
			// unchanged, so the next click repeats the same request.
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObject, "status");
				String msg = JSONTool.getString(jsonObject, "msg");
				if ("7000".equals(status)) {
					// Writing "1" makes the next click on the icon call deleteFollow. infoBean is
					// non-null here because this request is only sent from a listener set after a
					// successful detail load.
					infoBean.getData().setCollectionCount("1");
					frag_market_detail_collect.setImageResource(R.drawable.detail_collect);
				} else {
					HttpUitl.handleResult(getActivity(), status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2: // 取消关注
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObject, "status");
				String msg = JSONTool.getString(jsonObject, "msg");
				if ("7000".equals(status)) {
					// Writing "0" makes the next click call insertFollow again.
					infoBean.getData().setCollectionCount("0");
					frag_market_detail_collect
							.setImageResource(R.drawable.detail_uncollect);
				} else {
					HttpUitl.handleResult(getActivity(), status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3: // 添加点赞
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObject, "status");
				String msg = JSONTool.getString(jsonObject, "msg");
				if ("7000".equals(status)) {
					infoBean.getData().setPraiseCount("1");
					frag_market_detail_zan.setImageResource(R.drawable.detail_zan);
				} else {
					HttpUitl.handleResult(getActivity(), status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4: // 取消点赞
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObject, "status");
				String msg = JSONTool.getString(jsonObject, "msg");
				if ("7000".equals(status)) {
					infoBean.getData().setPraiseCount("0");
					frag_market_detail_zan.setImageResource(R.drawable.detail_unzan);
				} else {
					HttpUitl.handleResult(getActivity(), status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fills every text view and the main image from one detail record, then sets both toggle icons
	 * and listeners and builds the gallery. A null PIC1 is passed to the loader as an empty
	 * string.
	 */
	private void setDataToView(Info data) {
		ImageLoader.getInstance().displayImage(
				data.getPIC1() == null ? "" : data.getPIC1(),
				frage_market_detail_image, App.app.getOptions());
		frage_market_detail_title.setText(data.getTITLE());
		frage_market_detail_price.setText(data.getPRICE());
		frage_market_detail_type.setText("物品类别：" + data.getTYPENAME());
		frage_market_detail_linkman.setText(data.getLINKTEL() + "  "
				+ data.getLINKMAN());
		frag_market_detail_location.setText(data.getPLACE());
		frag_market_detail_desc.setText(data.getDESCRIPTION());

		// Any count other than "0", such as "3", counts as already followed: it shows the collect
		// icon, and a click sends deleteFollow.
		if ("0".equals(data.getCollectionCount())) {
			frag_market_detail_collect.setImageResource(R.drawable.detail_uncollect);
		} else {
			frag_market_detail_collect.setImageResource(R.drawable.detail_collect);
		}

		frag_market_detail_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener reads infoBean at click time, not data, so the counts written by ok
				// cases 1 and 2 decide the next action.
				if ("0".equals(infoBean.getData().getCollectionCount())) {
					insertFollow();
				} else {
					deleteFollow();
				}
			}
		});

		if ("0".equals(data.getPraiseCount())) {
			frag_market_detail_zan.setImageResource(R.drawable.detail_unzan);
		} else {
			frag_market_detail_zan.setImageResource(R.drawable.detail_zan);
		}

		frag_market_detail_zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("0".equals(infoBean.getData().getPraiseCount())) {
					insertPraise();
				} else {
					deletePraise();
				}
			}
		});

		initView(data);
	}

	/**
	 * Adds one item view per picture, PIC1 to PIC3, to the gallery in that order. A null URL still
	 * gets its own slot and is loaded with an empty string. Views are appended, not replaced, so a
	 * second call would add three more.
	 */
	private void initView(Info data) {
		{
			ImageView iv = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.item_market_detail, id_gallery, false);
			ImageLoader.getInstance().displayImage(
					data.getPIC1() == null ? "" : data.getPIC1(), iv,
					App.app.getOptions());
			id_gallery.addView(iv);
		}
		{
			ImageView iv = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.item_market_detail, id_gallery, false);
			ImageLoader.getInstance().displayImage(
					data.getPIC2() == null ? "" : data.getPIC2(), iv,
					App.app.getOptions());
			id_gallery.addView(iv);
		}
		{
			ImageView iv = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.item_market_detail, id_gallery, false);
			ImageLoader.getInstance().displayImage(
					data.getPIC3() == null ? "" : data.getPIC3(), iv,
					App.app.getOptions());
			id_gallery.addView(iv);
		}

		if (id_gallery.getChildCount() <= 0)
			frag_market_detail_h_scroll.setVisibility(View.GONE);
	}

	/**
	 * Called on a failed request. It only hides the dialog, so a failed toggle leaves the icon and
	 * count as they were.
	 */
	@InjectHttpErr
	private void error() {
		DialogUtils.getInstance().dismiss();
	}

	/**
	 * Reads a UTF-8 text file into one string with line breaks removed.
	 * Returns an empty string if the file is missing and null if reading fails.
	 */
	public static String readTxtFile(String filePath) {
		// Lines are appended with no separator, so a file holding "ab" and "cd" on two lines
		// returns "abcd".
		StringBuffer sb = new StringBuffer();
		String encoding = "utf-8";
		File file = new File(filePath);
		InputStreamReader read = null;
		BufferedReader bufferedReader = null;
		if (file.isFile() && file.exists()) {
			try {
				read = new InputStreamReader(new FileInputStream(file), encoding);
				bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					sb.append(lineTxt);
				}
			} catch (Exception e) {
				System.out.println("读取文件内容出错");
				e.printStackTrace();
				return null;
			} finally {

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
			return sb.toString();
		} else {
			System.out.println("找不到指定的文件");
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
			return sb.toString();
		}
	}

	/**
	 * Adding a follow sends the listing as referenceId together with the current user's id,
	 * collectionType "024" and type "0". The params also pass through HttpUitl.setHttpLocation,
	 * and the reply comes back under key 1.
	 */
	private void insertFollow() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", ID);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "024");
		params.put("type", "0");
		HttpUitl.setHttpLocation(params);
		InternetConfig ic = new InternetConfig();
		ic.setKey(1);
		HttpUitl.post("/rest/Collection/addCollection", params, ic, this);
	}

	/**
	 * Follows and praises share the delete endpoint and are told apart by type "0" or "2". This
	 * request sends the listing ID as id rather than referenceId and skips setHttpLocation.
	 */
	private void deleteFollow() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", ID);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "0");
		InternetConfig ic = new InternetConfig();
		ic.setKey(2);
		HttpUitl.post("/rest/Collection/delCollection", params, ic, this);
	}

	/**
	 * Same request as insertFollow except for type "2" and key 3.
	 */
	private void insertPraise() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", ID);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "024");
		params.put("type", "2");
		HttpUitl.setHttpLocation(params);
		InternetConfig ic = new InternetConfig();
		ic.setKey(3);
		HttpUitl.post("/rest/Collection/addCollection", params, ic, this);
	}

	/**
	 * Same request as deleteFollow except for type "2" and key 4; a success resets the praise
	 * count to "0".
	 */
	private void deletePraise() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", ID);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "2");
		InternetConfig ic = new InternetConfig();
		ic.setKey(4);
		HttpUitl.post("/rest/Collection/delCollection", params, ic, this);
	}
}
