/*
 * Shows one consultation, first from the ExpertAdvisoryEntity passed in and then from the server.
 * onCreate fills the title, person, time, state and content views from that entity. When online,
 * it asks ExpertRequest for the post body and, if needed, the expert's name. MyHandler brings each
 * answer back to the main thread. There it either replaces the title and content or sets the
 * person row. onDestroy cancels the request and clears queued messages, so no answer reaches a
 * destroyed screen.
 */
package com.telratra.salon.ui.activity.personal.topic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.ui.activity.personal.data.ExpertRequest;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

/**
 * One consultation: title, the other party, the appointed time, the state, and the question's
 * text and pictures. Extras: "entity" (ExpertAdvisoryEntity), "isExpert" (true when the other
 * party is the expert, i.e. the asker is looking; false for the expert's own inbox).
 * The stored summary is shown first; the post body (ExpertRequest.getExpetrTopicRequest) replaces
 * it when it arrives.
 */
public class ExpertTopicDetailsActivity extends BaseActivity {

    /**
     * Page name reported to MobclickAgent; onResume starts it and onPause ends it, so the two
     * calls stay paired.
     */
    private final String mPageName = "ExpertTopicDetailsActivity";
    private TabBarManager tabBarManager;
    private TextView topic_title_tv, topic_person_tv, topic_time_tv, topic_status_tv;
    private LinearLayout topic_content_ll;
    ExpertAdvisoryEntity mEntity;
    /**
     * Chooses which of the entity's two names is shown and its label, and gates the expert-name
     * lookup.
     */
    boolean isExpert;
    ExpertRequest request;
    /**
     * Receives both network answers; created before the null-entity return so onDestroy always
     * finds it.
     */
    MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_topic_details);
        tabBarManager = TabBarManager.create(this, TabBarManager.JUST_HAS_TOOLBAR_TYPE, "咨询详情");
        topic_title_tv = (TextView) findViewById(R.id.topic_title_tv);
        topic_person_tv = (TextView) findViewById(R.id.topic_person_tv);
        topic_time_tv = (TextView) findViewById(R.id.topic_time_tv);
        topic_status_tv = (TextView) findViewById(R.id.topic_status_tv);
        topic_content_ll = (LinearLayout) findViewById(R.id.topic_content_ll);

        mEntity = getIntent().getParcelableExtra("entity");
        isExpert = getIntent().getBooleanExtra("isExpert", false);
        mHandler = new MyHandler(this);
        request = new ExpertRequest();
        // With no entity the layout stays empty and no request is sent.
        if (mEntity == null) {
            return;
        }
        topic_title_tv.setText(Utils.isEmpty(mEntity.getTitle()) ? "" : mEntity.getTitle());
        setPersonName(isExpert ? mEntity.getExpertName() : mEntity.getAdviceName());
        topic_time_tv.setText(Utils.getJoinTime(mEntity.getDate(), mEntity.getBeginTime(), mEntity.getEndDate()));
        topic_status_tv.setText(getStatusText(mEntity));
        // The stored summary uses the same JSON item list as the post body, so the screen has
        // content before the network answers.
        showContent(mEntity.getSummary());

        // Offline, the summary is all that is shown; nothing is retried later.
        if (NetworkManager.isConnnected(this)) {
            // A post id of 0 or below means there is no post to fetch.
            if (mEntity.getPostId() > 0) {
                request.getExpetrTopicRequest(mHandler, mEntity.getPostId());
            }
            // The name is fetched only on the asker's side and only when the stored expert name is
            // empty; the answer ends in setPersonName.
            if (isExpert && Utils.isEmpty(mEntity.getExpertName())) {
                request.getExpetrtTopicNameRequest(mHandler, mEntity.getExpertId());
            }
        }
    }

    /**
     * Called from onCreate and from MyHandler; an empty name hides the row instead of showing a
     * bare label.
     */
    final void setPersonName(String name) {
        if (Utils.isEmpty(name)) {
            topic_person_tv.setVisibility(View.GONE);
            return;
        }
        topic_person_tv.setVisibility(View.VISIBLE);
        topic_person_tv.setText((isExpert ? "咨询专家：" : "咨询人：") + Utils.showName(name));
    }

    /**
     * Finished and Appraised share one label, Complained splits on whether the complaint was
     * handled, and any other status falls to the default text.
     */
    private static String getStatusText(ExpertAdvisoryEntity entity) {
        switch (entity.getStatus()) {
            case ExpertAdvisoryEntity.Normal:
                return "未支付";
            case ExpertAdvisoryEntity.Paid:
                return "审核中...";
            case ExpertAdvisoryEntity.Checked:
                return "等待咨询";
            case ExpertAdvisoryEntity.Draft:
                return "草稿";
            case ExpertAdvisoryEntity.Rejected:
                return "审核失败";
            case ExpertAdvisoryEntity.Serviced:
                return "咨询进行中...";
            case ExpertAdvisoryEntity.Finished:
            case ExpertAdvisoryEntity.Appraised:
                return "已结束";
            case ExpertAdvisoryEntity.Refunded:
                return "已取消咨询";
            case ExpertAdvisoryEntity.Complained:
                return entity.getIsComplained() ? "投诉已处理" : "投诉处理中...";
            default:
                return "该帖子已删除或不存在";
        }
    }

    /**
     * Shows the question's items ([{Content, Type 1 text | 2 picture, Order}] as JSON text) in
     * their order: a TextView per text, an ImageView per picture.
     */
    final void showContent(String content) {
        // Empty content leaves whatever is already shown.
        if (Utils.isEmpty(content)) {
            return;
        }
        List<EditData> items;
        // Malformed JSON is caught and returns before any view is removed, so a bad post body
        // keeps the summary on screen.
        try {
            Type type = new TypeToken<List<EditData>>() {
            }.getType();
            items = new Gson().fromJson(content, type);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (items == null) {
            return;
        }
        // Old views are cleared only after a successful parse, so the post body replaces the
        // summary rather than adding to it.
        topic_content_ll.removeAllViews();
        for (EditData data : items) {
            // Null items and items with empty content are skipped without leaving a gap.
            if (data == null || Utils.isEmpty(data.getContent())) {
                continue;
            }
            // Any type other than PHOTO_TYPE is drawn as text.
            if (data.getType() == EditData.PHOTO_TYPE) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 200));
                // Each picture is full width, 200dp tall and cropped to fill, with 8dp above it.
                params.setMargins(0, Utils.dip2px(this, 8), 0, 0);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = data.getContent();
                // Paths starting "/stor" load from local storage, and "http…" URLs load as they
                // are. Any other value is treated as relative to the server, e.g. "/img/a.jpg"
                // becomes AppConfig.ADDRESS + "/img/a.jpg".
                if (url.startsWith("/stor")) {
                    Utils.dispListPhotoFromLocal(url, imageView, this);
                } else {
                    Utils.dispCasePhoto(url.startsWith("http") ? url : AppConfig.ADDRESS + url, imageView, this);
                }
                topic_content_ll.addView(imageView);
            } else {
                TextView textView = new TextView(this);
                textView.setText(data.getContent());
                textView.setTextColor(getResources().getColor(R.color.first_tv));
                textView.setTextSize(16);
                textView.setPadding(0, Utils.dip2px(this, 8), 0, 0);
                topic_content_ll.addView(textView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first and then removing queued messages means neither an in-flight nor an
        // already posted answer touches the views after this point.
        if (request != null) {
            request.cancelRequest();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly; answers after the screen is gone are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<ExpertTopicDetailsActivity> mRef;

        MyHandler(ExpertTopicDetailsActivity activity) {
            mRef = new WeakReference<ExpertTopicDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the answer when the activity was collected or is finishing.
            if (mRef == null || mRef.get() == null || mRef.get().isFinishing()) {
                return;
            }
            ExpertTopicDetailsActivity activity = mRef.get();
            switch (msg.what) {
                case ExpertRequest.GET_POST_DETAILS_SUCESS:
                    // The title is replaced only when the post has one, and the content goes
                    // through showContent, so an unparsable body keeps the summary.
                    ForumDetailInfo info = (ForumDetailInfo) msg.obj;
                    if (!Utils.isEmpty(info.getTitle())) {
                        activity.topic_title_tv.setText(info.getTitle());
                    }
                    activity.showContent(info.getContent());
                    break;
                case ExpertRequest.GET_EXPERT_NAME_SUCEESS:
                    // The looked-up name goes through setPersonName, which hides the row again if
                    // the name is empty.
                    ExpertEntity expert = (ExpertEntity) msg.obj;
                    activity.setPersonName(expert.getUserName());
                    break;
                default:
                    break;
            }
        }
    }
}
