/*
 * Shares one post to WeChat friends, WeChat Moments, Sina Weibo, QQ or Qzone through the Umeng
 * social SDK, or copies its link, and rewards the user after a confirmed share. A caller runs
 * setContent first to fill the shared title, text, link and image, then handleShare to show the
 * platform picker. Each platform method reads those fields, registers its handler where needed,
 * sets the media on the shared mController and posts. When the SDK reports status 200 for the
 * matching platform, shareIntegal sends an authenticated GET for the post id. The static methods
 * only report share events to Umeng analytics and use no instance state.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.dialog.ShareDialog;
import com.telratra.salon.ui.base.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class UmengShareManager {
    Activity mActivity;

    private Handler handler;

    private String mTitle;
    private String mConten;
    /**
     * Link shared to every platform and copied by the copy-link option; stays null until
     * setContent runs.
     */
    String mUrl;
    /**
     * Post id appended to the points URL in shareIntegal; zero until setContent runs.
     */
    private int mPost;

    private Context mContext;

    /**
     * One social service shared by all share methods; each share replaces the media set on it
     * before posting, so only the most recent content is sent.
     */
    UMSocialService mController;

    /**
     * Descriptor passed to getUMSocialService when InitSina obtains mController.
     */
    private static String PAGERNAME = "com.umeng.share";
    // 创建文本分享内容
    private String contenthead;
    /**
     * Title actually shared: the given title, or the default slogan when the title is empty.
     */
    private String titelhead;

    /**
     * InitSina runs here, so mController exists before any share method can be called.
     */
    public UmengShareManager(Activity activity) {
        this.mActivity = activity;
        InitSina();
    }

    //初始化新浪微博
    public void InitSina() {
        mController = UMServiceFactory.getUMSocialService(PAGERNAME);
        // The Sina SSO handler is registered once at construction, whereas the WeChat and QQ
        // handlers are created and added on every share.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Turns off the SDK's default location attachment for shares made through this controller.
        mController.getConfig().setDefaultShareLocation(false);
    }

    /**
     * 分享之后，给用户增加积分。
     */
    final void shareIntegal() {
        // Builds the URL by plain concatenation, e.g. post id 42 gives AppConfig.SHARE_POST
        // followed by "42", with no separator added.
        StringRequest shareIntegal = new StringRequest(Request.Method.GET,
                AppConfig.SHARE_POST + mPost,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Listeners on the controller config are cleared on success and on failure
                        // alike, so each confirmed share leaves none behind.
                        mController.getConfig().cleanListeners();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mController.getConfig().cleanListeners();
                        ToastManger.showShort(mActivity, "积分增加失败");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read when Volley asks for headers, so the value current at send
                // time is used.
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        // Queued through the app's shared request queue; the response body is ignored, and only a
        // failure shows a toast.
        RequestQueueManager.getInstance().push(shareIntegal);
    }

    /**
     * Must run before handleShare, because every share method reads contenthead, titelhead and
     * ShareImage, which are set only here.
     */
    public void setContent(final Activity activity, int postID, String title, String content, String url, String surl) {
        this.mTitle = title;
        this.mConten = content;
        this.mUrl = url;
        this.mPost = postID;
        if (!TextUtils.isEmpty(content)) {
            // A 35-character text is kept whole; a 36-character or longer one is cut to its first
            // 35 characters by substring(0, 35).
            if (content.length() < 36) {
                contenthead = content;
            } else {
                contenthead = content.substring(0, 35);
            }
        } else {
            // Null or empty content falls back to the fixed slogan, so the shared text is never
            // empty.
            contenthead = "数万医生推荐的放射行业学习交流平台";
        }
        if (!TextUtils.isEmpty(title)) {
            titelhead = title;
        } else {
            titelhead = "数万医生推荐的放射行业学习交流平台";
        }
        // 分享图片
        if (!TextUtils.isEmpty(surl)) {
            // surl is appended directly to AppConfig.ADDRESS, so it must carry any separator it
            // needs; an empty or null surl uses the launcher icon instead.
            ShareImage = new UMImage(activity, AppConfig.ADDRESS + surl);
        } else {
            ShareImage = new UMImage(activity, R.drawable.ic_launcher);
        }
    }

    private UMImage ShareImage;//分享时候的图片。

    public void handleShare() {
        // A new dialog is built on each call; the click listener below closes it after any button,
        // known or not.
        ShareDialog mShareDialog = new ShareDialog(mActivity);
        mShareDialog.setCancelable(true);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setTitle(R.string.umeng_socialize_share);
        mShareDialog.setOnPlatformClickListener(new ShareDialog.OnSharePlatformClick() {
            @Override
            public void onPlatformClick(int btnId) {
                switch (btnId) {
                    case R.id.ly_share_weichat_circle:
                        // Both WeChat options check that the client is installed and show a long
                        // toast instead of sharing when it is missing.
                        if (Utils.isWeixinAvilible(mActivity)) {
                            shareToWeiChatCircle();
                        } else {
                            ToastManger.showLong(mActivity, "您未安装微信应用程序，请先安装微信");
                        }
                        break;
                    case R.id.ly_share_weichat:
                        if (Utils.isWeixinAvilible(mActivity)) {
                            shareToWeiChat();
                        } else {
                            ToastManger.showLong(mActivity, "您未安装微信应用程序，请先安装微信");
                        }
                        break;
                    case R.id.ly_share_sina_weibo:
                        // Sina Weibo has no installed-client check and goes straight to posting.
                        shareToSinaWeibo();
                        break;
                    case R.id.ly_share_qq:
                        if (Utils.isQQClientAvailable(mActivity)) {
                            shareToQQ();
                        } else {
                            ToastManger.showLong(mActivity, "您未安装QQ应用程序，请先安装QQ");
                        }
                        break;
                    case R.id.ly_share_qzone_link:
                        // The Qzone option is gated on the QQ client check, not on a separate
                        // Qzone check.
                        if (Utils.isQQClientAvailable(mActivity)) {
                            shareToQzone();
                        } else {
                            ToastManger.showLong(mActivity, "您未安装QQ空间程序，请先安装QQ空间");
                        }
                        break;
                    case R.id.ly_share_copy_link:
                        // Copies only the link, not the title or text.
                        copyTextToBoard(mUrl);
                        break;
                }
                mShareDialog.dismiss();
            }
        });
        mShareDialog.show();
    }

    //分享到剪贴板
    final void copyTextToBoard(String shareContent) {
        ClipboardManager manager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(shareContent);
        // The confirmation toast shows right after setText, with no check of whether the copy took
        // effect.
        Toast.makeText(mActivity, "成功复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    private void shareContentWithSystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Subject is a fixed prefix plus the shortened text; the body is that text, a space, then
        // the link.
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享：" + contenthead);
        intent.putExtra(Intent.EXTRA_TEXT, contenthead + " " + mUrl);
        // Wrapping in a chooser makes the system list every app that accepts plain-text sends.
        mActivity.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    // 分享到微信朋友圈
    final void shareToWeiChatCircle() {
        UMWXHandler wxHandler = new UMWXHandler(mActivity, AppConfig.WEIXINAPPID, AppConfig.WEIXINAPPKEY);
        // Marking the handler for Moments is what separates this path from shareToWeiChat, which
        // builds the same kind of handler without it.
        wxHandler.setToCircle(true);
        wxHandler.showCompressToast(false);
        // The handler must be added to the SDK before postShare, or the platform cannot be used
        // for this share.
        wxHandler.addToSocialSDK();
        CircleShareContent wxShareContent = new CircleShareContent();
        wxShareContent.setShareContent(contenthead);
        wxShareContent.setTitle(titelhead);
        wxShareContent.setShareImage(ShareImage);
        wxShareContent.setTargetUrl(mUrl);
        mController.setShareMedia(wxShareContent);
        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ToastManger.showShort(mActivity, "分享中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
                // Points and the success toast need both the matching platform and status 200; any
                // other code ends silently with no toast.
                if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    if (stCode == 200) {
                        shareIntegal();
                        ToastManger.showShort(mActivity, "分享成功");
                    }
                }
            }
        });
    }

    // 分享到微信好友
    final void shareToWeiChat() {
        UMWXHandler wxHandler = new UMWXHandler(mActivity, AppConfig.WEIXINAPPID, AppConfig.WEIXINAPPKEY);
        wxHandler.addToSocialSDK();
        wxHandler.showCompressToast(false);
        wxHandler.showCompressToast(false);
        // Unlike the Moments path, token refresh is turned off on this handler.
        wxHandler.setRefreshTokenAvailable(false);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(contenthead);
        weixinContent.setTitle(titelhead);
        weixinContent.setTargetUrl(mUrl);
        weixinContent.setShareImage(ShareImage);
        mController.setShareMedia(weixinContent);
        mController.postShare(mActivity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ToastManger.showShort(mActivity, "分享中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    if (stCode == 200) {
                        shareIntegal();
                        ToastManger.showShort(mActivity, "分享成功");
                    }
                }
            }
        });
    }

    //新浪微博分享
    final void shareToSinaWeibo() {
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(titelhead);
        // No target URL is set for Sina, so the link goes into the text itself, followed by a
        // fixed suffix.
        sinaContent.setShareContent(contenthead + " " + mUrl + "（分享自放射沙龙客户端）");
        sinaContent.setShareImage(ShareImage);
        mController.setShareMedia(sinaContent);
        // Suppresses the SDK's own toasts; with onStart empty, this path shows no progress toast.
        mController.getConfig().closeToast();
        mController.postShare(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    if (stCode == 200) {
                        shareIntegal();
                        ToastManger.showShort(mActivity, "分享成功");
                    }
                }
            }
        });
    }

    //腾讯QQ分享。
    protected void shareToQQ() {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, AppConfig.QQAPPID,
                AppConfig.QQAPPKEY);
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        // QQ alone appends an ellipsis to the text, e.g. a 35-character cut becomes 38 characters.
        qqShareContent.setShareContent(contenthead + "...");
        qqShareContent.setTitle(titelhead);
        qqShareContent.setShareImage(ShareImage);
        qqShareContent.setTargetUrl(mUrl);
        mController.getConfig().closeToast();
        // Sets plain text on the controller as well as the QQ media object.
        mController.setShareContent(contenthead);
        mController.setShareMedia(qqShareContent);
        mController.postShare(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                // Before the progress toast, listeners are cleared on the SSO handler the config
                // returns for the code passed here.
                mController.getConfig().getSsoHandler(5658).cleanListeners();
                ToastManger.showShort(mActivity, "分享中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    if (stCode == 200) {
                        shareIntegal();
                        ToastManger.showShort(mActivity, "分享成功");
                    }
                }
            }
        });
    }

    //QQZone分享。
    protected void shareToQzone() {
        // Uses the same app id and key as the QQ handler.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, AppConfig.QQAPPID, AppConfig.QQAPPKEY);
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(contenthead);
        qzone.setTargetUrl(mUrl);
        qzone.setTitle(titelhead);
        qzone.setShareImage(ShareImage);
        // The SDK's own toasts are off here too; the custom progress toast below is shown instead.
        mController.getConfig().closeToast();
        mController.setShareMedia(qzone);
        mController.postShare(mActivity, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ToastManger.showShort(mActivity, "分享中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
                if (platform.equals(SHARE_MEDIA.QZONE)) {
                    if (stCode == 200) {
                        shareIntegal();
                        ToastManger.showShort(mActivity, "分享成功");
                    }
                }
            }
        });
    }

    // 统计新浪微博的分享次数
    public static void weiboShareTimes(Context context, String shareKey) {
        // Static and free of instance state, so it can be called without constructing a manager or
        // calling setContent; shareKey is passed through unchanged.
        MobclickAgent.onSocialEvent(context, new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, shareKey));
    }

    // 统计QQ的分享次数
    public static void qqShareTimes(Context context, String shareKey) {
        // Same pattern as weiboShareTimes; only the platform constant differs, as in the methods
        // that follow.
        MobclickAgent.onSocialEvent(context, new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, shareKey));
    }

    // 统计QQ空间的分享次数
    public static void qqZoneShareTimes(Context context, String shareKey) {
        MobclickAgent.onSocialEvent(context, new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, shareKey));
    }

    // 统计微信好友的分享次数
    public static void weixinFriendsShareTimes(Context context, String shareKey) {
        MobclickAgent.onSocialEvent(context, new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, shareKey));
    }

    // 统计微信朋友圈的分享次数
    public static void weixinCircleShareTimes(Context context, String shareKey) {
        MobclickAgent.onSocialEvent(context, new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, shareKey));
    }
}
