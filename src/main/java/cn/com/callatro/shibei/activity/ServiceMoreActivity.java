/*
 * Lets the user pick exactly four service modules for the home screen and saves them only when the
 * done button is pressed. listMyModule is the working selection, and every change to it is
 * followed by a redraw in two steps. setMyModule fills the four top slots in list order.
 * setAllModule then ticks the corner image of each chosen entry in the full grid. Tapping a grid
 * entry toggles its code in or out of the list, with a cap of four. Tapping a top slot removes
 * that code, and the done button persists the list only when it holds at least four.
 */
package cn.com.callatro.shibei.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.ModuleEventUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_service_more)
public class ServiceMoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Grid rows, one per module code, plus the four top slots; every row sends its clicks to
	 * onClick.
	 */
	@InjectView
	RelativeLayout rl_csrd, rl_zjsb, rl_bszn, rl_bmdp, rl_bus, rl_lukuang, rl_guahao, rl_haoma, rl_chaoxi,
			rl_gjj, rl_weizhang, rl_tp, rl_shebao, rl_tongzhi, rl_wyfw, rl_bsgl, rl_yybs, rl_ljzc, rl_xwzx,
			rl_module_1, rl_module_2, rl_module_3, rl_module_4, rl_kaimen, rl_jiuzhu, rl_hlsq;
	/**
	 * Corner images show each module's checked or unchecked state; iv_module_n and tv_module_n
	 * show the icon and title of top slot n.
	 */
	@InjectView
	ImageView iv_corner_csrd, iv_corner_zjsb, iv_corner_bszn, iv_corner_bmdp, iv_corner_bus, iv_corner_lukuang,
			iv_corner_guahao, iv_corner_haoma, iv_corner_chaoxi, iv_corner_gjj, iv_corner_weizhang, iv_corner_tp,
			iv_corner_shebao, iv_corner_tongzhi, iv_corner_wyfw, iv_corner_bsgl, iv_corner_xwzx, iv_corner_ljzc,
			iv_corner_yybs, iv_module_1, iv_module_2, iv_module_3, iv_module_4, iv_corner_kaimen, iv_corner_jiuzhu,
			iv_corner_hlsq, iv_corner_module_1, iv_corner_module_2, iv_corner_module_3, iv_corner_module_4;
	@InjectView
	LinearLayout ll_index_service;
	@InjectView
	TextView tv_module_1, tv_module_2, tv_module_3, tv_module_4;

	ServiceMoreActivity parentActivity = ServiceMoreActivity.this;
	/**
	 * Working selection of module codes, in the order they fill the top slots.
	 */
	ArrayList<String> listMyModule = new ArrayList<String>();

	@InjectInit
	protected void init() {
		showTopTitle("服务管理 ");
		showRightText("完成");
		hideTopLeftBack(R.id.iv_left_btn);
		initClick();
		// A copy, so the saved modules change only when the done button saves them.
		listMyModule = new ArrayList<String>(App.app.getMyModule());// 我的模块
		// An empty saved selection falls back to four default codes, so the screen opens with all
		// top slots filled and the done button able to save at once.
		if (listMyModule == null || listMyModule.size() == 0) {
			listMyModule.add("yybs");
			listMyModule.add("bsgl");
			listMyModule.add("ljzc");
			listMyModule.add("hlsq");
		} else if (listMyModule.size() >= 4) {
		}
		// The slots must be drawn before the corners are ticked, since both read the same list.
		setMyModule(listMyModule);
		setAllModule(listMyModule);
	}

	/**
	 * 设置所有模块选中状态
	 */
	private void setAllModule(List<String> list) {
		// Every corner is cleared first so that codes removed from the list lose their tick; the
		// codes still in the list are then ticked again.
		if (list.size() > 0) {
			resetModuleCheckState();

			for (int i = 0; i < list.size(); i++) {
				String tempTag = list.get(i);
				// getCornerView maps any code it does not know to the zjsb corner, so an unknown
				// code ticks zjsb instead.
				getCornerView(tempTag).setImageDrawable(getResources().getDrawable(R.drawable.checked_alt));
			}
		} else {
			resetModuleCheckState();
		}
	}

	/**
	 * Only the grid corners are reset here; the iv_corner_module_n images are left as they are.
	 */
	private void resetModuleCheckState() {
		iv_corner_csrd.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_zjsb.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_bmdp.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_bus.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_lukuang.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_guahao.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_haoma.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_chaoxi.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_gjj.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_weizhang.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_tp.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_shebao.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_tongzhi.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_wyfw.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_bsgl.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_xwzx.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_ljzc.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_yybs.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_bszn.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_kaimen.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_jiuzhu.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
		iv_corner_hlsq.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_alt));
	}

	/**
	 * All four slots are hidden first, so slots past the list's end stay hidden; with three codes,
	 * slot 4 stays invisible.
	 */
	private void setMyModule(List<String> list) {
		// reset myModule
		rl_module_1.setVisibility(View.INVISIBLE);
		rl_module_2.setVisibility(View.INVISIBLE);
		rl_module_3.setVisibility(View.INVISIBLE);
		rl_module_4.setVisibility(View.INVISIBLE);

		// An empty or null list hides the whole top area instead of showing four empty slots.
		if (list != null && list.size() > 0) {
			ll_index_service.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				// The drawable id and title are looked up from the code; entries after the fourth
				// get no slot and are not shown.
				int tempId = ModuleEventUtils.getRid(list.get(i));
				String tempTitle = ModuleEventUtils.getTitle(list.get(i));

				if (i == 0) {
					rl_module_1.setVisibility(View.VISIBLE);
					iv_module_1.setImageDrawable(getResources().getDrawable(tempId));
					tv_module_1.setText(tempTitle);
					// The trimmed code stored as the slot's tag is what onClick later matches
					// against the list to remove it.
					rl_module_1.setTag(list.get(i).trim());
				} else if (i == 1) {
					rl_module_2.setVisibility(View.VISIBLE);
					iv_module_2.setImageDrawable(getResources().getDrawable(tempId));
					tv_module_2.setText(tempTitle);
					rl_module_2.setTag(list.get(i).trim());
				} else if (i == 2) {
					rl_module_3.setVisibility(View.VISIBLE);
					iv_module_3.setImageDrawable(getResources().getDrawable(tempId));
					tv_module_3.setText(tempTitle);
					rl_module_3.setTag(list.get(i).trim());
				} else if (i == 3) {
					rl_module_4.setVisibility(View.VISIBLE);
					iv_module_4.setImageDrawable(getResources().getDrawable(tempId));
					tv_module_4.setText(tempTitle);
					rl_module_4.setTag(list.get(i).trim());
				}
			}
		} else {
			ll_index_service.setVisibility(View.GONE);
		}
	}

	/**
	 * A null code throws NullPointerException, because a switch on a String dereferences it.
	 */
	public ImageView getCornerView(String code) {
		// Codes not handled below return the zjsb corner.
		ImageView result = iv_corner_zjsb;
		switch (code) {
		case "zjsb":
			result = iv_corner_zjsb;
			break;
		case "xwzx":
			result = iv_corner_xwzx;
			break;
		case "csrd":
			result = iv_corner_csrd;
			break;
		case "tp":
			result = iv_corner_tp;
			break;
		case "ljzc":
			result = iv_corner_ljzc;
			break;
		case "bsgl":
			result = iv_corner_bsgl;
			break;
		case "bszn":
			result = iv_corner_bszn;
			break;
		case "yybs":
			result = iv_corner_yybs;
			break;
		case "hlsq":
			result = iv_corner_hlsq;
			break;
		case "jiuzhu":
			result = iv_corner_jiuzhu;
			break;
		case "bus":
			result = iv_corner_bus;
			break;
		case "lukuang":
			result = iv_corner_lukuang;
			break;
		case "guahao":
			result = iv_corner_guahao;
			break;
		case "chaoxi":
			result = iv_corner_chaoxi;
			break;
		case "haoma":
			result = iv_corner_haoma;
			break;
		case "shebao":
			result = iv_corner_shebao;
			break;
		case "gjj":
			result = iv_corner_gjj;
			break;
		case "weizhang":
			result = iv_corner_weizhang;
			break;
		case "kaimen":
			result = iv_corner_kaimen;
			break;
		case "tongzhi":
			result = iv_corner_tongzhi;
			break;
		case "bmdp":
			result = iv_corner_bmdp;
			break;
		case "wyfw":
			result = iv_corner_wyfw;
			break;
		}
		return result;
	}

	/**
	 * The top slots share this listener; onClick tells slot taps from grid taps by view id.
	 */
	private void initClick() {
		rl_csrd.setOnClickListener(this);
		rl_zjsb.setOnClickListener(this);
		rl_bszn.setOnClickListener(this);
		rl_bmdp.setOnClickListener(this);
		rl_bus.setOnClickListener(this);
		rl_lukuang.setOnClickListener(this);
		rl_guahao.setOnClickListener(this);
		rl_haoma.setOnClickListener(this);
		rl_chaoxi.setOnClickListener(this);
		rl_gjj.setOnClickListener(this);
		rl_weizhang.setOnClickListener(this);
		rl_tp.setOnClickListener(this);
		rl_shebao.setOnClickListener(this);
		rl_tongzhi.setOnClickListener(this);
		rl_wyfw.setOnClickListener(this);
		rl_bsgl.setOnClickListener(this);
		rl_yybs.setOnClickListener(this);
		rl_ljzc.setOnClickListener(this);
		rl_xwzx.setOnClickListener(this);
		rl_kaimen.setOnClickListener(this);
		rl_jiuzhu.setOnClickListener(this);
		rl_hlsq.setOnClickListener(this);
		rl_module_1.setOnClickListener(this);
		rl_module_2.setOnClickListener(this);
		rl_module_3.setOnClickListener(this);
		rl_module_4.setOnClickListener(this);
	}

	/**
	 * The done button saves only when four or more modules are chosen; otherwise the toast is
	 * shown and the screen stays open.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.tv_right_btn }, listeners = { OnClick.class }))
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_btn:
			// 完成操作
			if (listMyModule.size() < 4) {
				ToastUtil.showToast("至少选择4个应用！");
			} else {
				// Only here is the working list written back to App, and RESULT_OK tells the
				// caller that the selection changed.
				App.app.setMyModule(listMyModule);
				setResult(RESULT_OK);
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back leaves without saving, so the last saved modules stay.
			this.finish();
			// Returning true consumes the back press so the base class does not handle it as well;
			// only the first press is handled, because repeats are left to the base class.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_module_1:
		case R.id.rl_module_2:
		case R.id.rl_module_3:
		case R.id.rl_module_4:
			// Taps on a slot with no tag, or an empty one, are ignored; only the first matching
			// entry is removed.
			if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
				for (int i = 0; i < listMyModule.size(); i++) {
					// For example, with yybs, bsgl, ljzc and hlsq chosen, tapping slot 2 tagged
					// bsgl removes it. Slot 4 then hides, the other codes move up one slot, and
					// the bsgl corner becomes unchecked.
					if (listMyModule.get(i).trim().equals(v.getTag().toString())) {
						listMyModule.remove(i);
						break;
					}
				}
				setMyModule(listMyModule);
				setAllModule(listMyModule);
			}
			break;

		case R.id.rl_zjsb:
		case R.id.rl_xwzx:
		case R.id.rl_csrd:
		case R.id.rl_tp:
		case R.id.rl_ljzc:
		case R.id.rl_bsgl:
		case R.id.rl_bszn:
		case R.id.rl_yybs:
		case R.id.rl_jiuzhu:
		case R.id.rl_hlsq:
		case R.id.rl_tongzhi:
		case R.id.rl_bmdp:
		case R.id.rl_wyfw:
		case R.id.rl_bus:
		case R.id.rl_lukuang:
		case R.id.rl_guahao:
		case R.id.rl_chaoxi:
		case R.id.rl_shebao:
		case R.id.rl_gjj:
		case R.id.rl_weizhang:
		case R.id.rl_kaimen:
		case R.id.rl_haoma:
		case R.id.tv_module_manage:
			// The view's trimmed tag is the module code; it must match the codes that
			// getCornerView and ModuleEventUtils know.
			if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString().trim())) {
				if (listMyModule.size() < 1) {
					listMyModule.add(v.getTag().toString().trim());
				} else {
					String tempTag = v.getTag().toString().trim();
					// An entry that is already chosen is removed whatever the count, so the user
					// can always deselect before picking another.
					if (listMyModule.contains(tempTag)) {
						listMyModule.remove(tempTag);
					} else if (listMyModule.contains(tempTag) || listMyModule.size() >= 4) {
						// 最多选择4个
						ToastUtil.showToast("最多选择4个应用！");
						// The break leaves the switch before the redraw, so the list and the view
						// stay as they were when the cap is hit.
						break;

					} else {
						listMyModule.add(v.getTag().toString().trim());
					}
				}
				setMyModule(listMyModule);
				setAllModule(listMyModule);
			}
			break;
		}
	}

	private void saveHistory() {

	}
}
