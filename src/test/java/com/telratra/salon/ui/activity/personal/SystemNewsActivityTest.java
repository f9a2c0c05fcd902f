package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;

import org.junit.Test;

/** "My news" on the Me tab: system messages (J43). */
public class SystemNewsActivityTest extends MeTest {

    @Test
    public void aSystemMessageOpensItsPost() {
        login("13800000003");
        SystemNewsActivity news = fromMe(R.id.my_news_rl, SystemNewsActivity.class);
        tapRowShowing(((PullToLoadView) news.findViewById(R.id.pull_follow)).getRecyclerView(), "新的病例分析上线了");
        Intent detail = started(news);
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        start(DetailPostsActivity.class, detail);
    }
}
