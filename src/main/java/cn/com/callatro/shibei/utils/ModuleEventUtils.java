/*
 * Routes a tapped home-screen module, given by its code string, to the screen that serves it. It
 * also supplies an icon, a title and a default menu order for modules. Each startToDo call first
 * builds a ConvenienceServicesLinkService from the host activity, then setServiceUrl copies its
 * links into static URL fields. The switch then reads those fields to choose between a
 * WebviewActivity and the DefaultActivity placeholder. All state is static and shared by every
 * caller, so a link loaded on one call stays in its field for later calls until a new list
 * replaces it.
 */
package cn.com.callatro.shibei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.CommunityHomeActivity;
import cn.com.callatro.shibei.activity.CultureListActivity;
import cn.com.callatro.shibei.activity.DefaultActivity;
import cn.com.callatro.shibei.activity.DonationActivity;
import cn.com.callatro.shibei.activity.EducatedActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.InfoTabListActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.PublicVideoActivity;
import cn.com.callatro.shibei.activity.RescueActivity;
import cn.com.callatro.shibei.activity.RoadConditionActivity;
import cn.com.callatro.shibei.activity.SafeListActivity;
import cn.com.callatro.shibei.activity.SmartOpenDoorActivity;
import cn.com.callatro.shibei.activity.SupportAgedActivity;
import cn.com.callatro.shibei.activity.TourListActivity;
import cn.com.callatro.shibei.activity.UrbanGovernanceActivity;
import cn.com.callatro.shibei.activity.VoteListActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.bean.ModuleOrderBean;
import cn.com.callatro.shibei.bean.ServiceLinksBean;
import cn.com.callatro.shibei.service.ConvenienceServicesLinkService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, and the class never creates an instance of itself, so every method is
 * called directly on the class.
 */
public class ModuleEventUtils {
    /**
     * Replaced by the result of csls.getInfos() on each setServiceUrl call, so the initial empty
     * list lasts only until the first click, and it becomes null whenever getInfos returns null.
     */
    static ArrayList<ServiceLinksBean> listServiceLinksBean = new
            ArrayList<ServiceLinksBean>();
    //公交出行
    private static String serviceUrl_gongjiao = "";
    //在线挂号
    private static String serviceUrl_guahao = "";
    //潮汐信息
    private static String serviceUrl_cxxx = "";
    //公积金
    private static String serviceUrl_gjj = "";
    //违章
    private static String serviceUrl_wz = "";
    //社保查询
    private static String serviceUrl_sbcx = "";
    //办事大厅
    private static String serviceUrl_bsdt = "";
    //办事指南
    private static String serviceUrl_bszn = "";
    /**
     * Filled from the CSLK and GSLK service codes by setServiceUrl; like the other URL fields they
     * start empty and keep their last loaded value.
     */
    private static String serviceUrl_cslk="";
    private static String serviceUrl_gslk="";
    //号码百事通
    private static String serviceUrl_hmbst="";

    /**
     * Shared static reference that startToDo reassigns on each call before it calls setServiceUrl;
     * setServiceUrl dereferences it directly, so running it before any assignment throws
     * NullPointerException.
     */
    static ConvenienceServicesLinkService csls = null;

    /**
     * Copies each loaded link into the URL field that matches its service code; codes without a
     * case are ignored. A field whose code is missing from the new list keeps the value an earlier
     * call gave it. With duplicate codes the later entry wins: entries BSDT→a then BSDT→b leave
     * serviceUrl_bsdt as b.
     */
    private static void setServiceUrl() {
        listServiceLinksBean = csls.getInfos();
        // Only a non-null list is walked; a null or empty list leaves every URL field exactly as
        // it was.
        if (listServiceLinksBean != null) {
            for (int i = 0; i < listServiceLinksBean.size(); i++) {
                String serviceCode = listServiceLinksBean.get(i).getServiceCode();
                String serviceLinks = listServiceLinksBean.get(i).getLinks();
                // A switch on a String throws NullPointerException when the entry's service code
                // is null, which ends the loop and the click that triggered it.
                switch (serviceCode) {
                    case "BSZN":
                        serviceUrl_bszn = serviceLinks;
                        break;
                    case "BSDT":
                        serviceUrl_bsdt = serviceLinks;
                        break;
                    case "GJCX":
                        serviceUrl_gongjiao = serviceLinks;
                        break;
                    case "CSLK":
                        serviceUrl_cslk = serviceLinks;
                        break;
                    case "GSLK":
                        serviceUrl_gslk = serviceLinks;
                        break;
                    case "GHCX":
                        serviceUrl_guahao = serviceLinks;
                        break;
                    case "CXCX":
                        serviceUrl_cxxx = serviceLinks;
                        break;
                    case "SBCX":
                        serviceUrl_sbcx = serviceLinks;
                        break;
                    case "GJJ":
                        serviceUrl_gjj = serviceLinks;
                        break;
                    case "WZCX":
                        serviceUrl_wz = serviceLinks;
                        break;
                    case "HMBST":
                        serviceUrl_hmbst = serviceLinks;
                        break;
                }

            }
        }
    }

