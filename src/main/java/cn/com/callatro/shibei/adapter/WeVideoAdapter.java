/*
 * Binds a list of InfoBean items to list rows, picking one of five row layouts from each item's
 * showType string. getItemViewType maps showType to a type id, and getViewTypeCount reserves six
 * slots so every id from 0 to 5 is in range. For each call, getView runs two switches on the same
 * id: the first inflates the layout and fills a matching ViewHolder, and the second fills the
 * holder from the bean. The bean supplies the title, author name and avatar, date, article-type
 * label, like count, pictures and a JzvdStd video player. getItemViewType reads the list kept in
 * the data field, while getView gets the bean through getItem. setTypeClick separately wires a
 * label so that a click opens InfoListActivity.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.CircleImageView;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频
 */
public class  WeVideoAdapter extends MyBaseAdapter<InfoBean> {
    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater mInflater;
    /**
     * The same list passed to super; getItemViewType indexes this field directly, so a position
     * must be within its size.
     */
    List<InfoBean> data;
    /**
     * Used by setTypeClick as the source of the Intent and to start the activity.
     */
    Context context;
    public static final String TAG = "VideoAdapter";

    /**
     * Largest id getItemViewType can return; getViewTypeCount adds one so ids 0 to 5 are all
     * valid.
     */
    final int VIEW_TYPE = 5;

    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    /**
     * Value 4, not 3, so id 3 is never produced; ids 4 and 5 still fit under the count of six.
     */
    final int TYPE_4 = 4;
    final int TYPE_5 = 5;

    /**
     * Codes matched against getArticleType() in getView: "0" hides the label row, "1" and "2" pick
     * fixed label texts.
     */
    final String ARTICLE_TYPE_0 = "0";
    final String ARTICLE_TYPE_1 = "1";
    final String ARTICLE_TYPE_2 = "2";

