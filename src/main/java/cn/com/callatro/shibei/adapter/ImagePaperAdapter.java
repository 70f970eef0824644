/*
 * Backs a ViewPager banner whose pages are prebuilt RelativeLayout views. Each view is paired by
 * index with a ViewPagerBean that says where a tap leads. instantiateItem detaches the view for a
 * position from any old parent, gives it a click listener for its entry, adds it to the pager and
 * returns the view itself as the page key. A tap opens WebviewActivity when the entry has an
 * article link, and InfoDetailActivity with the article id otherwise.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.bean.ViewPagerBean;
import cn.com.callatro.shibei.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ImagePaperAdapter extends PagerAdapter {
    private ArrayList<RelativeLayout> list;
    Context context;
    List<ViewPagerBean> infoBeansList;

    public ImagePaperAdapter(ArrayList<RelativeLayout> list, List<ViewPagerBean> infos, Context content) {
        this.list = list;
        this.context = content;
        this.infoBeansList = infos;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list, so infos must hold at least as many entries or
        // instantiateItem throws on the missing index.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuse the cached page view: detach it from any previous parent first

        RelativeLayout relativeLayoutView = list.get(position);
        ViewParent vp = relativeLayoutView.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            // A View may have only one parent, so the addView below would throw
            // IllegalStateException if the page were still attached elsewhere.
            parent.removeView(relativeLayoutView);
        }

        final ViewPagerBean infoBean = infoBeansList.get(position);
        relativeLayoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is sent as both webUrl and LinkString, with a fixed "详情" (details) page
                // title and the article title as LinkTitle.
                if (!Tools.isNull(infoBean.getArticalLink())) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("webUrl", infoBean.getArticalLink());
                    intent.putExtra("webTitle", "详情");
                    intent.putExtra("LinkString", infoBean.getArticalLink());
                    intent.putExtra("LinkTitle", infoBean.getTitle());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, InfoDetailActivity.class);
                    intent.putExtra("artcileId", infoBean.getId());
                    context.startActivity(intent);
                }
            }
        });

        ((ViewPager) container).addView(list.get(position));

        System.out.println("------------");
        return list.get(position);
    }
}