    /**
     * 模块点击操作
     */
    public static void startToDo(Object obj, String code) {
        // Exactly one of these two is set below, matching the runtime type of obj; if obj is
        // neither type, activity stays null while isActivity keeps its initial true, so the first
        // launch fails on the null activity.
        Fragment fragment = null;
        Activity activity = null;
        // When true, screens are launched from activity; otherwise from fragment. A fragment
        // launch sends any result to the fragment's own onActivityResult, not only to its host.
        Boolean isActivity = true;
        // The Fragment checked here is the support-library class from the import, so a platform
        // android.app.Fragment does not match and falls to the Activity test.
        if (obj instanceof Fragment) {
            fragment = (Fragment) obj;
            // From here on, every launch goes through fragment.startActivity or
            // fragment.startActivityForResult.
            isActivity = false;

            // The service is built on the fragment's host activity, which Fragment.getActivity
            // returns as null while the fragment is not attached.
            csls = new ConvenienceServicesLinkService(fragment.getActivity());
        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            isActivity = true;
            csls = new ConvenienceServicesLinkService(activity);
        }
        // Links are reloaded from csls on every click, before the switch reads any URL field, so
        // each tap uses what getInfos returns at that moment.
        setServiceUrl();
        // Intents are built on this context; for a fragment it is the host activity, so both paths
        // resolve the same target classes.
        Context context = isActivity ? activity : fragment.getActivity();
        // request code used for every module
        int requestCode = 18;
        // Codes match exactly and case-sensitively, so "bus" and "gj" are separate cases that open
        // the same bus page, and any code without a case reaches the default branch. A null code
        // throws NullPointerException here.
        switch (code) {
            case "zjsb":
                // The news-list modules here all open InfoListActivity and differ only in the
                // infoCode and infoName extras; each of them sends subTypeCode as an empty string.
                Intent intent0 = new Intent(context, InfoListActivity.class);
                intent0.putExtra("subTypeCode", "");
                intent0.putExtra("infoCode", "ZJSB");
                intent0.putExtra("infoName", "走进市北");
                if (isActivity) {
                    activity.startActivityForResult(intent0, requestCode);
                } else {
                    fragment.startActivityForResult(intent0, requestCode);
                }
                break;
            case "xwzx":
                Intent intent1 = new Intent(context, InfoListActivity.class);
                intent1.putExtra("subTypeCode", "");
                intent1.putExtra("infoCode", "SHTT");
                intent1.putExtra("infoName", "新闻资讯");
                if (isActivity) {
                    activity.startActivityForResult(intent1, requestCode);
                } else {
                    fragment.startActivityForResult(intent1, requestCode);
                }
                break;
            case "csrd":
                // Sends the same three extras as the news lists, but to UrbanGovernanceActivity
                // with infoCode CSZL.
                Intent intent2 = new Intent(context, UrbanGovernanceActivity.class);
                intent2.putExtra("subTypeCode", "");
                intent2.putExtra("infoCode", "CSZL");
                intent2.putExtra("infoName", "城市治理");
                if (isActivity) {
                    activity.startActivityForResult(intent2, requestCode);
                } else {
                    fragment.startActivityForResult(intent2, requestCode);
                }
                break;
            case "tp":
                // The vote list opens with plain startActivity, so no result reaches the caller;
                // in the activity branch, activity and context are the same object.
                if (isActivity) {
                    activity.startActivity(new Intent(activity, VoteListActivity.class));
                } else {
                    fragment.startActivity(new Intent(context, VoteListActivity.class));
                }
                break;
            case "ljzc":
                /** 了解政策 */
                final Intent intent4 = new Intent(context, InfoListActivity.class);
                intent4.putExtra("subTypeCode", "");
                intent4.putExtra("infoCode", "XXGS");
                intent4.putExtra("infoName", "了解政策");
                if (isActivity) {
                    activity.startActivity(intent4);
                } else {
                    fragment.startActivity(intent4);
                }
                break;
            case "bsgl":
                /** 办事攻略 */
                final Intent intent5 = new Intent(context, InfoListActivity.class);
                intent5.putExtra("subTypeCode", "");
                intent5.putExtra("infoCode", "RDBSGL");
                intent5.putExtra("infoName", "办事攻略");
                if (isActivity) {
                    activity.startActivity(intent5);
                } else {
                    fragment.startActivity(intent5);
                }
                break;
            case "bszn":
                // The web page opens only when setServiceUrl loaded a BSZN link; otherwise the 建设中
                // placeholder opens with request code 18. In this case only the placeholder can
                // report a result, because the web page uses plain startActivity.
                if (!Tools.isNull(serviceUrl_bszn)) {
                    Intent intentBszn = new Intent(context, WebviewActivity.class);
                    intentBszn.putExtra("webTitle", "办事指南");
                    intentBszn.putExtra("webUrl", serviceUrl_bszn);
                    if (isActivity) {
                        activity.startActivity(intentBszn);
                    } else {
                        fragment.startActivity(intentBszn);
                    }
                } else {
                    final Intent intentDefault = new Intent(context, DefaultActivity.class);
                    intentDefault.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intentDefault, requestCode);
                    } else {
                        fragment.startActivityForResult(intentDefault, requestCode);
                    }
                }
                break;
            case "yybs":
                /** 办事大厅 */
                if (!Tools.isNull(serviceUrl_bsdt)) {
                    if (LimitUtils.isLoginUser(context)) {
                        Intent intent7 = new Intent(context, WebviewActivity.class);
                        intent7.putExtra("webTitle", "办事大厅");
                        // isHasShare is sent as the String "false", not a boolean, so the
                        // receiving screen has to read it with getStringExtra.
                        intent7.putExtra("isHasShare", "false");
                        intent7.putExtra("webUrl", serviceUrl_bsdt);
                        if (isActivity) {
                            activity.startActivity(intent7);
                        } else {
                            fragment.startActivity(intent7);
                        }
                    } else {
                        // Login starts from the plain context even for a fragment caller, so no
                        // result returns to the caller, and this code does not reopen 办事大厅 after a
                        // login.
                        ToastUtil.showToast(context, "请先登录！");
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else {
                    final Intent intentDefault = new Intent(context, DefaultActivity.class);
                    intentDefault.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intentDefault, requestCode);
                    } else {
                        fragment.startActivityForResult(intentDefault, requestCode);
                    }
                }


