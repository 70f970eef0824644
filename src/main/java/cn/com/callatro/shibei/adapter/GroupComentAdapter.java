/*
 * Renders a two-level comment thread in a RecyclerView. Each top-level row shows author, date,
 * text, sex and honor icons, an avatar, a nested RecyclerView of replies and a three-column image
 * grid. The outer adapter binds each DataEntity into a GroupBigRecycleviewHolder by refilling
 * lists that the holder owns, then notifies the nested ChildAdapter and GroupImgAdapter, which
 * read those same list objects. Reply buttons at both levels check login and then start
 * GroupInsertActivity for a result on the hosting activity, passing row indices so the result can
 * be matched to a row. Tapping a thumbnail opens ImageShowActivity with the full-size URL list and
 * the tapped index.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.GroupInsertActivity;
import cn.com.callatro.shibei.activity.ImageShowActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.NewGroupBean;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Outer adapter over top-level comments; data is kept by reference, so changes to the caller's
 * list show only after the caller notifies this adapter.
 */
public class GroupComentAdapter extends RecyclerView.Adapter {
    private List<NewGroupBean.DataEntity> data;
    private Context context;
    /**
     * Same object as context, cast once; activities are started through it so reply results return
     * to the hosting activity.
     */
    private AppCompatActivity mActivty;
    /**
     * Passed unchanged as the "id" extra on every reply launch from either level.
     */
    private String id;

    public GroupComentAdapter(Context context, List<NewGroupBean.DataEntity> data, String id) {
        this.data = data;
        this.context = context;
        // Precondition: the context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException during construction.
        mActivty = (AppCompatActivity) context;
        this.id = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_comment, null);
        GroupComentAdapter.GroupBigRecycleviewHolder groupBigRecycleviewHolder = new GroupBigRecycleviewHolder(view);
        return groupBigRecycleviewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupBigRecycleviewHolder groupBigRecycleviewHolder = (GroupBigRecycleviewHolder) holder;
        // Stored in the holder because the click handler reads it later; rebinding a recycled
        // holder overwrites it.
        groupBigRecycleviewHolder.position = position;
        // The nested adapter was built with position 0 in the holder constructor, so the real
        // parent index is written here on every bind, before its notifyDataSetChanged below; reply
        // rows copy it when they bind.
        groupBigRecycleviewHolder.childAdapter.positionYiji = position;
        NewGroupBean.DataEntity bean = data.get(position);

