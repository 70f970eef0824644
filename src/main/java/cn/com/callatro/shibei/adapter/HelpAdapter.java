/*
 * Lists mutual-help tasks from HelpBean items and turns each row's button into the action the
 * current user may take on that task. getView fills in the title, description, date and count. It
 * then picks the button's label and visibility from the task state and from whether the signed-in
 * user created the task or is helping with it. Taps are not handled here: for a logged-in user a
 * tap posts message what=0, with the row position in arg1, to the Handler given by the caller.
 * Visitors get the visitor dialog instead.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.HelpBean;
import cn.com.callatro.shibei.utils.LimitUtils;

import java.util.List;

public class HelpAdapter extends MyBaseAdapter<HelpBean> {
    private LayoutInflater mInflater;
    /**
     * Supplied by the owning screen; every button tap by a logged-in user arrives there as a
     * message.
     */
    Handler mHandler;


    public HelpAdapter(Context mContext, List<HelpBean> data, Handler mHandler) {
        super(mContext, data);
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_help, null);
        }
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_count = (TextView) ViewHolder.get(convertView, R.id.tv_count);
        TextView tv_desc = (TextView) ViewHolder.get(convertView, R.id.tv_desc);
        Button btn_help = (Button) ViewHolder.get(convertView, R.id.btn_help);

        HelpBean bean = getItem(position);
        tv_title.setText(bean.getTitle());
        tv_desc.setText(bean.getDesc());
        tv_date.setText(bean.getDate());
        tv_count.setText(bean.getCount());
        // The state must be a decimal string; Integer.parseInt throws NumberFormatException for
        // anything else.
        int state = Integer.parseInt(bean.getState());
        String userId = App.app.getUser_2().getUserId();
        switch (state) {
            case 0:
                btn_help.setVisibility(View.VISIBLE);
                if (userId.equals(bean.getCreateUser())) {
                    btn_help.setText("删除任务");
                } else {
                    btn_help.setText("我来帮忙");
                }
                break;
            case 1:
                btn_help.setVisibility(View.VISIBLE);
                String helpUser= bean.getHelpUser();
                // State 1: the creator may mark the task finished, the user in helpUser may give
                // it up, and all other users get no button.
                if (userId.equals(bean.getCreateUser())) {
                    btn_help.setText("完成任务");
                } else if(userId.equals(helpUser)){
                    btn_help.setText("放弃任务");
                } else {
                    btn_help.setVisibility(View.GONE);
                }
                break;
            case 2:
                // State 2: only the creator sees a button, labelled for rating the task, and only
                // while isComment() is false.
                if (userId.equals(bean.getCreateUser())&&!bean.isComment()) {
                    btn_help.setVisibility(View.VISIBLE);
                    btn_help.setText("任务评价");
                } else {
                    btn_help.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Copied into a final local so the anonymous listener can capture it. The listener is
        // replaced on each bind, so a recycled button always reports its current row.
        final int pos=position;
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (LimitUtils.isLoginUser(mContext)){
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = pos;
                    HelpAdapter.this.mHandler.sendMessage(message);
                }else{
                    LimitUtils.showVisitorDialog(mContext);
                }

            }
        });
        return convertView;
    }
}