                break;
            case "hlsq":
                // The community home needs only the login check and no link lookup; it launches
                // without a request code.
                if (LimitUtils.isLoginUser(context)) {
                    final Intent intent8 = new Intent(context, CommunityHomeActivity.class);
                    if (isActivity) {
                        activity.startActivity(intent8);
                    } else {
                        fragment.startActivity(intent8);
                    }
                } else {
                    // Same visitor handling as yybs: a toast, then LoginActivity started from the
                    // context.
                    ToastUtil.showToast(context, "请先登录！");
                    final Intent intent9 = new Intent(context, LoginActivity.class);
                    context.startActivity(intent9);
                }

                break;
            case "jiuzhu":
                // Launched without a request code, so no result comes back to the caller.
                final Intent intent10 = new Intent(context, RescueActivity.class);
                if (isActivity) {
                    activity.startActivity(intent10);
                } else {
                    fragment.startActivity(intent10);
                }
                break;
            case "bus":
                // When a GJCX link was loaded, this opens WebviewActivity; otherwise it opens the
                // placeholder. Example: a loaded entry GJCX→u sets serviceUrl_gongjiao to u, and
                // the page titled 公交 opens with u as webUrl and request code 18.
                if (!Tools.isNull(serviceUrl_gongjiao)) {
                    Intent intent3 = new Intent(context, WebviewActivity.class);
                    intent3.putExtra("webTitle", "公交");
                    intent3.putExtra("webUrl", serviceUrl_gongjiao);
                    if (isActivity) {
                        activity.startActivityForResult(intent3, requestCode);
                    } else {
                        fragment.startActivityForResult(intent3, requestCode);
                    }
                } else {
                    Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "lukuang":
                // Road conditions need no loaded link; the LK case below opens the same screen the
                // same way.
                final Intent intent11 = new Intent(context, RoadConditionActivity.class);
                if (isActivity) {
                    activity.startActivityForResult(intent11, requestCode);
                } else {
                    fragment.startActivityForResult(intent11, requestCode);
                }
                break;
            case "guahao":
                // The registration page depends on the GHCX link; the upper-case GH case repeats
                // this branch exactly.
                if (!Tools.isNull(serviceUrl_guahao)) {
                    Intent intent13 = new Intent(context, WebviewActivity.class);
                    intent13.putExtra("webTitle", "挂号");
                    intent13.putExtra("webUrl", serviceUrl_guahao);
                    if (isActivity) {
                        activity.startActivityForResult(intent13, requestCode);
                    } else {
                        fragment.startActivityForResult(intent13, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "chaoxi":
                // The tide page depends on the CXCX link; the upper-case CXXX case opens the same
                // page without this check.
                if (!Tools.isNull(serviceUrl_cxxx)) {
                    Intent intent12 = new Intent(context, WebviewActivity.class);
                    intent12.putExtra("webTitle", "潮汐信息");
                    intent12.putExtra("webUrl", serviceUrl_cxxx);
                    if (isActivity) {
                        activity.startActivityForResult(intent12, requestCode);
                    } else {
                        fragment.startActivityForResult(intent12, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "haoma":
                // Depends on the HMBST link and falls back to the placeholder, as the other
                // link-based modules do.
                if (!Tools.isNull(serviceUrl_hmbst)) {
                    Intent intent12 = new Intent(context, WebviewActivity.class);
                    intent12.putExtra("webTitle", "号码百事通");
                    intent12.putExtra("webUrl", serviceUrl_hmbst);
                    if (isActivity) {
                        activity.startActivityForResult(intent12, requestCode);
                    } else {
                        fragment.startActivityForResult(intent12, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "shebao":
                // Opens the page from the SBCX link, or the placeholder when no such link was
                // loaded.
                if (!Tools.isNull(serviceUrl_sbcx)) {
                    Intent intent14 = new Intent(context, WebviewActivity.class);
                    intent14.putExtra("webTitle", "社保查询");
                    intent14.putExtra("webUrl", serviceUrl_sbcx);
                    if (isActivity) {
                        activity.startActivityForResult(intent14, requestCode);
                    } else {
                        fragment.startActivityForResult(intent14, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "gjj":
                // Reads the link stored under the GJJ service code.
                if (!Tools.isNull(serviceUrl_gjj)) {
                    Intent intent15 = new Intent(context, WebviewActivity.class);
                    intent15.putExtra("webTitle", "公积金");
                    intent15.putExtra("webUrl", serviceUrl_gjj);
                    if (isActivity) {
                        activity.startActivityForResult(intent15, requestCode);
                    } else {
                        fragment.startActivityForResult(intent15, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "weizhang":
                // Reads the link stored under the WZCX service code.
                if (!Tools.isNull(serviceUrl_wz)) {
                    Intent intent16 = new Intent(context, WebviewActivity.class);
                    intent16.putExtra("webTitle", "违章");
                    intent16.putExtra("webUrl", serviceUrl_wz);
                    if (isActivity) {
                        activity.startActivityForResult(intent16, requestCode);
                    } else {
                        fragment.startActivityForResult(intent16, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "kaimen":
                /** 智能开门 */
                Intent intent17 = new Intent(context, SmartOpenDoorActivity.class);
                if (isActivity) {
                    activity.startActivityForResult(intent17, requestCode);
                } else {
                    fragment.startActivityForResult(intent17, requestCode);
                }
                break;

            case "gj":
                // Same body as the bus case, so either code reaches the same page with the same
                // fallback.
                if (!Tools.isNull(serviceUrl_gongjiao)) {
                    Intent intent3 = new Intent(context, WebviewActivity.class);
                    intent3.putExtra("webTitle", "公交");
                    intent3.putExtra("webUrl", serviceUrl_gongjiao);
                    if (isActivity) {
                        activity.startActivityForResult(intent3, requestCode);
                    } else {
                        fragment.startActivityForResult(intent3, requestCode);
                    }
                } else {
                    Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "tc":
                // Parking uses a fixed address written into the code rather than a link from
                // setServiceUrl, so this case never falls back to the placeholder.
                Intent intentTc = new Intent(context, WebviewActivity.class);
                intentTc.putExtra("webTitle", "停车");
                intentTc.putExtra("webUrl", "http://203.0.113.10:82/list.asp");
                if (isActivity) {
                    activity.startActivityForResult(intentTc, requestCode);
                } else {
                    fragment.startActivityForResult(intentTc, requestCode);
                }
                break;
            case "jy":
                // The education screen receives only infoName; no infoCode is sent.
                Intent intentJy = new Intent(context, EducatedActivity.class);
                intentJy.putExtra("infoName", "教育");
                if (isActivity) {
                    activity.startActivityForResult(intentJy, requestCode);
                } else {
                    fragment.startActivityForResult(intentJy, requestCode);
                }
                break;
            case "ly":
                // The tour list receives infoCode LX together with its title.
                Intent intentLy = new Intent(context, TourListActivity.class);
                intentLy.putExtra("infoCode", "LX");
                intentLy.putExtra("infoName", "旅游");
                if (isActivity) {
                    activity.startActivityForResult(intentLy, requestCode);
                } else {
                    fragment.startActivityForResult(intentLy, requestCode);
                }
                break;
            case "jz":
                // Donation requires login, but a visitor gets LimitUtils.showVisitorDialog on the
                // current context instead of being sent straight to LoginActivity as in yybs and
                // hlsq.
                if (LimitUtils.isLoginUser(context)) {
                    if (isActivity) {
                        activity.startActivityForResult(new Intent(context, DonationActivity.class), requestCode);
                    } else {
                        fragment.startActivityForResult(new Intent(context, DonationActivity.class), requestCode);
                    }
                } else {
                    LimitUtils.showVisitorDialog(context);
                }
                break;
            case "zyz":
                // Like tc, this uses a fixed address written into the code and has no placeholder
                // fallback.
                Intent intentZYZ = new Intent(context, WebviewActivity.class);
                intentZYZ.putExtra("webTitle", "志愿者");
                intentZYZ.putExtra("webUrl", "http://bsfw.qingdao.gov.cn/bsfw/mobile/app/volunteerAct/volunteerRecruitList.htm?status=1");
                if (isActivity) {
                    activity.startActivityForResult(intentZYZ, requestCode);
                } else {
                    fragment.startActivityForResult(intentZYZ, requestCode);
                }
                break;
            case "WH":
                if (isActivity) {
                    // The culture list opens with no extras.
                    activity.startActivityForResult(new Intent(context, CultureListActivity.class), requestCode);
                } else {
                    fragment.startActivityForResult(new Intent(context, CultureListActivity.class), requestCode);
                }
                break;
            case "YD":
                // The sports tab list receives infoCode TiYu.
                Intent intentYd = new Intent(context, InfoTabListActivity.class);
                intentYd.putExtra("infoCode", "TiYu");
                intentYd.putExtra("infoName", "运动");
                if (isActivity) {
                    activity.startActivityForResult(intentYd, requestCode);
                } else {
                    fragment.startActivityForResult(intentYd, requestCode);
                }
                break;
            case "YL":
                // The elderly-care screen receives only infoName.
                Intent intentYl = new Intent(context, SupportAgedActivity.class);
                intentYl.putExtra("infoName", "养老");
                if (isActivity) {
                    activity.startActivityForResult(intentYl, requestCode);
                } else {
                    fragment.startActivityForResult(intentYl, requestCode);
                }
                break;
            case "AQ":
                // The safety list receives infoCode AQ, the same text as its module code.
                final Intent intentSafeList = new Intent(context, SafeListActivity.class);
                intentSafeList.putExtra("infoCode", "AQ");
                intentSafeList.putExtra("infoName", "安全");
                if (isActivity) {
                    activity.startActivityForResult(intentSafeList, requestCode);
                } else {
                    fragment.startActivityForResult(intentSafeList, requestCode);
                }
                break;
            case "LK":
                // Opens the same screen as the lukuang case.
                final Intent intent11Lk = new Intent(context, RoadConditionActivity.class);
                if (isActivity) {
                    activity.startActivityForResult(intent11Lk, requestCode);
                } else {
                    fragment.startActivityForResult(intent11Lk, requestCode);
                }
                break;
            case "GH":
                // Identical to the guahao branch, keyed by the upper-case code.
                if (!Tools.isNull(serviceUrl_guahao)) {
                    Intent intent13 = new Intent(context, WebviewActivity.class);
                    intent13.putExtra("webTitle", "挂号");
                    intent13.putExtra("webUrl", serviceUrl_guahao);
                    if (isActivity) {
                        activity.startActivityForResult(intent13, requestCode);
                    } else {
                        fragment.startActivityForResult(intent13, requestCode);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
                break;
            case "YDZQ":
                if (isActivity) {
                    // Intent.putExtra returns the same Intent, so the title can be attached
                    // inline; the placeholder screen is reused here with its own title instead of
                    // 建设中.
                    activity.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "移动专区"), requestCode);
                } else {
                    fragment.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "移动专区"), requestCode);
                }
                break;
            case "GGSP":
                if (isActivity) {
                    // The public video screen opens with no extras.
                    activity.startActivityForResult(new Intent(context, PublicVideoActivity.class), requestCode);
                } else {
                    fragment.startActivityForResult(new Intent(context, PublicVideoActivity.class), requestCode);
                }
                break;
            case "QDYH":
                if (isActivity) {
                    // Another DefaultActivity launch that differs from YDZQ only in its title
                    // text.
                    activity.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "青岛银行"), requestCode);
                } else {
                    fragment.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "青岛银行"), requestCode);
                }
                break;
            case "CXXX":
                // Opens the tide page without the link check made in the chaoxi case, so webUrl is
                // whatever serviceUrl_cxxx currently holds, including the initial empty string.
                Intent intentCxxx = new Intent(context, WebviewActivity.class);
                intentCxxx.putExtra("webTitle", "潮汐信息");
                intentCxxx.putExtra("webUrl", serviceUrl_cxxx);
                if (isActivity) {
                    activity.startActivityForResult(intentCxxx, requestCode);
                } else {
                    fragment.startActivityForResult(intentCxxx, requestCode);
                }
                break;
            case "HMBST":
                // Same shape as CXXX, passing serviceUrl_hmbst directly with no placeholder
                // fallback.
                Intent intentHmbst = new Intent(context, WebviewActivity.class);
                intentHmbst.putExtra("webTitle", "号码百事通");
                intentHmbst.putExtra("webUrl", serviceUrl_hmbst);
                if (isActivity) {
                    activity.startActivityForResult(intentHmbst, requestCode);
                } else {
                    fragment.startActivityForResult(intentHmbst, requestCode);
                }
                break;
            default:
                // Any code without a case lands here and opens the 建设中 placeholder with request
                // code 18.
                final Intent intent = new Intent(context, DefaultActivity.class);
                intent.putExtra("activityTitle", "建设中");
                if (isActivity) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
                break;

        }

    }

    /**
     * Maps a lower-case module code to its icon drawable. Codes without a case here, such as every
     * upper-case code and gj, tc or jy, return R.drawable.default_img. A null code throws
     * NullPointerException.
     */
    public static int getRid(String code) {
        int result = R.drawable.default_img;
        switch (code) {
            case "zjsb":
                result = R.drawable.img_service_03;
                break;
            case "xwzx":
                result = R.drawable.img_service_01;
                break;
            case "csrd":
                result = R.drawable.img_service_04;
                break;
            case "tp":
                result = R.drawable.home_icon_toupiao_blue;
                break;
            case "ljzc":
                result = R.drawable.img_service_06;
                break;
            case "bsgl":
                result = R.drawable.img_service_02;
                break;
            case "bszn":
                result = R.drawable.img_service_07;
                break;
            case "yybs":
                result = R.drawable.img_service_05;
                break;
            case "hlsq":
                result = R.drawable.icon_hlsq;
                break;
            case "jiuzhu":
                result = R.drawable.icon_shjz;
                break;
            case "bus":
                result = R.drawable.home_icon_bus_15;
                break;
            case "lukuang":
                result = R.drawable.home_icon_lukuang_green;
                break;
            case "guahao":
                result = R.drawable.home_icon_guahao_green;
                break;
            case "chaoxi":
                result = R.drawable.home_icon_chaoxi_green;
                break;
            case "haoma":
                result = R.drawable.home_icon_baishitong_17;
                break;
            case "shebao":
                result = R.drawable.img_shebao_green;
                break;
            case "gjj":
                result = R.drawable.img_gjj_green;
                break;
            case "weizhang":
                result = R.drawable.img_weizhang_green;
                break;
            case "kaimen":
                result = R.drawable.icon_open_door;
                break;
        }
        return result;
    }

    /**
     * Returns the display title for the same nineteen lower-case codes that getRid covers, and 加载中
     * for any other code. Titles here can differ from startToDo's: chaoxi is titled 潮汐 here, while
     * the page it opens is titled 潮汐信息.
     */
    public static String getTitle(String code) {
        String result = "加载中";
        switch (code) {
            case "zjsb":
                result = "走进市北";
                break;
            case "xwzx":
                result = "新闻资讯";
                break;
            case "csrd":
                result = "城市治理";
                break;
            case "tp":
                result = "我有一票";
                break;
            case "ljzc":
                result = "了解政策";
                break;
            case "bsgl":
                result = "办事攻略";
                break;
            case "bszn":
                result = "办事指南";
                break;
            case "yybs":
                result = "办事大厅";
                break;
            case "hlsq":
                result = "互联社区";
                break;
            case "jiuzhu":
                result = "社会救助";
                break;
            case "bus":
                result = "公交";
                break;
            case "lukuang":
                result = "路况";
                break;
            case "guahao":
                result = "挂号";
                break;
            case "chaoxi":
                result = "潮汐";
                break;
            case "haoma":
                result = "号码百事通";
                break;
            case "shebao":
                result = "社保";
                break;
            case "gjj":
                result = "公积金";
                break;
            case "weizhang":
                result = "违章";
                break;
            case "kaimen":
                result = "智能开门";
                break;
        }
        return result;
    }


    /**
     * Builds a fresh list of ten entries on every call, so a caller can change it without
     * affecting later calls. Each sort value is a String from "1" to "10"; ordering them as text
     * would put "10" before "2", so any sort on this field needs a numeric comparison.
     */
    public static List<ModuleOrderBean> getDefaultModuleMenu() {
        List<ModuleOrderBean> mList = new ArrayList<ModuleOrderBean>();

        ModuleOrderBean bean = new ModuleOrderBean();
        bean.setName("公交");
        // getRid and getTitle have no cases for these upper-case menu codes, so for each entry
        // they return default_img and 加载中.
        bean.setCode("GJ");
        bean.setSort("1");
        mList.add(bean);

        ModuleOrderBean bean1 = new ModuleOrderBean();
        bean1.setName("路况");
        bean1.setCode("LK");
        bean1.setSort("2");
        mList.add(bean1);

        ModuleOrderBean bean2 = new ModuleOrderBean();
        bean2.setName("安全");
        bean2.setCode("AQ");
        bean2.setSort("3");
        mList.add(bean2);

        ModuleOrderBean bean3 = new ModuleOrderBean();
        bean3.setName("旅游");
        bean3.setCode("LY");
        bean3.setSort("4");
        mList.add(bean3);

        ModuleOrderBean bean4 = new ModuleOrderBean();
        bean4.setName("投票");
        bean4.setCode("TP");
        bean4.setSort("5");
        mList.add(bean4);

        ModuleOrderBean bean5 = new ModuleOrderBean();
        bean5.setName("公共视频");
        bean5.setCode("GGSP");
        bean5.setSort("6");
        mList.add(bean5);

        ModuleOrderBean bean6 = new ModuleOrderBean();
        bean6.setName("挂号");
        bean6.setCode("GH");
        bean6.setSort("7");
        mList.add(bean6);

        ModuleOrderBean bean7 = new ModuleOrderBean();
        bean7.setName("号码百事通");
        bean7.setCode("HMBST");
        bean7.setSort("8");
        mList.add(bean7);

        ModuleOrderBean bean8 = new ModuleOrderBean();
        bean8.setName("志愿者");
        bean8.setCode("ZYZ");
        bean8.setSort("9");
        mList.add(bean8);

        ModuleOrderBean bean9 = new ModuleOrderBean();
        bean9.setName("潮汐信息");
        bean9.setCode("CXXX");
        bean9.setSort("10");
        mList.add(bean9);

        // Entries are added in sort order, so the entry at list index n has sort value n+1.
        return mList;
    }


}