        groupBigRecycleviewHolder.tv_name.setText(bean.getUserName());
        groupBigRecycleviewHolder.tv_date.setText(bean.getCreateTime());
        // toUserId and commId are kept for the reply click, where they are sent as extras naming
        // the author and comment being replied to.
        groupBigRecycleviewHolder.toUserId = bean.getCreateUserId();
        groupBigRecycleviewHolder.commId = bean.getCommId();
        // When Tools.isNull reports no recipient name the content is shown as is; otherwise a
        // reply prefix with the recipient name inside a colored font tag comes first.
        // Html.fromHtml parses the whole string, so any markup in names or content is interpreted
        // too.
        groupBigRecycleviewHolder.tv_desc.setText(Html.fromHtml(Tools.isNull((bean.getToUserName()) )? bean.getContent()
                : "回复<font color=\"#5CACEE\">" + bean.getToUserName() + "</font>：" + bean.getContent()));
        // Visibility is reset first because a recycled holder may have been hidden by an earlier
        // bind; "0" and "1" pick the drawables, and any other value, null included, hides the
        // icon.
        groupBigRecycleviewHolder.iv_sex.setVisibility(View.VISIBLE);
        if ("0".equals(bean.getSex())) {
            groupBigRecycleviewHolder.iv_sex.setImageResource(R.drawable.woman);
        } else if ("1".equals(bean.getSex())) {
            groupBigRecycleviewHolder.iv_sex.setImageResource(R.drawable.man);
        } else {
            groupBigRecycleviewHolder.iv_sex.setVisibility(View.GONE);
        }
        // Only "1" shows the honor heart; "0", null or any other value hides it.
        if ("0".equals(bean.getIsHonor())) {
            groupBigRecycleviewHolder.iv_lovely_heart.setVisibility(View.GONE);
        } else if ("1".equals(bean.getIsHonor())) {
            groupBigRecycleviewHolder.iv_lovely_heart.setVisibility(View.VISIBLE);
        } else {
            groupBigRecycleviewHolder.iv_lovely_heart.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(bean.getPortrait(), groupBigRecycleviewHolder.iv_photo, App.app.getOptions());
        // A null or empty reply list hides the nested list; that branch does not clear chileData,
        // so the previous row's replies remain in it while hidden.
        if (bean.getCommentList() == null || bean.getCommentList().size() == 0) {
            groupBigRecycleviewHolder.rl_groupdetails_comment.setVisibility(View.GONE);
        } else {
            // Cleared and refilled in place rather than replaced, because childAdapter holds this
            // exact list object from the holder constructor.
            groupBigRecycleviewHolder.chileData.clear();
            groupBigRecycleviewHolder.chileData.addAll(data.get(position).getCommentList());
            groupBigRecycleviewHolder.rl_groupdetails_comment.setVisibility(View.VISIBLE);
            groupBigRecycleviewHolder.childAdapter.notifyDataSetChanged();
        }
        if (!StringUtil.isNullOrEmpty(bean.getImages())) {
            groupBigRecycleviewHolder.rl_groupdetails_img.setVisibility(View.VISIBLE);
            // Thumbnail and full-size strings are split separately and index i of each is treated
            // as the same picture. Example: images "a,b,c" gives three thumbnails, and tapping the
            // second opens the full-size list at index 1.
            if (bean.getImages().indexOf(",") != -1) {
                groupBigRecycleviewHolder.imgStr.clear();
                groupBigRecycleviewHolder.imgStr.addAll(Arrays.asList(data.get(position).getImages().split(",")));
                groupBigRecycleviewHolder.imgBigStr.clear();
                groupBigRecycleviewHolder.imgBigStr.addAll(Arrays.asList(data.get(position).getBigImages().split(",")));
            } else {
                // No comma means one picture, so each list ends up with exactly one entry.
                List<String> stringList = new ArrayList<>();
                stringList.add(bean.getImages());
                groupBigRecycleviewHolder.imgStr.clear();
                groupBigRecycleviewHolder.imgStr.addAll(stringList);
                List<String> stringBigList = new ArrayList<>();
                stringBigList.add(bean.getBigImages());
                groupBigRecycleviewHolder.imgBigStr.clear();
                groupBigRecycleviewHolder.imgBigStr.addAll(stringBigList);
            }
            // Notified after both lists are refilled so the grid's count and the list handed over
            // on tap match the current row.
            groupBigRecycleviewHolder.groupImgAdapter.notifyDataSetChanged();
        } else {
            groupBigRecycleviewHolder.rl_groupdetails_img.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holder that owns the per-row lists read by the nested adapters; it builds its ChildAdapter
     * and GroupImgAdapter once, so later binds change only list contents.
     */
    class GroupBigRecycleviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Replies of the bound row, shared by reference with childAdapter.
         */
        private List<NewGroupBean.DataEntity.CommentListEntity> chileData = new ArrayList<>();
        /**
         * imgStr drives the grid's item count; imgBigStr is handed over on tap. Both are
         * ArrayList, which the cast in GroupImgAdapter's click handler needs.
         */
        private List<String> imgStr = new ArrayList<>();
        private List<String> imgBigStr = new ArrayList<>();
        private int position;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_desc;
        private ImageView iv_sex;
        private TextView tv_group_reply;
        private ImageView iv_lovely_heart;
        private CircleImageView iv_photo;
        private RecyclerView rl_groupdetails_comment;
        private ChildAdapter childAdapter;
        private RecyclerView rl_groupdetails_img;
        private GroupImgAdapter groupImgAdapter;
        private String toUserId;
        private String commId;

        public GroupBigRecycleviewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            tv_group_reply = (TextView) itemView.findViewById(R.id.tv_group_reply);
            iv_lovely_heart = (ImageView) itemView.findViewById(R.id.iv_lovely_heart);
            iv_photo = (CircleImageView) itemView.findViewById(R.id.iv_photo);
            rl_groupdetails_comment = (RecyclerView) itemView.findViewById(R.id.rl_groupdetails_comment);
            // Only the reply text registers this holder as listener, so onClick runs only for it.
            tv_group_reply.setOnClickListener(this);
            // Starts visible; onBindViewHolder hides it for rows without replies.
            rl_groupdetails_comment.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rl_groupdetails_comment.setLayoutManager(linearLayoutManager);
            // position is still 0 here; onBindViewHolder supplies the real parent index through
            // positionYiji.
            childAdapter = new ChildAdapter(context, chileData, position);
            rl_groupdetails_comment.setAdapter(childAdapter);
            rl_groupdetails_img = (RecyclerView) itemView.findViewById(R.id.rl_groupdetails_img);
            // Three thumbnails per grid row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            rl_groupdetails_img.setLayoutManager(gridLayoutManager);
            groupImgAdapter = new GroupImgAdapter(context, imgStr, imgBigStr);
            rl_groupdetails_img.setAdapter(groupImgAdapter);
        }

        @Override
        public void onClick(View view) {
            // Users not logged in get a toast and the login screen instead of the editor.
            if (LimitUtils.isLoginUser(context)) {
                Intent intent = new Intent();
                intent.setClass(context, GroupInsertActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("toUserId", toUserId);
                intent.putExtra("commId", commId);
                // "1" marks a reply to a top-level comment; ChildViewHolder sends "2" and adds
                // positionYiji so the receiver can locate the nested row.
                intent.putExtra("commentType", "1");
                intent.putExtra("position", position);
                intent.putExtra("cameraType", 4);
                intent.putExtra("urlType", "0");
                intent.putExtra("title", "回复");
                // Bimp.drr is static shared state and is emptied before each launch.
                if (Bimp.drr.size() > 0)
                    Bimp.drr.clear();
                // The result arrives in the hosting activity's onActivityResult with request code
                // 40, not in this adapter.
                mActivty.startActivityForResult(intent, 40);
            } else {
                ToastUtil.showToast(context, "请先登录！");
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    /**
     * Adapter for one parent comment's replies; as an inner class it reaches id and mActivty of
     * the outer adapter from its holders.
     */
    class ChildAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<NewGroupBean.DataEntity.CommentListEntity> chileData;
        /**
         * Parent's index in the outer list, rewritten by the outer bind before each notify.
         */
        private int positionYiji;

        public ChildAdapter(Context context, List<NewGroupBean.DataEntity.CommentListEntity> chileData, int position) {
            this.context = context;
            this.chileData = chileData;
            this.positionYiji = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_groupdetal_huifuietm, null);
            ChildViewHolder childViewHolder = new ChildViewHolder(view);
            return childViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.position = position;
            // Copied on every bind so each reply row carries its parent index into the click
            // extras.
            childViewHolder.positionYiji = positionYiji;
            NewGroupBean.DataEntity.CommentListEntity chileBean = chileData.get(position);
            childViewHolder.tv_name.setText(chileBean.getUserName());
            childViewHolder.tv_date.setText(chileBean.getCreateTime());
            childViewHolder.toUserId = chileBean.getCreateUserId();
            childViewHolder.commId = chileBean.getCommId();
            if (StringUtil.isNullOrEmpty(childViewHolder.commId) && "null".equals(childViewHolder.commId)) {
                childViewHolder.tv_group_reply.setVisibility(View.GONE);
            } else {
                childViewHolder.tv_group_reply.setVisibility(View.VISIBLE);
            }
            childViewHolder.tv_desc.setText(chileBean.getContent());
            // Same reply-prefix formatting as top-level rows; this call replaces the text set on
            // the line above.
            childViewHolder.tv_desc.setText(Html.fromHtml(Tools.isNull(chileBean.getToUserName())? chileBean.getContent()
                    : "回复<font color=\"#5CACEE\">" + chileBean.getToUserName() + "</font>：" + chileBean.getContent()));
            // Same sex and honor icon rules as top-level rows, with visibility reset for recycled
            // views.
            childViewHolder.iv_sex.setVisibility(View.VISIBLE);
            if ("0".equals(chileBean.getSex())) {
                childViewHolder.iv_sex.setImageResource(R.drawable.woman);
            } else if ("1".equals(chileBean.getSex())) {
                childViewHolder.iv_sex.setImageResource(R.drawable.man);
            } else {
                childViewHolder.iv_sex.setVisibility(View.GONE);
            }
            if ("0".equals(chileBean.getIsHonor())) {
                childViewHolder.iv_lovely_heart.setVisibility(View.GONE);
            } else if ("1".equals(chileBean.getIsHonor())) {
                childViewHolder.iv_lovely_heart.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.iv_lovely_heart.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(chileBean.getPortrait(), childViewHolder.iv_photo, App.app.getOptions());
            // Image handling mirrors the top-level rows, filling this holder's twoImgStr and
            // imgBigStr in place for its own grid.
            if (!StringUtil.isNullOrEmpty(chileBean.getImages())) {
                childViewHolder.rl_commenttwo_img.setVisibility(View.VISIBLE);
                if (chileBean.getImages().indexOf(",") != -1) {
                    childViewHolder.twoImgStr.clear();
                    childViewHolder.twoImgStr.addAll(Arrays.asList(chileBean.getImages().split(",")));
                    childViewHolder.imgBigStr.clear();
                    childViewHolder.imgBigStr.addAll(Arrays.asList(chileBean.getBigImages().split(",")));
                } else {
                    List<String> stringList = new ArrayList<>();
                    stringList.add(chileBean.getImages());
                    childViewHolder.twoImgStr.clear();
                    childViewHolder.twoImgStr.addAll(stringList);
                    List<String> stringBigList = new ArrayList<>();
                    stringBigList.add(chileBean.getBigImages());
                    childViewHolder.imgBigStr.clear();
                    childViewHolder.imgBigStr.addAll(stringBigList);
                }
                childViewHolder.groupImgAdapter.notifyDataSetChanged();
            } else {
                childViewHolder.rl_commenttwo_img.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return chileData.size();
        }
    }

    /**
     * Holder for one reply row; it carries its own index and its parent's index for the click,
     * plus a three-column grid adapter over its own image lists.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private List<String> imgBigStr = new ArrayList<String>(); private List<String> twoImgStr = new ArrayList<String>();
        private TextView tv_name;
        private int position;
        private int positionYiji;
        private TextView tv_date;
        private TextView tv_desc;
        private ImageView iv_sex;
        private LinearLayout ll_name_date;
        private TextView tv_group_reply;
        private ImageView iv_lovely_heart;
        private CircleImageView iv_photo;
        private RecyclerView rl_commenttwo_img;
        private GroupImgAdapter groupImgAdapter;
        private String toUserId;
        private String commId;

        public ChildViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            ll_name_date = (LinearLayout) itemView.findViewById(R.id.ll_name_date);
            tv_group_reply = (TextView) itemView.findViewById(R.id.tv_group_reply);
            iv_lovely_heart = (ImageView) itemView.findViewById(R.id.iv_lovely_heart);
            iv_photo = (CircleImageView) itemView.findViewById(R.id.iv_photo);
            tv_group_reply.setOnClickListener(this);
            rl_commenttwo_img = (RecyclerView) itemView.findViewById(R.id.rl_commenttwo_img);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            rl_commenttwo_img.setLayoutManager(gridLayoutManager);
            groupImgAdapter = new GroupImgAdapter(context, twoImgStr, imgBigStr);
            rl_commenttwo_img.setAdapter(groupImgAdapter);

        }

        @Override
        public void onClick(View view) {
            // Only tv_group_reply registers this listener; any other id falls to default and does
            // nothing.
            switch (view.getId()) {
                case R.id.tv_group_reply:
                    if (LimitUtils.isLoginUser(context)) {
                        Intent intent = new Intent();
                        intent.setClass(context, GroupInsertActivity.class);
                        intent.putExtra("cameraType", 4);
                        intent.putExtra("id", id);
                        intent.putExtra("toUserId", toUserId);
                        intent.putExtra("commId", commId);
                        intent.putExtra("urlType", "0");
                        intent.putExtra("commentType", "2");
                        // position is the index among the parent's replies and positionYiji the
                        // parent's index; together they locate the reply being answered.
                        intent.putExtra("position", position);
                        intent.putExtra("positionYiji", positionYiji);
                        intent.putExtra("title", "回复");
                        if (Bimp.drr.size() > 0)
                            Bimp.drr.clear();
                        mActivty.startActivityForResult(intent, 40);
                    } else {
                        ToastUtil.showToast(context, "请先登录！");
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 进入查看大图
     *
     * @param imgUrls 图片链接
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        // Started through the outer mActivty as a plain launch with no result expected; receives
        // the full-size list and the tapped index.
        Intent intent = new Intent(mActivty, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        mActivty.startActivity(intent);
    }

    /**
     * Grid adapter over lists owned by a holder; it keeps references, so its count follows their
     * contents once notified.
     */
    class GroupImgAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> imgStr;
        private List<String> imgBigStr;

        public GroupImgAdapter(Context context, List<String> imgStr, List<String> imgBigStr) {
            this.context = context;
            this.imgStr = imgStr;
            this.imgBigStr = imgBigStr;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_bigimg, null);
            BigViewHoleder bigViewHoleder = new BigViewHoleder(view);
            return bigViewHoleder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BigViewHoleder bigViewHoleder = (BigViewHoleder) holder;
            // Thumbnail URL loaded with the shared display options from App.app.
            ImageLoader.getInstance().displayImage(imgStr.get(position), bigViewHoleder.iv_groupcoment_big, App.app.getOptions());
            // A new listener is set on every bind and replaces the old one on a recycled view, so
            // the captured position is always the current one.
            bigViewHoleder.iv_groupcoment_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast works because both holders create imgBigStr as ArrayList; the whole
                    // full-size list goes over with the tapped thumbnail's index.
                    showBigPhoto((ArrayList<String>) imgBigStr, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Item count follows the thumbnail list.
            return imgStr.size();
        }

        class BigViewHoleder extends RecyclerView.ViewHolder {
            private ImageView iv_groupcoment_big;

            public BigViewHoleder(View itemView) {
                super(itemView);
                iv_groupcoment_big = (ImageView) itemView.findViewById(R.id.iv_groupcoment_big);
            }
        }
    }
}