    /**
     * Keeps its own references to the context and list besides handing them to super.
     */
    public WeVideoAdapter(Context context, List<InfoBean> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // showType must be non-null, since equals is called on it.
        String types = data.get(position).getShowType();
        // Maps "1" to "5" to an id and any other string to TYPE_1. Example: "3" gives TYPE_3 = 2,
        // "4" gives TYPE_4 = 4, "9" gives TYPE_1 = 0.
        return types.equals("1") ? TYPE_1 : types.equals("2") ? TYPE_2 : types.equals("3") ? TYPE_3 : types.equals("4") ? TYPE_4 :  types.equals("5") ? TYPE_5 : TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every id from getItemViewType to be below this count; 5 + 1 = 6 covers
        // the largest id, TYPE_5 = 5.
        return VIEW_TYPE + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InfoBean infoBean = getItem(position);

        // Only the holder for this row's type is created; the others stay null and are touched
        // only in their own case of the second switch.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;

        // One type value drives both switches, so the holder built in the first switch is the one
        // the second switch fills.
        int type = getItemViewType(position);
        // Each case inflates a fresh layout without looking at convertView, looks up its views and
        // attaches the new holder as the view's tag.
        switch (type) {
            case TYPE_1:
                convertView = mInflater.inflate(R.layout.item_community_video_one_pic, null);
                holder1 = new ViewHolder1();
                holder1.jzVideoPlayer = convertView.findViewById(R.id.jz_videoplayer);
                holder1.tv_artical_title = (TextView) convertView.findViewById(R.id.tv_artical_title);
                holder1.tv_date_left = (TextView) convertView.findViewById(R.id.tv_date_left);
                holder1.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder1.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                holder1.iv_artical_img = (ImageView) convertView.findViewById(R.id.iv_artical_img);
                holder1.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder1.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder1.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder1);
                break;
            // Uses the same one-picture layout and view ids as TYPE_1.
            case TYPE_2:
                convertView = mInflater.inflate(R.layout.item_community_video_one_pic, null);
                holder2 = new ViewHolder2();
                holder2.jzVideoPlayer = convertView.findViewById(R.id.jz_videoplayer);
                holder2.tv_artical_title = (TextView) convertView.findViewById(R.id.tv_artical_title);
                holder2.tv_date_left = (TextView) convertView.findViewById(R.id.tv_date_left);
                holder2.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder2.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                holder2.iv_artical_img = (ImageView) convertView.findViewById(R.id.iv_artical_img);
                holder2.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder2.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder2.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder2);
                break;
            // The three-picture layout has three image slots in place of the single
            // iv_artical_img.
            case TYPE_3:
                convertView = mInflater.inflate(R.layout.item_community_video_three_pic, null);
                holder3 = new ViewHolder3();
                holder3.jzVideoPlayer = convertView.findViewById(R.id.jz_videoplayer);
                holder3.tv_artical_title = (TextView) convertView.findViewById(R.id.tv_artical_title);
                holder3.tv_date_left = (TextView) convertView.findViewById(R.id.tv_date_left);
                holder3.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder3.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                holder3.iv_artical_ima1 = (ImageView) convertView.findViewById(R.id.iv_artical_ima1);
                holder3.iv_artical_ima2 = (ImageView) convertView.findViewById(R.id.iv_artical_ima2);
                holder3.iv_artical_ima3 = (ImageView) convertView.findViewById(R.id.iv_artical_ima3);
                holder3.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder3.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder3.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder3);
                break;
            case TYPE_4:
                // The one-video layout, bound with the same view ids as the one-picture layout.
                convertView = mInflater.inflate(R.layout.item_community_video_one_video, null);
                holder4 = new ViewHolder4();
                holder4.jzVideoPlayer = convertView.findViewById(R.id.jz_videoplayer);
                holder4.tv_artical_title = (TextView) convertView.findViewById(R.id.tv_artical_title);
                holder4.tv_date_left = (TextView) convertView.findViewById(R.id.tv_date_left);
                holder4.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder4.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                holder4.iv_artical_img = (ImageView) convertView.findViewById(R.id.iv_artical_img);
                holder4.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder4.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder4.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder4);
                break;
            case TYPE_5:
                // The no-picture layout must still contain the player and image ids, because the
                // TYPE_5 binding calls setVisibility on both.
                convertView = mInflater.inflate(R.layout.item_community_no_pic, null);
                holder5 = new ViewHolder5();
                holder5.jzVideoPlayer = convertView.findViewById(R.id.jz_videoplayer);
                holder5.tv_artical_title = (TextView) convertView.findViewById(R.id.tv_artical_title);
                holder5.tv_date_left = (TextView) convertView.findViewById(R.id.tv_date_left);
                holder5.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder5.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
                holder5.iv_artical_img = (ImageView) convertView.findViewById(R.id.iv_artical_img);
                holder5.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder5.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder5.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder5);
                break;
        }

        switch (type) {
            case TYPE_1:
                // 视频

                holder1.tv_artical_title.setText(infoBean.getTitle());
                // getUserBean() must not return null; the name is set only when non-empty,
                // otherwise the layout's own text stays.
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserName())) {
                    holder1.tv_username.setText(infoBean.getUserBean().getUserName());
                }
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserPhoto())) {
                    // The avatar goes through Universal Image Loader with the app-wide
                    // large-picture options.
                    ImageLoader.getInstance().displayImage(infoBean.getUserBean().getUserPhoto(), holder1.iv_photo, App.app.getBigPicOptions());
                }
                holder1.tv_date_left.setText(DateUtils.getFormatYearMonthDay(infoBean.getIssueDate(), 2));
                // Made visible first so that only article type "0" ends up hiding the label row.
                holder1.ll_type.setVisibility(View.VISIBLE);
                // A switch on a String throws NullPointerException for a null article type; any
                // code other than "0", "1" or "2" gets the "社区" label.
                switch (infoBean.getArticleType()){
                    case ARTICLE_TYPE_0:
                        holder1.tv_type.setText("");
                        holder1.ll_type.setVisibility(View.GONE);
                        break;

                    case ARTICLE_TYPE_1:
                        holder1.tv_type.setText("原创");
                        break;

                    case ARTICLE_TYPE_2:
                        holder1.tv_type.setText("转载");
                        break;

                    default :
                        holder1.tv_type.setText("社区");
                        break;
                }
                holder1.tv_zan.setText(infoBean.getSupportCount());

                // showType "4" shows the player and hides the still image; every other value shows
                // the image and hides the player.
                switch (infoBean.getShowType()) {

                    case "4":
                        holder1.jzVideoPlayer.setVisibility(View.VISIBLE);
                        holder1.iv_artical_img.setVisibility(View.GONE);
                        break;

                    default:
                        holder1.jzVideoPlayer.setVisibility(View.GONE);
                        holder1.iv_artical_img.setVisibility(View.VISIBLE);
                        break;
                }

                // The image URL is used whole here, while TYPE_3 and TYPE_5 split it on commas.
                if (!StringUtil.isNullOrEmpty(infoBean.getImgUrl())) {
                    ImageLoader.getInstance().displayImage(infoBean.getImgUrl(), holder1.iv_artical_img,App.app.getBigPicOptions());
                } else {
                    // With no image URL the slot gets the default no-picture drawable instead of
                    // being left blank.
                    holder1.iv_artical_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_default_no_pic));
                }

                // The player is set up only when a video URL exists; with none, setUp is skipped
                // and the player keeps its inflated state.
                if (!StringUtil.isNullOrEmpty(infoBean.getVideoUrl())) {

                    // Puts the player in JzvdStd's list-window mode with the video URL and an
                    // empty title.
                    holder1.jzVideoPlayer.setUp(infoBean.getVideoUrl(), "", JzvdStd.SCREEN_WINDOW_LIST);

                    // Glide loads the item's image URL into the player's thumbnail view, tied to
                    // the row view's context.
                    Glide.with(convertView.getContext()).load(infoBean.getImgUrl()).into(holder1.jzVideoPlayer.thumbImageView);

                    // Stores this row's index on the player.
                    holder1.jzVideoPlayer.positionInList = position;
                }

                break;

            // Repeats the TYPE_1 binding step for step against holder2, so a change to one branch
            // needs the same change in the other.
            case TYPE_2:
                // 视频

                holder2.tv_artical_title.setText(infoBean.getTitle());
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserName())) {
                    holder2.tv_username.setText(infoBean.getUserBean().getUserName());
                }
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserPhoto())) {
                    ImageLoader.getInstance().displayImage(infoBean.getUserBean().getUserPhoto(), holder2.iv_photo, App.app.getBigPicOptions());
                }
                holder2.tv_date_left.setText(DateUtils.getFormatYearMonthDay(infoBean.getIssueDate(), 2));
                holder2.ll_type.setVisibility(View.VISIBLE);
                switch (infoBean.getArticleType()){
                    case ARTICLE_TYPE_0:
                        holder2.tv_type.setText("");
                        holder2.ll_type.setVisibility(View.GONE);
                        break;

                    case ARTICLE_TYPE_1:
                        holder2.tv_type.setText("原创");
                        break;

                    case ARTICLE_TYPE_2:
                        holder2.tv_type.setText("转载");
                        break;

                    default :
                        holder2.tv_type.setText("社区");
                        break;
                }
                holder2.tv_zan.setText(infoBean.getSupportCount());

                switch (infoBean.getShowType()) {

                    case "4":
                        holder2.jzVideoPlayer.setVisibility(View.VISIBLE);
                        holder2.iv_artical_img.setVisibility(View.GONE);
                        break;

                    default:
                        holder2.jzVideoPlayer.setVisibility(View.GONE);
                        holder2.iv_artical_img.setVisibility(View.VISIBLE);
                        break;
                }

                if (!StringUtil.isNullOrEmpty(infoBean.getImgUrl())) {
                    ImageLoader.getInstance().displayImage(infoBean.getImgUrl(), holder2.iv_artical_img,App.app.getBigPicOptions());
                } else {
                    holder2.iv_artical_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_default_no_pic));
                }

                if (!StringUtil.isNullOrEmpty(infoBean.getVideoUrl())) {

                    holder2.jzVideoPlayer.setUp(infoBean.getVideoUrl(), "", JzvdStd.SCREEN_WINDOW_LIST);

                    Glide.with(convertView.getContext()).load(infoBean.getImgUrl()).into(holder2.jzVideoPlayer.thumbImageView);

                    holder2.jzVideoPlayer.positionInList = position;
                }

                break;

            // Three-picture rows share the header steps of TYPE_1 but bind up to three thumbnails
            // instead of one image.
            case TYPE_3:

                holder3.tv_artical_title.setText(infoBean.getTitle());
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserName())) {
                    holder3.tv_username.setText(infoBean.getUserBean().getUserName());
                }
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserPhoto())) {
                    ImageLoader.getInstance().displayImage(infoBean.getUserBean().getUserPhoto(), holder3.iv_photo, App.app.getBigPicOptions());
                }
                holder3.tv_date_left.setText(DateUtils.getFormatYearMonthDay(infoBean.getIssueDate(), 2));
                holder3.ll_type.setVisibility(View.VISIBLE);
                switch (infoBean.getArticleType()){
                    case ARTICLE_TYPE_0:
                        holder3.tv_type.setText("");
                        holder3.ll_type.setVisibility(View.GONE);
                        break;

                    case ARTICLE_TYPE_1:
                        holder3.tv_type.setText("原创");
                        break;

                    case ARTICLE_TYPE_2:
                        holder3.tv_type.setText("转载");
                        break;

                    default :
                        holder3.tv_type.setText("社区");
                        break;
                }
                holder3.tv_zan.setText(infoBean.getSupportCount());

                // The player is hidden for three-picture rows; it is still set up below when a
                // video URL exists.
                holder3.jzVideoPlayer.setVisibility(View.GONE);

                // All three slots are hidden first so that only as many as there are URLs become
                // visible.
                ImageView[] ivs = {holder3.iv_artical_ima1, holder3.iv_artical_ima2, holder3.iv_artical_ima3};
                for (ImageView imageView : ivs) {
                    imageView.setVisibility(View.GONE);
                }

                // The emptiness check here is Tools.isNull, where the other branches use
                // StringUtil.isNullOrEmpty.
                if (!Tools.isNull(infoBean.getImgUrl())) {
                    // A comma-separated list of which at most the first three are shown. Example:
                    // "p1.jpg,p2.jpg" loads "p1.jpg.small.jpg" into the first slot and
                    // "p2.jpg.small.jpg" into the second, and the third slot stays hidden.
                    String[] imgurls = infoBean.getImgUrl().split(",");
                    for (int i = 0; i < 3 && i < imgurls.length; i++) {
                        String BigImageUrl = imgurls[i];//获取大图路径
                        String SmallImageUrl = BigImageUrl + ".small.jpg"; //获取小图路径
                        // Thumbnails load with App.app.getOptions() rather than the large-picture
                        // options used for single images.
                        ImageLoader.getInstance().displayImage(SmallImageUrl, ivs[i],App.app.getOptions());
                        ivs[i].setVisibility(View.VISIBLE);
                    }
                }
                if (!StringUtil.isNullOrEmpty(infoBean.getVideoUrl())) {

                    holder3.jzVideoPlayer.setUp(infoBean.getVideoUrl(), "", JzvdStd.SCREEN_WINDOW_LIST);

                    Glide.with(convertView.getContext()).load(infoBean.getImgUrl()).into(holder3.jzVideoPlayer.thumbImageView);

                    holder3.jzVideoPlayer.positionInList = position;
                }

                break;

            // This branch is reached only for showType "4", so the visibility switch below shows
            // the player; the else branch after setUp reverses that when there is no video URL.
            case TYPE_4:
                // 视频

                holder4.tv_artical_title.setText(infoBean.getTitle());
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserName())) {
                    holder4.tv_username.setText(infoBean.getUserBean().getUserName());
                }
                if (!StringUtil.isNullOrEmpty(infoBean.getUserBean().getUserPhoto())) {
                    ImageLoader.getInstance().displayImage(infoBean.getUserBean().getUserPhoto(), holder4.iv_photo, App.app.getBigPicOptions());
                }
                holder4.tv_date_left.setText(DateUtils.getFormatYearMonthDay(infoBean.getIssueDate(), 2));
                holder4.ll_type.setVisibility(View.VISIBLE);
                switch (infoBean.getArticleType()){
                    case ARTICLE_TYPE_0:
                        holder4.tv_type.setText("");
                        holder4.ll_type.setVisibility(View.GONE);
                        break;

                    case ARTICLE_TYPE_1:
                        holder4.tv_type.setText("原创");
                        break;

                    case ARTICLE_TYPE_2:
                        holder4.tv_type.setText("转载");
                        break;

                    default :
                        holder4.tv_type.setText("社区");
                        break;
                }
                holder4.tv_zan.setText(infoBean.getSupportCount());

                switch (infoBean.getShowType()) {

                    case "4":
                        holder4.jzVideoPlayer.setVisibility(View.VISIBLE);
                        holder4.iv_artical_img.setVisibility(View.GONE);
                        break;

                    default:
                        holder4.jzVideoPlayer.setVisibility(View.GONE);
                        holder4.iv_artical_img.setVisibility(View.VISIBLE);
                        break;
                }

                if (!StringUtil.isNullOrEmpty(infoBean.getImgUrl())) {
                    ImageLoader.getInstance().displayImage(infoBean.getImgUrl(), holder4.iv_artical_img,App.app.getBigPicOptions());
                } else {
                    holder4.iv_artical_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_default_no_pic));
                }

                if (!StringUtil.isNullOrEmpty(infoBean.getVideoUrl())) {

                    holder4.jzVideoPlayer.setUp(infoBean.getVideoUrl(), "", JzvdStd.SCREEN_WINDOW_LIST);
                    // asBitmap().centerCrop() makes Glide load a still bitmap scaled to fill the
                    // thumbnail view and cropped to its bounds.
                    Glide.with(convertView.getContext()).
                            load(infoBean.getImgUrl()).asBitmap().centerCrop().into(holder4.jzVideoPlayer.thumbImageView);

                    holder4.jzVideoPlayer.positionInList = position;
                } else {
                    // Without a video URL the row falls back to the still image, undoing the "4"
                    // case above.
                    holder4.jzVideoPlayer.setVisibility(View.GONE);
                    holder4.iv_artical_img.setVisibility(View.VISIBLE);
                }

                break;

            // Rows of this type always hide the player and always show the single image slot.
            case TYPE_5:
                // 视频
                holder5.jzVideoPlayer.setVisibility(View.GONE);
                holder5.iv_artical_img.setVisibility(View.VISIBLE);
                // calculatePublicTime runs only for a non-null date, but the getFormatYearMonthDay
                // call below sets the date text again in every case, so its value is what is
                // shown.
                if (infoBean.getIssueDate() != null) {
                    holder5.tv_date_left.setText(DateUtils.calculatePublicTime(infoBean.getIssueDate()));
                }
                holder5.tv_artical_title.setText(infoBean.getTitle());
                // Unlike the other branches, the name is set without an emptiness check, and the
                // avatar below is loaded without one too.
                holder5.tv_username.setText(infoBean.getUserBean().getUserName());
                holder5.tv_date_left.setText(DateUtils.getFormatYearMonthDay(infoBean.getIssueDate(),2));
                holder5.ll_type.setVisibility(View.VISIBLE);
                // There is no default case here, so any article type other than "0", "1" or "2"
                // leaves tv_type with its text from the layout.
                switch (infoBean.getArticleType()){
                    case ARTICLE_TYPE_0:
                        holder5.tv_type.setText("");
                        holder5.ll_type.setVisibility(View.GONE);
                        break;

                    case ARTICLE_TYPE_1:
                        holder5.tv_type.setText("原创");
                        break;

                    case ARTICLE_TYPE_2:
                        holder5.tv_type.setText("转载");
                        break;
                }
                holder5.tv_zan.setText(infoBean.getSupportCount());
                if (!StringUtil.isNullOrEmpty(infoBean.getImgUrl())) {
                    // Only the first comma-separated URL is shown. Example: "p1.jpg,p2.jpg" loads
                    // "p1.jpg".
                    ImageLoader.getInstance().displayImage(infoBean.getImgUrl().split(",")[0], holder5.iv_artical_img,App.app.getBigPicOptions());
                } else {
                    holder5.iv_artical_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_default_no_pic));
                }
                ImageLoader.getInstance().displayImage(infoBean.getUserBean().getUserPhoto(),holder5.iv_photo,App.app.getBigPicOptions());
                break;
        }
        // Returns the view inflated in the first switch, with its holder attached as the tag.
        return convertView;
    }


    /**
     * Holder for TYPE_1 rows; its fields are filled by findViewById in getView.
     */
    public class ViewHolder1 {

        //视频播放
        JzvdStd jzVideoPlayer;
        TextView tv_artical_title;
        TextView tv_date_left;
        LinearLayout ll_type;
        TextView tv_type;
        TextView tv_zan;
        ImageView iv_artical_img;
        TextView tv_username;
        CircleImageView iv_photo;

    }

    /**
     * Holder for TYPE_2 rows, with the same fields as ViewHolder1.
     */
    public class ViewHolder2 {

        //视频播放
        JzvdStd jzVideoPlayer;
        TextView tv_artical_title;
        TextView tv_date_left;
        LinearLayout ll_type;
        TextView tv_type;
        TextView tv_zan;
        ImageView iv_artical_img;
        TextView tv_username;
        CircleImageView iv_photo;

    }

    /**
     * Holder for TYPE_3 rows, with three image fields in place of one.
     */
    public class ViewHolder3 {

        //视频播放
        JzvdStd jzVideoPlayer;
        TextView tv_artical_title;
        TextView tv_date_left;
        LinearLayout ll_type;
        TextView tv_type;
        TextView tv_zan;
        ImageView iv_artical_ima1;
        ImageView iv_artical_ima2;
        ImageView iv_artical_ima3;
        TextView tv_username;
        CircleImageView iv_photo;

    }

    /**
     * Holder for TYPE_4 rows, with the same fields as ViewHolder1.
     */
    public class ViewHolder4 {

        //视频播放
        JzvdStd jzVideoPlayer;
        TextView tv_artical_title;
        TextView tv_date_left;
        LinearLayout ll_type;
        TextView tv_type;
        TextView tv_zan;
        ImageView iv_artical_img;
        TextView tv_username;
        CircleImageView iv_photo;

    }
    /**
     * Holder for TYPE_5 rows, with the same fields as ViewHolder1.
     */
    public class ViewHolder5 {
        //视频播放
        JzvdStd jzVideoPlayer;
        TextView tv_artical_title;
        TextView tv_date_left;
        LinearLayout ll_type;
        TextView tv_type;
        TextView tv_zan;
        ImageView iv_artical_img;
        TextView tv_username;
        CircleImageView iv_photo;
    }

    /**
     * Attaches a click listener to a label that opens InfoListActivity, passing the label's tag as
     * the sub-type code and the given code as infoCode. The label must have a tag by the time it
     * is clicked, because toString is called on it.
     */
    public void setTypeClick(TextView tv_type,final String code) {
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typestr = v.getTag().toString();
                // When Tools.isNull reports the tag string as empty, the click does nothing.
                if (!Tools.isNull(typestr)) {
                    Intent intent = new Intent(context, InfoListActivity.class);
                    intent.putExtra("subTypeCode", typestr);
                    intent.putExtra("infoCode", code);
                    // The label's displayed text travels as the list name.
                    intent.putExtra("infoName", ((TextView)v).getText());
                    context.startActivity(intent);
                }
            }
        });
    }

    private Object getResources() {
        return null;
    }
}
