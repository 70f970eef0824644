/*
 * Binds a list of TopicBean entries into a RecyclerView as tag rows, each showing a topic name
 * from the tag_item layout. onCreateViewHolder inflates a row and wraps it in TopViewholder.
 * onBindViewHolder records the row's position in the holder and fills in the text. The holder's
 * click handler uses that recorded position to read the topic back from the shared topicList and
 * open TopicDetialActivity with its name.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.TopicDetialActivity;
import cn.com.callatro.shibei.bean.TopicBean;

import java.util.List;

public class GroupTopAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed in, so getItemCount and the click handler read the caller's list directly
     * on each call.
     */
    private List<TopicBean> topicList;
    private Context context;
    public void setOnTopClickLinstener(OnTopClinkLinstener onTopClickLinstener) {
        this.onTopClickLinstener = onTopClickLinstener;
    }
    private OnTopClinkLinstener onTopClickLinstener;
    public GroupTopAdapter(FragmentActivity activity, List<TopicBean> topicList) {
        this.topicList = topicList;
        this.context = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row pick up the RecyclerView's layout
        // params without being added to it; RecyclerView attaches the row itself.
        View view=LayoutInflater.from(context).inflate(R.layout.tag_item,parent,false);
        TopViewholder topViewholder = new TopViewholder(view);
        return topViewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopViewholder topViewholder= (TopViewholder) holder;
        // Saved here because onClick receives no position; the click handler indexes topicList
        // with this value.
        topViewholder.postiton=position;
        topViewholder.textView.setText(topicList.get(position).getTopicName());
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }
    class TopViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private int postiton;
        private TextView tv_grouttop_itembom;
        public TopViewholder(View itemView) {
            super(itemView);
            textView= (TextView) itemView.findViewById(R.id.tv_tag);
            tv_grouttop_itembom = (TextView) itemView.findViewById(R.id.tv_grouttop_itembom);
            // Only the text view is given the listener, so taps on other parts of the row start
            // nothing.
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, TopicDetialActivity.class);
            intent.putExtra("topicName",topicList.get(postiton).getTopicName());
            context.startActivity(intent);
        }
    }
    public interface OnTopClinkLinstener{
     void topClinkLinstener(int position);
    }
 }
