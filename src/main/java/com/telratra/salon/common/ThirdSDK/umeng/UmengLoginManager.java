/*
 * Drives third-party login and account binding through the Umeng social SDK and the app server.
 * The constructor registers QQ and WeChat SSO handlers. InitUmengService must run before
 * UmengLogin, because the OAuth flow and the listeners it creates use mController. UmengLogin
 * starts OAuth with an AuthListener, which shows loadDialog and chains to a UserInfoListener that
 * posts GETTOKEN_SUCESS with the state, token and open id. thirdLogin, AccountThirdBound and
 * unAccountBoundRequest each queue a Volley request whose listeners report back through the
 * caller's Handler with the codes declared here.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.telratra.salon.common.entity.QQUser;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;

public class UmengLoginManager {

    /**
     * These are the Message what codes that the listeners in this package send to the caller's
     * Handler.
     */
    public static final int GETTOKEN_SUCESS = 6;
    public static final int BOUND_SUCESS = 7;
    public static final int BOUND_ERROR = 8;
    public static final int UNBOUND_SUCESS = 17;
    public static final int UNBOUND_ERROR = 18;
    /**
     * Shared with AuthListener, which creates and shows it. The request methods dismiss it right
     * after queuing, without waiting for the response.
     */
    Dialog loadDialog;
    Activity mActivity;
    UMSocialService mController;
    /**
     * Holds only the most recently queued request, which is the only one cancelRequest can remove.
     */
    private StringRequest stringRequest;

    public UmengLoginManager(Activity activity) {

        mActivity = activity;
        try {
            //QQ授权快捷登陆方式
            UMQQSsoHandler qQSsoHandler = new UMQQSsoHandler(
                    activity, AppConfig.QQAPPID, AppConfig.QQAPPKEY);
            qQSsoHandler.addToSocialSDK();

            //微信授权快捷登陆方式
            UMWXHandler weiXinHandler = new UMWXHandler(
                    activity, AppConfig.WEIXINAPPID, AppConfig.WEIXINAPPKEY);
            weiXinHandler.setRefreshTokenAvailable(false);
            weiXinHandler.addToSocialSDK();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public UMSocialService InitUmengService() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        return mController;
    }

    /**
     * 友盟第三方登陆
     *
     * @param context
     * @param state   1:新浪 2:Tencent 3:Wechat
     * @param p
     * @param qQUser
     * @param handler
     */
    public void UmengLogin(final Context context, final String state, final SHARE_MEDIA p, final QQUser qQUser,
                           final Handler handler) {


        // The AuthListener keeps the state, context, user and handler for the later steps of this
        // login.
        mController.doOauthVerify(context, p, new AuthListener(this, state, context, qQUser, handler));

    }

    /**
     * 服务器获得第三方登陆的用户token
     *
     * @param state
     * @param tokenid
     * @param openid
     * @param handler
     */
    public void thirdLogin(final String state, final String tokenid, final String openid, final Handler handler) {
        String url = AppConfig.POST_THIRDYOUMENGGETTOKEN_URL;
        stringRequest = new ThirdLoginRequest(UmengLoginManager.this, Request.Method.POST, url,
                new ThirdLoginSuccessListener(UmengLoginManager.this, handler), new ThirdLoginErrorListener(UmengLoginManager.this, handler), tokenid, state, openid);
        RequestQueueManager.getInstance().push(stringRequest);
        loadDialog.dismiss();
    }


    /**
     * 第三方账号绑定
     *
     * @param state
     * @param tokenid
     * @param openid
     * @param handler
     */
    public void AccountThirdBound(final String state, final String tokenid, final String openid, final Handler handler) {
        String url = AppConfig.POST_THIRDACCOUNTBIND_LOCAL;
        stringRequest = new BoundRequest(UmengLoginManager.this, Request.Method.POST, url,
                new BoundSuccessListener(UmengLoginManager.this, handler), new BoundErrorListener(UmengLoginManager.this, handler), tokenid, openid, state);
        RequestQueueManager.getInstance().push(stringRequest);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 第三方账号解除绑定
     *
     * @param state  1:新浪 2:Tencent 3:Wechat
     * @param handler
     */
    public void unAccountBoundRequest(final String state, final Handler handler) {
        String url = AppConfig.POST_THIRDACCOUNTEMOVEBIND_LOCAL;
        // The site code is appended as a path segment, so state "3" gives url + "/3". No form
        // parameters are sent.
        stringRequest = new UnboundRequest(UmengLoginManager.this, Request.Method.POST, url + "/" + state,
                new UnboundSuccessListener(UmengLoginManager.this, handler), new UnboundErrorListener(UmengLoginManager.this, handler));
        RequestQueueManager.getInstance().push(stringRequest);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }


    public void cancelRequest() {
        // Does nothing when no request was ever queued.
        if (stringRequest != null) {
            RequestQueueManager.getInstance().pop(stringRequest);
        }
    }


}
