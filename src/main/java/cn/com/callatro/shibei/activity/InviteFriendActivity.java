package cn.com.callatro.shibei.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.wxapi.ShareUtils;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

/**
 * 推荐给好友
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_invite_friend)
public class InviteFriendActivity extends BaseActivity {
    @InjectView
    LinearLayout ll_invite_friend;

    @InjectInit
    private void init(){
        showTopTitle("推荐给好友");
    }

    /**
     * Only ll_invite_friend is handled. A tap opens the share dialog with the invite link, a fixed
     * description and the default share image.
     */
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.ll_invite_friend:
                String linkUrl = Constants.Url.BASE_INVITE_FRIEND_URL;
                String desc = "欢迎下载“在市北App”,让生活更智慧！";
                String imgUrl = Constants.Url.BASE_SHARE_DEFAULT_PHOTOURL;
                ShareUtils.getInstance().showShare(this,"在市北邀请",desc,imgUrl,linkUrl);
                break;
        }
    }

}
