/*
 * Lists the people related to a household, each with a name, an id shown in the phone field, a
 * portrait and a spinner for the relation type. Relation types are coded "A" to "D". The
 * relationType passed to the constructor decides whether a row's spinner is locked to one fixed
 * label or can be changed. A change is reported to the caller's Handler as a message with what 0,
 * whose obj is the new type letter followed by the person's relation id. Any code that reads that
 * message must split it the same way: the first character is the new type and the rest is the id.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.RelationBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelationAdapter extends MyBaseAdapter<RelationBean> {

	private LayoutInflater mInflater;
	/**
	 * The editable choices, in the order that the "B", "C" and "D" rows use as their starting
	 * selections 0, 1 and 2.
	 */
	String[] mItems_1 = { "家属", "租客", "朋友" };
	/**
	 * Each of the four arrays below holds one label, for a locked spinner that can show only the
	 * type it stands for.
	 */
	String[] mItems_2 = { "户主" };
	String[] mItems_3 = { "家属" };
	String[] mItems_4 = { "租客" };
	String[] mItems_5 = { "朋友" };
	/**
	 * Receives every relation-type change as a message with what 0.
	 */
	Handler mHandler;
	/**
	 * The current user's own relation type. Only "业主" or "户主" opens the editable branch of
	 * getView.
	 */
	String relationType;

	public RelationAdapter(Context mContext, List<RelationBean> data,
			Handler mHandler, String relationType) {
		super(mContext, data);
		this.mHandler = mHandler;
		this.relationType = relationType;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_relation, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		final Spinner sp_relation = ViewHolder.get(convertView, R.id.sp_relation);
		final RelationBean bean = getItem(position);
		tv_name.setText(bean.getRelationName());
		// The relation id is shown in the phone view and is also the id sent with each change
		// message.
		tv_phone.setText(bean.getRelationId());

		ImageLoader.getInstance().displayImage(bean.getRelationImg(),
				iv_photo, App.app.getOptions());
		final String relationId = bean.getRelationId();
		// Any other user sees every row locked: "A" to "D" each get a one-item disabled spinner on
		// a white background. A type outside "A" to "D" changes nothing, so that row keeps
		// whatever spinner state it had before.
		if (!"业主".equals(relationType) && !"户主".equals(relationType)) {
			if ("A".equals(bean.getRelationType())) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.item_spinner, mItems_2);
				sp_relation.setAdapter(adapter);
				sp_relation.setSelection(0, true);
				sp_relation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				sp_relation.setEnabled(false);
			} else if ("B".equals(bean.getRelationType())) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.item_spinner, mItems_3);
				sp_relation.setAdapter(adapter);
				sp_relation.setSelection(0, true);
				sp_relation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				sp_relation.setEnabled(false);
			} else if ("C".equals(bean.getRelationType())) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.item_spinner, mItems_4);
				sp_relation.setAdapter(adapter);
				sp_relation.setSelection(0, true);
				sp_relation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				sp_relation.setEnabled(false);
			} else if ("D".equals(bean.getRelationType())) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.item_spinner, mItems_5);
				sp_relation.setAdapter(adapter);
				sp_relation.setSelection(0, true);
				sp_relation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				sp_relation.setEnabled(false);
			}
		} else {
			// The head of household row stays locked even for an owner, so the role can't be
			// changed from this list.
			if ("A".equals(bean.getRelationType())) {//户主
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
						R.layout.item_spinner, mItems_2);
				sp_relation.setAdapter(adapter);
				sp_relation.setSelection(0, true);
				sp_relation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				sp_relation.setEnabled(false);
			} else if ("B".equals(bean.getRelationType())) {//家属
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
						R.layout.item_spinner, mItems_1);
				sp_relation.setAdapter(adapter);
				sp_relation.setBackgroundResource(R.drawable.relation_change);
				// The row starts on its own type, and the listener below sends messages only for
				// the two other options. So a selection callback for the current option sends
				// nothing.
				sp_relation.setSelection(0, true);
				sp_relation.setEnabled(true);
				sp_relation
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// Choosing the second label sends "C" plus the id, and choosing
								// the third sends "D". For id 42 the message is "C42" or "D42".
								if (mItems_1[1].equals(arg0.getSelectedItem()
										.toString())) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = "C" + relationId;
									mHandler.sendMessage(msg);
								} else if (mItems_1[2].equals(arg0
										.getSelectedItem().toString())) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = "D" + relationId;
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
			} else if ("C".equals(bean.getRelationType())) {//租客
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
						R.layout.item_spinner, mItems_1);
				sp_relation.setAdapter(adapter);
				sp_relation.setBackgroundResource(R.drawable.relation_change);
				// The tenant row starts at index 1, its own label in mItems_1.
				sp_relation.setSelection(1, true);
				sp_relation.setEnabled(true);

				sp_relation
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								// Choosing the first label sends "B" plus the id, and choosing the
								// third sends "D". Choosing the tenant option again sends nothing.
								if (mItems_1[0].equals(arg0.getSelectedItem()
										.toString())) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = "B" + relationId;
									mHandler.sendMessage(msg);
								} else if (mItems_1[2].equals(arg0
										.getSelectedItem().toString())) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = "D" + relationId;
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
			} else if ("D".equals(bean.getRelationType())) {//朋友
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
						R.layout.item_spinner, mItems_1);
				sp_relation.setAdapter(adapter);
				sp_relation.setBackgroundResource(R.drawable.relation_change);
				// The friend row starts at index 2, the last label in mItems_1.
				sp_relation.setSelection(2, true);
				sp_relation.setEnabled(true);
				sp_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Choosing the first label sends "B" plus the id, and choosing the second
						// sends "C". Choosing the friend option again sends nothing.
						if (mItems_1[0].equals(arg0.getSelectedItem()
								.toString())) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "B" + relationId;
							mHandler.sendMessage(msg);
						} else if (mItems_1[1].equals(arg0.getSelectedItem()
								.toString())) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "C" + relationId;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}
		}

		return convertView;
	}
}
