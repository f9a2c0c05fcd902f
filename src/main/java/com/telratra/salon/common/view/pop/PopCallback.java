/*
 * Actions MoreFunctionPopWindow forwards, one argument-free method per tapped menu entry.
 */
package com.telratra.salon.common.view.pop;

public interface PopCallback {
    /**
     * 分享到易班
     */
    public void onShared();
    
    /**
     * 收藏
     */
    public void onCollection();
    /**
     * 回贴
     */
    public void onPost();    
    /**
     * 删除
     */
    public void onDel();
    /**
     * 修改
     */
    public void onEdit();
    /**
     * 举报
     */
    public void onReport();
}
