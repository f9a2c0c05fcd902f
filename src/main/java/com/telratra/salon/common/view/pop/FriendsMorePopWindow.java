/*
 * Builds a popup menu for one contact with rename, blacklist and delete entries, and forwards each
 * tap to a MoreCallBack before closing. The constructor inflates the layout and wires the buttons,
 * then sets the blacklist label from ifIn and hides rename for new-friend lists. Taps only take
 * effect once setCalback has supplied a callback. Without one, a tap neither reports nor
 * dismisses.
 */
package com.telratra.salon.common.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

/**
 *通讯录列表点击更多的弹框
 */
public class FriendsMorePopWindow extends PopupWindow implements View.OnClickListener{
    private TextView tvReviseUserName,tvMoveBlackListUser,tvDeleteFriends;
    private Context mContext;
    /**
     * Kept so a blacklist tap reports the same state the label was built from. It is fixed at
     * construction and not changed later.
     */
    private boolean ifIn = true;
    private MoreCallBack mCallback;
    private int mScreenWidth,mScreenHeight;

    /**
     * 弹框初始化
     * @param width 弹框宽度
     * @param height 弹框高度
     * @param ifIn 是否已经在黑名单
     * @param ifNewFriend 是否是新的朋友列表
     */
    public FriendsMorePopWindow(Context mContext,int width, int height,boolean ifIn,boolean ifNewFriend) {
        this.mContext = mContext;
        this.ifIn = ifIn;//是否已在黑名单
        // Together with the background drawable set below, these flags let a tap outside the
        // window close the popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);
        int iScreenWidth = 0;//屏幕宽度
        int iScreenHeight = 0;//屏幕高度
        WindowManager  wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        iScreenWidth = wm.getDefaultDisplay().getWidth();
        iScreenHeight = wm.getDefaultDisplay().getHeight();
        // Width is half the default display width, e.g. 540 px on a 1080 px wide screen, whatever
        // width was passed. Height is the caller's value.
        this.setWidth(iScreenWidth/2);
        this.setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_contact, null);
        initUI(view);
        setInAndOutBlackList(ifIn);
        if(ifNewFriend){
            setNotAdjustNoteName();
        }
        this.setContentView(view);
    }

    public FriendsMorePopWindow(Context mContext) {
        //宽高传入WRAP_CONTENT
        this(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true,false);
    }

    private void initUI(View view) {
        tvReviseUserName = (TextView)view.findViewById(R.id.modifyButton);
        tvMoveBlackListUser = (TextView)view.findViewById(R.id.blacklistButton);
        tvDeleteFriends = (TextView)view.findViewById(R.id.deleteButton);
        tvReviseUserName.setOnClickListener(this);
        tvMoveBlackListUser.setOnClickListener(this);
        tvDeleteFriends.setOnClickListener(this);
        // The blacklist entry starts hidden, and no method in this class makes it visible again.
        tvMoveBlackListUser.setVisibility(View.GONE);
    }

    /**
     * 设置是否修改备注
     */
    private void setNotAdjustNoteName() {
        tvReviseUserName.setVisibility(View.GONE);
    }

    /**
     * 是否黑名单设置
     * @param ifIn true:移入黑名单   false:移除黑名单
     */
    private void setInAndOutBlackList(boolean ifIn) {
        if(ifIn){
            tvMoveBlackListUser.setText("移至黑名单");
        }else{
            tvMoveBlackListUser.setText("移出黑名单");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case calls the callback and then dismisses. If no callback is set, the popup stays
        // open.
        switch(v.getId()){
            case R.id.modifyButton://修改备注
                if(mCallback != null){
                    mCallback.onReviseName();
                    dismiss();
                }
                break;
            case R.id.blacklistButton://移入(出)黑名单
                if(mCallback != null){
                    // Passes the construction-time flag: true means the label offered moving the
                    // contact into the blacklist.
                    mCallback.onMoveBlackList(ifIn);
                    dismiss();
                }
                break;
            case R.id.deleteButton://删除联系人
                if(mCallback != null){
                    mCallback.onDeleteFriends();
                    dismiss();
                }
                break;
        }
    }

    public void setCalback(MoreCallBack callback){
        this.mCallback = callback;
    }

    public interface MoreCallBack{//反馈按钮弹出页面回调
        /**
         * 重命名
         */
        public void onReviseName();
        /**
         * 是否移入移出黑名单
         * @param mIfIn
         */
        public void onMoveBlackList(boolean mIfIn);
        /**
         * 删除
         */
        public void onDeleteFriends();
    }
}
