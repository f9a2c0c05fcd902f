/*
 * Binds a list into RecyclerView rows that show an icon, a title, a time and two status labels,
 * picking label text, color and visibility from each ExpertAdvisoryEntity's numeric status and
 * from the sign flag given to the constructor. Rows with status 4 run a countdown on one of the
 * two CountBackwardsTextView labels. Each label carries its row position as its tag, so the shared
 * Handler can map a countdown message back to a list entry, then store the remaining time or move
 * the entry to status 16 and rebind every row. A tap on a row goes to the item-click callback with
 * the bound entity; a tap on the right label goes to the second callback with the entity and
 * position.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.CountBackwardsTextView;
import com.telratra.salon.ui.base.AppConfig;

import java.util.List;

/**
 *专家的专题公用
 */
public class MyExpertTopicAdapter<T> extends RecyclerView.Adapter<MyExpertTopicAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference to the caller's list. Items that are not ExpertAdvisoryEntity still count
     * in getItemCount, but onBindViewHolder leaves their rows untouched.
     */
    List<T> mList;
    /**
     * Used for color resources and for loading the row icon.
     */
    private Activity activity;

    /**
     * Field initializers run before the constructor body, so the argument always replaces the
     * default true of sign, whatever the textual order.
     */
    public MyExpertTopicAdapter(List<T> list, Activity activity, boolean sign) {
        this.mList = list;
        this.activity = activity;
        this.sign = sign;
    }

    //专题专家sign不同需求,true专家的false专题的
    private boolean sign = true;


    /**
     * The row is inflated with a null parent, so layout params on the layout's root come from no
     * RecyclerView parent. The adapter itself is every row's click listener, which is why onClick
     * relies on the tag stored during binding.
     */
    @Override
    public MyExpertTopicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //获取view与绑定viewholder
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.forum_expert_topic_item, null);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return (mList != null) ? mList.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        // Returns the base class's value, so rows get no stable ids.
        return super.getItemId(position);
    }

    //备注：传递tag
    @Override
    public void onClick(View v) {
        // A tap before any callback is set is ignored. The tag passed on is whatever
        // onBindViewHolder last stored on the row view.
        if (mCallback != null) {
            mCallback.onItemClick(v, v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(final MyExpertTopicAdapter.ViewHolder holder, final int position) {
        T data = mList.get(position);    //数据绑定位置
        assert data != null;
        if (data instanceof ExpertAdvisoryEntity) {
            final ExpertAdvisoryEntity entity = (ExpertAdvisoryEntity) data;
            //备注：绑定数据到viewHolder
            holder.itemView.setTag(entity);
            //resetting flash data to null and then set again to ensure views recycle
            holder.title.setText("");
            holder.time.setText("");
            // The position tags let the Handler find which entry a countdown belongs to. Zeroing
            // the count time and showing both labels keeps a recycled row from inheriting the
            // previous row's countdown or hidden label.
            holder.leftStatut.setTag(position);
            holder.rightStatut.setTag(position);
            holder.leftStatut.setText("");
            holder.rightStatut.setText("");
            holder.leftStatut.setVisibility(View.VISIBLE);
            holder.rightStatut.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.leftStatut.setTextViewCountMillsTime(0);
            holder.rightStatut.setTextViewCountMillsTime(0);
            if (entity != null) {
                // The icon stays GONE unless the URL is non-null and non-empty. The full URL is
                // AppConfig.ADDRESS, a slash, then the stored path, so a path "img/a.png" loads
                // from ADDRESS + "/img/a.png".
                if (entity.getIconUrl() != null && !"".equals(entity.getIconUrl())) {
                    holder.icon.setVisibility(View.VISIBLE);
                    String url = AppConfig.ADDRESS + "/" + entity.getIconUrl();
                    Utils.dispListPhoto(url, holder.icon, activity);
                }
                holder.title.setText("" + entity.getTitle());
                if (!TextUtils.isEmpty(entity.getCreatedTime())) {
                    holder.time.setText(Utils.changeTime(entity.getCreatedTime()));
                }
                int status = entity.getStatus();


                // Branches that write fixed text first stop both labels' countdowns. Status values
                // with no branch keep the cleared state set above: empty text, both labels
                // visible, no icon change.
                if (status == 16) {
                    //咨询进行中
                    if (!this.sign) {
                        holder.rightStatut.setText("\u7acb\u5373\u54a8\u8be2 >");
                    } else {
                        holder.rightStatut.setText("\u7acb\u5373\u89e3\u7b54 >");
                    }
                    holder.leftStatut.stop();
                    holder.rightStatut.stop();
                    holder.leftStatut.setText("\u54a8\u8be2\u8fdb\u884c\u4e2d...");

                    holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.login_line));
                    holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.login_line));
                } else if (status == 4) { //显示倒计时
                    String beginTime = entity.getBeginTime();
                    String date = entity.getDate();

                    // The countdown starts only when both the begin time and the date differ from
                    // the empty literal. Otherwise the row keeps the cleared labels.
                    if (beginTime != "" && date != "") {
                        String advisoryBeginTime = Utils.replaceT(date) + " " + Utils.replaceT(beginTime);
                        // With sign true, the left label is removed and the right label counts
                        // down in light red. With sign false, the left label counts down and the
                        // right label shows fixed gray text. calculate starts from the entity's
                        // stored totalSeconds, which the Handler refreshes on each tick, so a
                        // rebind resumes from the last stored value.
                        if (this.sign) {
                            holder.leftStatut.setVisibility(View.GONE);
                            holder.rightStatut.setHandler(handler);
                            holder.rightStatut.calculate(entity.getTotalSeconds());
                            holder.rightStatut.restart();
                            holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.light_red));
                        } else {
                            holder.leftStatut.setHandler(handler);
                            holder.leftStatut.calculate(entity.getTotalSeconds());
                            holder.leftStatut.restart();
                            holder.rightStatut.setText("\u53d6\u6d88\u54a8\u8be2 >");
                            holder.leftStatut.setVisibility(View.VISIBLE);
                            holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.light_red));
                            holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.gallery_app_main_gray_color));
                        }
                    }



                } else if (status == 1) {                   //未支付
                    // With sign true this status, like 2, 5 and 8, sets nothing, so the row shows
                    // the cleared empty labels.
                    if (!this.sign) {
                        holder.leftStatut.stop();
                        holder.rightStatut.stop();
                        holder.leftStatut.setText("\u672a\u652f\u4ed8");
                        holder.rightStatut.setText("\u7acb\u5373\u652f\u4ed8 >");
                        holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                        holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.light_red));
                    }

                } else if (status == 2) {//审核中
                    if (!this.sign) {
                        holder.leftStatut.stop();
                        holder.rightStatut.stop();
                        holder.leftStatut.setText("\u5ba1\u6838\u4e2d...");
                        holder.rightStatut.setText("\u6b63\u5728\u5ba1\u6838...");
                        holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                        holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                    }


                } else if (status == 5 || status == 5) {  //草稿
                    if (!this.sign) {
                        holder.leftStatut.stop();
                        holder.rightStatut.stop();
                        holder.leftStatut.setText("\u8349\u7a3f");
                        holder.rightStatut.setText("\u5220\u9664 >");
                        holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                        holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.gallery_app_main_gray_color));
                    }


                } else if (status == 32 || status == 128) {        //已结束
                    // Status 128 hides the right label but keeps its space. Status 32 keeps it
                    // visible when sign is false and removes it when sign is true. The right text
                    // is written in every case, though it is only seen when visible.
                    if (status == 128) {
                        holder.rightStatut.setVisibility(View.INVISIBLE);
                    } else if (!this.sign) {
                        holder.rightStatut.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightStatut.setVisibility(View.GONE);
                    }

                    holder.leftStatut.stop();
                    holder.rightStatut.stop();
                    holder.leftStatut.setText("\u5df2\u7ed3\u675f");
                    holder.rightStatut.setText("\u53bb\u8bc4\u4ef7 >");
                    holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                    holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.light_red));


                } else if (status == 8) {//失败
                    if (!this.sign) {
                        holder.leftStatut.stop();
                        holder.rightStatut.stop();
                        holder.leftStatut.setText("\u5ba1\u6838\u5931\u8d25");
                        holder.rightStatut.setText("\u5220\u9664 >");
                        holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                        holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.gallery_app_main_gray_color));
                    }

                } else if (status == 512 || status == -1) {//帖子不存在
                    // The right label is removed, so only the left label's message shows.
                    holder.leftStatut.setText("\u8be5\u5e16\u5b50\u5df2\u5220\u9664\u6216\u4e0d\u5b58\u5728");
                    holder.rightStatut.setVisibility(View.GONE);
                    holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                } else if (status == 256) {//投诉
                    // The complaint flag picks which of two left texts appears; the right label is
                    // always removed for this status.
                    boolean isComplained = entity.getIsComplained();
                    holder.leftStatut.stop();
                    holder.rightStatut.stop();
                    if (isComplained) {
                        holder.leftStatut.setText("\u6295\u8bc9\u5df2\u5904\u7406");
                    } else {
                        holder.leftStatut.setText("\u6295\u8bc9\u5904\u7406\u4e2d...");
                    }

                    holder.rightStatut.setVisibility(View.GONE);
                    holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));

                } else if (status == 64) //取消
                    {
                    holder.leftStatut.stop();
                    holder.rightStatut.stop();
                    // Only the left text depends on sign; the right label's text and gray color
                    // are the same for both.
                    if (!this.sign) {
                        holder.leftStatut.setText("\u5df2\u53d6\u6d88\u54a8\u8be2");
                    } else {
                        holder.leftStatut.setText("\u5bf9\u65b9\u5df2\u53d6\u6d88\u54a8\u8be2");
                    }

                    holder.rightStatut.setText("\u5220\u9664 >");
                    holder.leftStatut.setTextColor(activity.getResources().getColor(R.color.first_tv));
                    holder.rightStatut.setTextColor(activity.getResources().getColor(R.color.gallery_app_main_gray_color));
                }

                //右侧按钮的点击交给回调处理
                holder.rightStatut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDianCallback.onLikeClick(v, entity, position);
                    }
                });
            }
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView time;
        ///由于左右两边都存在倒计时所以类型不能选择TextView，请选择CountBackwardsTextView
        CountBackwardsTextView leftStatut;
        CountBackwardsTextView rightStatut;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.left_image);
            title = (TextView) itemView.findViewById(R.id.title_tv);
            time = (TextView) itemView.findViewById(R.id.time_tv);
            leftStatut = (CountBackwardsTextView) itemView.findViewById(R.id.left_statut_tv);
            rightStatut = (CountBackwardsTextView) itemView.findViewById(R.id.right_statut_tv);
        }
    }

    public interface OnRecyclerViewItemClick<T> {
        /**
         * Receives the tapped row view and its tag, which is the ExpertAdvisoryEntity stored
         * during binding.
         */
        void onItemClick(View view, T data);

        void onUpdateList();
    }

    /**
     * Stays null until setOnRecyclerViewItemClick is called; onClick checks for that.
     */
    private OnRecyclerViewItemClick mCallback;

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callback) {
        this.mCallback = callback;
    }

    OnRecyclerViewDianZanOnclick mDianCallback;

    public interface OnRecyclerViewDianZanOnclick<T> {
        void onLikeClick(View view, T data, T position);
    }

    public void setOnRecyclerViewDianZanOnclick(OnRecyclerViewDianZanOnclick callback) {
        this.mDianCallback = callback;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * adapter. A single instance is shared by every row's countdown labels.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Copies the label's remaining count into the entity at the label's tagged
                // position, narrowing long to int. A later rebind then restarts from that value.
                // The bounds check skips positions that no longer exist in the list.
                case 2:
                    //倒计时进度回写到数据
                    CountBackwardsTextView countBackwardsTextView = (CountBackwardsTextView) msg.obj;
                    if (countBackwardsTextView != null && mList != null && mList.size() > 0) {
                        int position = (int) countBackwardsTextView.getTag();
                        if (position >= 0 && position < mList.size()) {
                            ExpertAdvisoryEntity entity = (ExpertAdvisoryEntity) mList.get(position);
                            if (entity != null) {
                                entity.setTotalSeconds((int) countBackwardsTextView.getTextViewCountMillsTime());
                            }
                        }
                    }
                    break;
                // When a countdown ends, the entity's status becomes 16 and every row is rebound.
                // For example, a row at position 3 with status 4 changes to 16, and on rebind it
                // shows the status-16 texts with both countdowns stopped.
                case 1:
                    //已经结束了需要刷新或者直接改状态
                    CountBackwardsTextView countBackwardsTextView2 = (CountBackwardsTextView) msg.obj;
                    if (countBackwardsTextView2 != null && mList != null && mList.size() > 0) {
                        int position = (int) countBackwardsTextView2.getTag();
                        if (position >= 0 && position < mList.size()) {
                            ExpertAdvisoryEntity entity = (ExpertAdvisoryEntity) mList.get(position);
                            if (entity != null) {
                                entity.setStatus(16);

                                notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };
}
