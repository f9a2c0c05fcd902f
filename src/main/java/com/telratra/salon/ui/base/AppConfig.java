package com.telratra.salon.ui.base;

/**
 * Server addresses and third-party keys. The hosts come from system properties read once, when
 * this class is loaded: "salon.server" (REST API and static files, default this machine),
 * "salon.web" (HTML pages, default the same host) and "salon.share" (share-link prefix). Every URL
 * constant below is built on them.
 */
public class AppConfig {

    /** REST base and prefix of relative image paths, without a trailing "/". */
    public static final String ADDRESS = System.getProperty("salon.server", "http://127.0.0.1:8080");
    /** Host of the HTML pages: post body (/post/index), agreement and points rules. */
    public static final String OTHER_ADDRESS = System.getProperty("salon.web", ADDRESS);
    /** Share link prefix; the post id is appended. */
    public static final String ShareADDRESS = System.getProperty("salon.share", OTHER_ADDRESS + "/post/share?postid=");

    // Start-up data, no auth header
    public static final String GET_TABS_CONTENT = ADDRESS + "/api/Topic";
    public static final String GET_AD_URI = ADDRESS + "/api/Ad";

    // Posts; callers append "?TopicId=..&PageIndex=..&PageSize=.." and "?Id=.."
    public static final String GET_POSTS_LIST = ADDRESS + "/api/Post/List";
    public static final String GET_DETAIL_POSTS_URI = ADDRESS + "/api/Post/Detail";
    public static final String POST_PUBLISH_POSTS = ADDRESS + "/api/Post";
    public static final String POST_LIKE_FORUM_URI = ADDRESS + "/api/Post/Agree";
    public static final String POST_CANCEL_LIKE_FORUM_URI = ADDRESS + "/api/Post/CancelAgree";
    public static final String POST_FAVORITE_URI = ADDRESS + "/api/Post/Favorite";
    public static final String POST_CANCELFAVORITE_URI = ADDRESS + "/api/Post/CancelFavorite";
    // The post id is appended
    public static final String SHARE_POST = ADDRESS + "/api/Post/Share/";
    public static final String SHARE_AD_POST = ADDRESS + "/api/Post/ShareContent/";

    // Comments
    public static final String POST_NEW_COMMENT_URL = ADDRESS + "/api/PostComment";
    public static final String POST_COMMENT_LIKE_URI = ADDRESS + "/api/PostComment/Agree";

    // Expert advice; callers append the type / advice id and "&..."
    public static final String POST_PUBLISH_ADVICE = ADDRESS + "/api/Advice";
    public static final String POST_PUBLISH_ADVICE_EDIT = ADDRESS + "/api/Advice/Edit";
    public static final String GET_ADVISORY_LIST = ADDRESS + "/api/Advice/List?type=";
    public static final String POST_DELETE_ADVICE_TOPIC = ADDRESS + "/api/Advice/Delete?adviceId=";
    public static final String POST_ADVICE_REFUND = ADDRESS + "/api/Advice/Refund?adviceId=";

    // Account
    public static final String POST_THIRDYOUMENGGETTOKEN_URL = ADDRESS + "/api/Account/ThirdLogin";
    public static final String POST_THIRDACCOUNTBIND_LOCAL = ADDRESS + "/api/Account/ThirdBind";
    // "/" + 1|2|3 is appended
    public static final String POST_THIRDACCOUNTEMOVEBIND_LOCAL = ADDRESS + "/api/Account/ThirdUnbind";
    public static final String SAVE_USERINFO = ADDRESS + "/api/Account/UserInfo";
    // The uploaded image id is appended
    public static final String SAVE_USER_IMG = ADDRESS + "/api/Account/Icon/";

    // Files
    public static final String FILEUPLOAD = ADDRESS + "/api/File/Upload";
    // The length in seconds is appended
    public static final String VIDEO_KEY = ADDRESS + "/api/Video/Key/";
    public static final String GET_DOWNLOAD_APK_URL = ADDRESS + "/download/salon.apk";

    // Pages
    public static final String AGREEMENT = OTHER_ADDRESS + "/agreement/index";
    public static final String INTERGRAL_WEB_URL = OTHER_ADDRESS + "/integral/index";

    // Third-party keys (the SDKs are stand-ins here)
    public static final String QQAPPID = "salon-qq-app-id";
    public static final String QQAPPKEY = "salon-qq-app-key";
    public static final String WEIXINAPPID = "salon-weixin-app-id";
    public static final String WEIXINAPPKEY = "salon-weixin-app-key";
    public static final String qculdAppId = "salon-qcloud-app-id";
    public static final String persistenceId = "salon-qcloud-persistence-id";
}
