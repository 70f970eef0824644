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
 * Maps a module code to what it opens, its icon and its title. All state is static, so the last
 * call's service links are shared by every later caller.
 */
public class ModuleEventUtils {
    /**
     * Replaced by each setServiceUrl call with whatever the service returns, including null.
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
    private static String serviceUrl_cslk="";
    private static String serviceUrl_gslk="";
    //号码百事通
    private static String serviceUrl_hmbst="";

    /**
     * Rebuilt on every startToDo call from the current host. setServiceUrl reads it, so it must be
     * set before that call.
     */
    static ConvenienceServicesLinkService csls = null;

    /**
     * Copies the link for each known service code into its matching static field. A code missing
     * from the list leaves its field at the value from an earlier call, or "" if none was ever
     * set. A null list changes nothing.
     */
    private static void setServiceUrl() {
        listServiceLinksBean = csls.getInfos();
        if (listServiceLinksBean != null) {
            // Entries are applied in list order, so when a code appears twice the later link wins.
            for (int i = 0; i < listServiceLinksBean.size(); i++) {
                String serviceCode = listServiceLinksBean.get(i).getServiceCode();
                String serviceLinks = listServiceLinksBean.get(i).getLinks();
                // Codes not listed here are skipped. Matching is exact and case-sensitive.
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
                }

            }
        }
    }

    /**
     * 模块点击操作
     */
    public static void startToDo(Object obj, String code) {
        // Opens the screen for a module code. obj should be a support Fragment or an Activity: the
        // Context and the object that launches the screen both come from it. code must not be
        // null, because a switch on a null String throws NullPointerException. An unmatched code
        // opens the "建设中" placeholder.
        Fragment fragTmp = null;
        Activity activityTmp = null;
        // When true, screens are launched from activityTmp; otherwise from fragTmp. A fragment
        // launch sends any result to the fragment's own onActivityResult, not only to its host.
        Boolean isActivity = true;
        if (obj instanceof Fragment) {
            fragTmp = (Fragment) obj;
            isActivity = false;

            // A fragment supplies its host activity as the service's Context.
            csls = new ConvenienceServicesLinkService(fragTmp.getActivity());
        } else if (obj instanceof Activity) {
            activityTmp = (Activity) obj;
            isActivity = true;
            csls = new ConvenienceServicesLinkService(activityTmp);
        }
        // Must run after csls is assigned, so the links reflect the current data before any case
        // reads them.
        setServiceUrl();
        // Every Intent is built with this Context. For a fragment it is the host activity.
        Context context = isActivity ? activityTmp : fragTmp.getActivity();
        // request code used for every module
        int status = 18;
        // Some screens are reachable under two codes with identical handling: "bus" and "gj",
        // "lukuang" and "LK", "guahao" and "GH". Keep each pair in step when editing.
        switch (code) {
            case "zjsb":
                Intent intent0 = new Intent(context, InfoListActivity.class);
                // subTypeCode is passed as "" so the list is not narrowed to a sub-type.
                intent0.putExtra("subTypeCode", "");
                intent0.putExtra("infoCode", "ZJSB");
                intent0.putExtra("infoName", "走进市北");
                if (isActivity) {
                    activityTmp.startActivityForResult(intent0, status);
                } else {
                    fragTmp.startActivityForResult(intent0, status);
                }
                break;
            case "xwzx":
                Intent intent1 = new Intent(context, InfoListActivity.class);
                intent1.putExtra("subTypeCode", "");
                intent1.putExtra("infoCode", "SHTT");
                intent1.putExtra("infoName", "新闻资讯");
                if (isActivity) {
                    activityTmp.startActivityForResult(intent1, status);
                } else {
                    fragTmp.startActivityForResult(intent1, status);
                }
                break;
            case "csrd":
                Intent intent2 = new Intent(context, UrbanGovernanceActivity.class);
                intent2.putExtra("subTypeCode", "");
                intent2.putExtra("infoCode", "CSZL");
                intent2.putExtra("infoName", "城市治理");
                if (isActivity) {
                    activityTmp.startActivityForResult(intent2, status);
                } else {
                    fragTmp.startActivityForResult(intent2, status);
                }
                break;
            case "tp":
                // The vote list gets no extras and is not launched for a result.
                if (isActivity) {
                    activityTmp.startActivity(new Intent(activityTmp, VoteListActivity.class));
                } else {
                    fragTmp.startActivity(new Intent(context, VoteListActivity.class));
                }
                break;
            case "ljzc":
                /** 了解政策 */
                final Intent intent4 = new Intent(context, InfoListActivity.class);
                intent4.putExtra("subTypeCode", "");
                intent4.putExtra("infoCode", "XXGS");
                intent4.putExtra("infoName", "了解政策");
                // This case and "bsgl" use startActivity, so the caller's onActivityResult never
                // sees them return.
                if (isActivity) {
                    activityTmp.startActivity(intent4);
                } else {
                    fragTmp.startActivity(intent4);
                }
                break;
            case "bsgl":
                /** 办事攻略 */
                final Intent intent5 = new Intent(context, InfoListActivity.class);
                intent5.putExtra("subTypeCode", "");
                intent5.putExtra("infoCode", "RDBSGL");
                intent5.putExtra("infoName", "办事攻略");
                if (isActivity) {
                    activityTmp.startActivity(intent5);
                } else {
                    fragTmp.startActivity(intent5);
                }
                break;
            case "bszn":
                // Link-backed modules show the web page only when a link is configured. With no
                // link they fall back to the placeholder titled "建设中".
                if (!Tools.isNull(serviceUrl_bszn)) {
                    Intent intentBszn = new Intent(context, WebviewActivity.class);
                    intentBszn.putExtra("webTitle", "办事指南");
                    intentBszn.putExtra("webUrl", serviceUrl_bszn);
                    if (isActivity) {
                        activityTmp.startActivity(intentBszn);
                    } else {
                        fragTmp.startActivity(intentBszn);
                    }
                } else {
                    final Intent intentDefault = new Intent(context, DefaultActivity.class);
                    intentDefault.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intentDefault, status);
                    } else {
                        fragTmp.startActivityForResult(intentDefault, status);
                    }
                }
                break;
            case "yybs":
                /** 办事大厅 */
                if (!Tools.isNull(serviceUrl_bsdt)) {
                    // The login check applies only when a link exists. Without a link, guests also
                    // get the placeholder.
                    if (LimitUtils.isLoginUser(context)) {
                        Intent intent7 = new Intent(context, WebviewActivity.class);
                        intent7.putExtra("webTitle", "办事大厅");
                        intent7.putExtra("isHasShare", "false");
                        intent7.putExtra("webUrl", serviceUrl_bsdt);
                        if (isActivity) {
                            activityTmp.startActivity(intent7);
                        } else {
                            fragTmp.startActivity(intent7);
                        }
                    } else {
                        ToastUtil.showToast(context, "请先登录！");
                        // The login screen is started through the plain Context, never for a
                        // result, so the caller is not told when login finishes.
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else {
                    final Intent intentDefault = new Intent(context, DefaultActivity.class);
                    intentDefault.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intentDefault, status);
                    } else {
                        fragTmp.startActivityForResult(intentDefault, status);
                    }
                }


                break;
            case "hlsq":
                // This community screen needs a logged-in user. Guests get a toast and the login
                // screen instead.
                if (LimitUtils.isLoginUser(context)) {
                    final Intent intent8 = new Intent(context, CommunityHomeActivity.class);
                    if (isActivity) {
                        activityTmp.startActivity(intent8);
                    } else {
                        fragTmp.startActivity(intent8);
                    }
                } else {
                    ToastUtil.showToast(context, "请先登录！");
                    final Intent intent9 = new Intent(context, LoginActivity.class);
                    context.startActivity(intent9);
                }

                break;
            case "jiuzhu":
                final Intent intent10 = new Intent(context, RescueActivity.class);
                if (isActivity) {
                    activityTmp.startActivity(intent10);
                } else {
                    fragTmp.startActivity(intent10);
                }
                break;
            case "bus":
                // This case is the same as "gj" below and reads the same link field.
                if (!Tools.isNull(serviceUrl_gongjiao)) {
                    Intent intent3 = new Intent(context, WebviewActivity.class);
                    intent3.putExtra("webTitle", "公交");
                    intent3.putExtra("webUrl", serviceUrl_gongjiao);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent3, status);
                    } else {
                        fragTmp.startActivityForResult(intent3, status);
                    }
                } else {
                    Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "lukuang":
                // This case is the same as "LK" below.
                final Intent intent11 = new Intent(context, RoadConditionActivity.class);
                if (isActivity) {
                    activityTmp.startActivityForResult(intent11, status);
                } else {
                    fragTmp.startActivityForResult(intent11, status);
                }
                break;
            case "guahao":
                // This case is the same as "GH" below and reads the same link field.
                if (!Tools.isNull(serviceUrl_guahao)) {
                    Intent intent13 = new Intent(context, WebviewActivity.class);
                    intent13.putExtra("webTitle", "挂号");
                    intent13.putExtra("webUrl", serviceUrl_guahao);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent13, status);
                    } else {
                        fragTmp.startActivityForResult(intent13, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "chaoxi":
                if (!Tools.isNull(serviceUrl_cxxx)) {
                    Intent intent12 = new Intent(context, WebviewActivity.class);
                    intent12.putExtra("webTitle", "潮汐信息");
                    intent12.putExtra("webUrl", serviceUrl_cxxx);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent12, status);
                    } else {
                        fragTmp.startActivityForResult(intent12, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "haoma":
                if (!Tools.isNull(serviceUrl_hmbst)) {
                    Intent intent12 = new Intent(context, WebviewActivity.class);
                    intent12.putExtra("webTitle", "号码百事通");
                    intent12.putExtra("webUrl", serviceUrl_hmbst);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent12, status);
                    } else {
                        fragTmp.startActivityForResult(intent12, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "shebao":
                if (!Tools.isNull(serviceUrl_sbcx)) {
                    Intent intent14 = new Intent(context, WebviewActivity.class);
                    intent14.putExtra("webTitle", "社保查询");
                    intent14.putExtra("webUrl", serviceUrl_sbcx);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent14, status);
                    } else {
                        fragTmp.startActivityForResult(intent14, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "gjj":
                if (!Tools.isNull(serviceUrl_gjj)) {
                    Intent intent15 = new Intent(context, WebviewActivity.class);
                    intent15.putExtra("webTitle", "公积金");
                    intent15.putExtra("webUrl", serviceUrl_gjj);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent15, status);
                    } else {
                        fragTmp.startActivityForResult(intent15, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "weizhang":
                if (!Tools.isNull(serviceUrl_wz)) {
                    Intent intent16 = new Intent(context, WebviewActivity.class);
                    intent16.putExtra("webTitle", "违章");
                    intent16.putExtra("webUrl", serviceUrl_wz);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent16, status);
                    } else {
                        fragTmp.startActivityForResult(intent16, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "kaimen":
                /** 智能开门 */
                Intent intent17 = new Intent(context, SmartOpenDoorActivity.class);
                if (isActivity) {
                    activityTmp.startActivityForResult(intent17, status);
                } else {
                    fragTmp.startActivityForResult(intent17, status);
                }
                break;

            case "gj":
                if (!Tools.isNull(serviceUrl_gongjiao)) {
                    Intent intent3 = new Intent(context, WebviewActivity.class);
                    intent3.putExtra("webTitle", "公交");
                    intent3.putExtra("webUrl", serviceUrl_gongjiao);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent3, status);
                    } else {
                        fragTmp.startActivityForResult(intent3, status);
                    }
                } else {
                    Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "tc":
                // The URL is fixed here and not taken from the service links, so the empty-link
                // fallback does not apply.
                Intent intentTc = new Intent(context, WebviewActivity.class);
                intentTc.putExtra("webTitle", "停车");
                intentTc.putExtra("webUrl", "http://203.0.113.10:82/list.asp");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentTc, status);
                } else {
                    fragTmp.startActivityForResult(intentTc, status);
                }
                break;
            case "jy":
                Intent intentJy = new Intent(context, EducatedActivity.class);
                intentJy.putExtra("infoName", "教育");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentJy, status);
                } else {
                    fragTmp.startActivityForResult(intentJy, status);
                }
                break;
            case "ly":
                Intent intentLy = new Intent(context, TourListActivity.class);
                intentLy.putExtra("infoCode", "LX");
                intentLy.putExtra("infoName", "旅游");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentLy, status);
                } else {
                    fragTmp.startActivityForResult(intentLy, status);
                }
                break;
            case "jz":
                // Unlike "yybs" and "hlsq", a guest gets the visitor dialog rather than being sent
                // to the login screen.
                if (LimitUtils.isLoginUser(context)) {
                    if (isActivity) {
                        activityTmp.startActivityForResult(new Intent(context, DonationActivity.class), status);
                    } else {
                        fragTmp.startActivityForResult(new Intent(context, DonationActivity.class), status);
                    }
                } else {
                    LimitUtils.showVisitorDialog(context);
                }
                break;
            case "zyz":
                // The URL is fixed in code, so this case does not use the service links or the
                // empty-link fallback.
                Intent intentZYZ = new Intent(context, WebviewActivity.class);
                intentZYZ.putExtra("webTitle", "志愿者");
                intentZYZ.putExtra("webUrl", "http://bsfw.qingdao.gov.cn/bsfw/mobile/app/volunteerAct/volunteerRecruitList.htm?status=1");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentZYZ, status);
                } else {
                    fragTmp.startActivityForResult(intentZYZ, status);
                }
                break;
            case "WH":
                if (isActivity) {
                    activityTmp.startActivityForResult(new Intent(context, CultureListActivity.class), status);
                } else {
                    fragTmp.startActivityForResult(new Intent(context, CultureListActivity.class), status);
                }
                break;
            case "YD":
                Intent intentYd = new Intent(context, InfoTabListActivity.class);
                intentYd.putExtra("infoCode", "TiYu");
                intentYd.putExtra("infoName", "运动");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentYd, status);
                } else {
                    fragTmp.startActivityForResult(intentYd, status);
                }
                break;
            case "YL":
                Intent intentYl = new Intent(context, SupportAgedActivity.class);
                intentYl.putExtra("infoName", "养老");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentYl, status);
                } else {
                    fragTmp.startActivityForResult(intentYl, status);
                }
                break;
            case "AQ":
                final Intent intentSafeList = new Intent(context, SafeListActivity.class);
                intentSafeList.putExtra("infoCode", "AQ");
                intentSafeList.putExtra("infoName", "安全");
                if (isActivity) {
                    activityTmp.startActivityForResult(intentSafeList, status);
                } else {
                    fragTmp.startActivityForResult(intentSafeList, status);
                }
                break;
            case "LK":
                final Intent intent11Lk = new Intent(context, RoadConditionActivity.class);
                if (isActivity) {
                    activityTmp.startActivityForResult(intent11Lk, status);
                } else {
                    fragTmp.startActivityForResult(intent11Lk, status);
                }
                break;
            case "GH":
                if (!Tools.isNull(serviceUrl_guahao)) {
                    Intent intent13 = new Intent(context, WebviewActivity.class);
                    intent13.putExtra("webTitle", "挂号");
                    intent13.putExtra("webUrl", serviceUrl_guahao);
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent13, status);
                    } else {
                        fragTmp.startActivityForResult(intent13, status);
                    }
                } else {
                    final Intent intent = new Intent(context, DefaultActivity.class);
                    intent.putExtra("activityTitle", "建设中");
                    if (isActivity) {
                        activityTmp.startActivityForResult(intent, status);
                    } else {
                        fragTmp.startActivityForResult(intent, status);
                    }
                }
                break;
            case "YDZQ":
                // Opens the placeholder screen under this module's own title, not "建设中".
                if (isActivity) {
                    activityTmp.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "移动专区"), status);
                } else {
                    fragTmp.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "移动专区"), status);
                }
                break;
            case "GGSP":
                if (isActivity) {
                    activityTmp.startActivityForResult(new Intent(context, PublicVideoActivity.class), status);
                } else {
                    fragTmp.startActivityForResult(new Intent(context, PublicVideoActivity.class), status);
                }
                break;
            case "QDYH":
                // Same placeholder screen as "YDZQ", shown under its own title.
                if (isActivity) {
                    activityTmp.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "青岛银行"), status);
                } else {
                    fragTmp.startActivityForResult(new Intent(context, DefaultActivity.class).putExtra("activityTitle", "青岛银行"), status);
                }
                break;
            case "CXXX":
                // Passes serviceUrl_cxxx without the empty check that "chaoxi" applies.
                Intent intentCxxx = new Intent(context, WebviewActivity.class);
                intentCxxx.putExtra("webTitle", "潮汐信息");
                intentCxxx.putExtra("webUrl", serviceUrl_cxxx);
                if (isActivity) {
                    activityTmp.startActivityForResult(intentCxxx, status);
                } else {
                    fragTmp.startActivityForResult(intentCxxx, status);
                }
                break;
            case "HMBST":
                // Passes serviceUrl_hmbst without the empty check that "haoma" applies.
                Intent intentHmbst = new Intent(context, WebviewActivity.class);
                intentHmbst.putExtra("webTitle", "号码百事通");
                intentHmbst.putExtra("webUrl", serviceUrl_hmbst);
                if (isActivity) {
                    activityTmp.startActivityForResult(intentHmbst, status);
                } else {
                    fragTmp.startActivityForResult(intentHmbst, status);
                }
                break;
            default:
                // Any code not matched above lands here. The same placeholder is also used when a
                // link-backed module has no link.
                final Intent intent = new Intent(context, DefaultActivity.class);
                intent.putExtra("activityTitle", "建设中");
                if (isActivity) {
                    activityTmp.startActivityForResult(intent, status);
                } else {
                    fragTmp.startActivityForResult(intent, status);
                }
                break;

        }

    }

    /**
     * Returns the icon resource for a module code. It covers only the lowercase codes handled by
     * startToDo, and every other code gets default_img. code must not be null.
     */
    public static int getRid(String code) {
        // Returned unchanged for any code not listed, such as "GH" or "AQ".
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
     * Returns the display title for a module code, or "加载中" when the code is not listed. It uses
     * the same code set as getRid. code must not be null.
     */
    public static String getTitle(String code) {
        // This placeholder text is what an unlisted code shows, so a new module needs a case here
        // as well as in getRid.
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
     * Builds the fallback module order as a new list on every call, so callers may change it
     * freely. Entries are added in ascending sort order, 1 through 10.
     */
    public static List<ModuleOrderBean> getDefaultModuleMenu() {
        List<ModuleOrderBean> mList = new ArrayList<ModuleOrderBean>();

        ModuleOrderBean bean = new ModuleOrderBean();
        bean.setName("公交");
        bean.setCode("GJ");
        // Sort values are strings. Compared as text, "10" orders before "2", so parse them as
        // integers before sorting, or the 10th entry moves to second place.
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

        return mList;
    }


}
