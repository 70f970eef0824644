/*
 * Binds each comment of a group post to a list row and shows beneath it the last reply found in a
 * separate answer list. getView fills the row from the GroupCommentBean at that position. It then
 * calls setCommentView to build the HTML reply text and getAnswerByCommentId to search listAnswer,
 * which setListAnswer must have set before the list is drawn. Rows are recycled, so the branches
 * set the badge, heart and reply views visible or gone on each call.
 */
package cn.com.callatro.shibei.answer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.MyBaseAdapter;
import cn.com.callatro.shibei.adapter.ViewHolder;
import cn.com.callatro.shibei.answer.bean.GroupCommentBean;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.HtmlUtil;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.Tools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupCommentAdapter extends MyBaseAdapter<GroupCommentBean>{

    ImageLoader imageLoader= ImageLoader.getInstance();
    private LayoutInflater mInflater;
    /**
     * Replies searched by getAnswerByCommentId, kept apart from the adapter's own data; it must be
     * non-null before getView runs.
     */
    private List<GroupCommentBean> listAnswer;
    public GroupCommentAdapter(Context mContext, List<GroupCommentBean> data) {
        super(mContext, data);
        this.mInflater = LayoutInflater.from(mContext);
    }
    public void setListAnswer(List<GroupCommentBean> list){
    	this.listAnswer=list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.a_item_group_comment, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_nickname);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
        ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
        ImageView iv_lovely_heart = ViewHolder.get(convertView, R.id.iv_lovely_heart);
        TextView tv_expert=ViewHolder.get(convertView, R.id.tv_expert);
        TextView tv_answer=ViewHolder.get(convertView, R.id.tv_answer);
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        GroupCommentBean bean = getItem(position);
        // Level "1" marks an official account; a null or other level compares false, so the row is
        // drawn as an ordinary user.
        Boolean isUserGov = "1".equals(bean.getUserLevel());
        Boolean isToUserGov = "1".equals(bean.getToUserLevel());
        LogUtils.i("getView", "position = " + position + " isGov " + isUserGov);
        if(isUserGov) {
            // An official account gets no personal photo: the null URI leaves the loader to show
            // what the shared options give for an empty URI, and the V badge replaces the sex
            // icon.
            ImageLoader.getInstance().displayImage(null, iv_photo, App.app.getOptions());
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.drawable.icon_v);
            iv_sex.setPadding(0, 6, 0, 0);
            iv_lovely_heart.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(bean.getUserPhoto(), iv_photo, App.app.getOptions());
            if("0".equals(bean.getIsHonor())){
                iv_lovely_heart.setVisibility(View.GONE);
            }else if("1".equals(bean.getIsHonor())){
                iv_lovely_heart.setVisibility(View.VISIBLE);
            }
             iv_lovely_heart.setVisibility(View.GONE);
            // Sex "0" is woman and "1" is man; any other value hides the icon so a recycled row
            // keeps no old badge.
            if ("0".equals(bean.getSex())) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.drawable.woman);
            } else if ("1".equals(bean.getSex())) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.drawable.man);
            } else {
                iv_sex.setVisibility(View.GONE);
            }
        }
        setCommentView(tv_desc, bean, isToUserGov);

        GroupCommentBean answer = getAnswerByCommentId(bean.getCommId());
        if (answer == null) {
            tv_expert.setVisibility(View.GONE);
            tv_answer.setVisibility(View.GONE);
        } else {
            tv_expert.setText(answer.getUsername() + "：");
            tv_answer.setText(answer.getComment());
            // The reply's own comment id is stored on the expert label under tag_CommID, so code
            // handling that view can tell which reply it shows.
            tv_expert.setTag(R.id.tag_CommID,answer.getCommId());
            tv_expert.setVisibility(View.VISIBLE);
            tv_answer.setVisibility(View.VISIBLE);
        }
        tv_name.setText(bean.getUsername());
        tv_date.setText(bean.getDate());

        return convertView;
    }
    private GroupCommentBean getAnswerByCommentId(String id){
    	GroupCommentBean b;
    	// Scans from the end, so the last match wins: with toCommId "7" at indexes 1 and 4, index
    	// 4 is returned. Entries with an empty target are skipped, and no match gives null.
    	for(int i=listAnswer.size()-1;i>=0;i--){
    		 b=listAnswer.get(i);
    		 if(TextUtils.isEmpty(b.getToCommId()))continue;
    		 if(b.getToCommId().equals(id)){
    			 return b;
    		 }
    	}
    	return null;
    }

    private void setCommentView(TextView tv_desc, GroupCommentBean bean, Boolean isToUserGov) {
        String source;
        // With no reply target, both branches show the bare comment. Otherwise they prefix "回复"
        // and the target's name in blue, and an official target also gets the V badge, named by
        // its drawable resource id in the img tag.
        if(isToUserGov) {
            if(Tools.isNull(bean.getToUserName())) {
                source = bean.getComment();
            } else {
                // The name is HTML-encoded, so a name such as "<b>" shows as text instead of
                // changing the markup.
                source = "回复<font color=\"#5CACEE\">" + TextUtils.htmlEncode(bean.getToUserName()) + "</font><img  src='" + R.drawable.icon_v + "'/>：" + bean.getComment();
            }
        } else {
            if(Tools.isNull(bean.getToUserName())) {
                source = bean.getComment();
            } else {
                source = "回复<font color=\"#5CACEE\">" + TextUtils.htmlEncode(bean.getToUserName()) + "</font>：" + bean.getComment();
            }
        }

        tv_desc.setText(HtmlUtil.fromHtml(source));
    }
}
