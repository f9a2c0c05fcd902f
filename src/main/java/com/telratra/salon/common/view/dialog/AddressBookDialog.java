/*
 * A contact-action popup with rename, blacklist and delete buttons. setButtonLintener registers
 * one callback object. setDialogShowListData stores the item and its list position and then shows
 * the dialog. A tap on a button hands that stored item and position to the matching callback and
 * closes the dialog. The blacklist button is hidden when the view is built, so in practice only
 * rename and delete can be tapped.
 */
package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * 通讯录点击好友时出现的dialog
 */
public class AddressBookDialog extends Dialog implements View.OnClickListener {

    /**
     * Item given by the last setDialogShowListData call and passed back unchanged to the callback;
     * it stays null until that first call.
     */
    private Object data;

    /**
     * List position that goes with data; it is 0 until setDialogShowListData sets it.
     */
    private int position = 0;

    /**
     * dialog上按钮监听接口
     */
    public interface DialogButtonOnclickLintener {
        /**
         * 修改昵称
         *
         * @param v v
         * @param data data
         * @param position position
         */
        void ReviseUserName(View v, Object data, int position);

        /**
         * 移入黑名单
         *
         * @param v v
         * @param data data
         * @param position position
         */
        void MoveBlackListUser(View v, Object data, int position);

        /**
         * 删除好友
         *
         * @param v v
         * @param data data
         * @param position position
         */
        void DeleteFriends(View v, Object data, int position);
    }

    /**
     * 监听
     */
    private DialogButtonOnclickLintener mLintener;

    /**
     * 设置按钮的监听
     *
     * @param mLintener 监听parameter
     */
    public void setButtonLintener(DialogButtonOnclickLintener mLintener) {
        this.mLintener = mLintener;
    }

    /**
     * 构造方法
     *
     * @param context context
     */
    public AddressBookDialog(Context context) {
        // The content view is built here in the constructor, so the buttons are wired before the
        // caller can show the dialog.
        super(context, R.style.progress_dialog);
        initDialogView();
    }

    /**
     * 初始化dialog上的view
     */
    public void initDialogView() {
        // Inflated with no parent; the one OnClickListener (this dialog) is set on all three
        // buttons, and onClick tells them apart by view id.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_contact, null);
        TextView tv_modify = (TextView) layout.findViewById(R.id.modifyButton);
        TextView tv_move = (TextView) layout.findViewById(R.id.blacklistButton);
        TextView tv_delete = (TextView) layout.findViewById(R.id.deleteButton);

        // The blacklist button gets the same listener but is set to GONE just below, so it never
        // appears.
        tv_modify.setOnClickListener(this);
        tv_move.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        /**移入黑名单功能*/
        tv_move.setVisibility(View.GONE);

        super.setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, a tap does nothing and the dialog stays open; it is dismissed
        // only after a registered callback has run.
        switch (v.getId()) {
            case R.id.modifyButton: // 修改
                if (mLintener != null) {
                    mLintener.ReviseUserName(v, data, position);
                    this.dismiss();
                }
                break;
            case R.id.blacklistButton: // 移入黑名单
                if (mLintener != null) {
                    mLintener.MoveBlackListUser(v, data, position);
                    this.dismiss();
                }
                break;
            case R.id.deleteButton: // 删除联系人
                if (mLintener != null) {
                    mLintener.DeleteFriends(v, data, position);
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置dialog是否显示
     *
     * @param object   object
     * @param position position
     */
    public void setDialogShowListData(Object object, int position) {
        // Data and position must be stored before show() so that any later button tap reports this
        // item and not the previous one.
        data = object;
        this.position = position;
        this.show();
    }

}
