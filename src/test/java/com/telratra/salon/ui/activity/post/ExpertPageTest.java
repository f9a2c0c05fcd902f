/*
 * Tests the expert list and an expert's page, plus how the list copes with a lost connection. The
 * page test reaches the expert from an editor and checks cost, job, the disabled confirm button, a
 * review's stars and the introduction dialog. Two tests cut connections by pointing the default
 * ProxySelector at a refusing address and restore the old selector in finally, so later tests can
 * reach the server. One test shows that a failed first load is recovered by a pull. Another shows
 * that a load-more made offline, or lost with the connection, leaves the page counter unchanged.
 * The last binds adapter rows by hand to check that a late Glide icon does not land in a row
 * rebound to an expert without an icon.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.view.dialog.LookContentDialog;
import com.telratra.salon.ui.adapter.AdviceExpertAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Arrays;

/** The expert list and an expert's page (cost, introduction, free slots, reviews). */
public class ExpertPageTest extends ConsultTest {

    @Test
    public void theExpertPageShowsCostIntroductionSlotsAndReviews() {
        loginOnScreen(DOCTOR);
        // The editor is started directly with IS_PUBLISH_POST false instead of from the feed's
        // menu.
        PublishPostActivity editor = start(PublishPostActivity.class, new Intent().putExtra("IS_PUBLISH_POST", false));
        click(editor, R.id.advice_expert_tv);
        AdviceExpertListActivity experts = opened(editor, AdviceExpertListActivity.class);
        row((RecyclerView) experts.findViewById(R.id.recyclerView), R.id.advice_expert_name_tv, "李专家").performClick();

        ConfirmAdviceExpertTimeActivity page = opened(experts, ConfirmAdviceExpertTimeActivity.class);
        LinearLayout slots = (LinearLayout) page.findViewById(R.id.subscribe_expert_time_linearlayout);
        until(() -> slots.getChildCount() > 0);
        assertEquals("20", text(page, R.id.advice_expert_integral_tv));
        assertEquals("放射科  主任医师", text(page, R.id.advice_expert_job_tv));
        // Before any slot is checked, the confirm button in the header is disabled.
        assertFalse(page.findViewById(R.id.header_editor_tv).isEnabled());

        RecyclerView reviews = (RecyclerView) page.findViewById(R.id.comment_for_expert_service_recyclerview);
        android.view.View review = row(reviews, R.id.comment_content_tv, "讲解很清楚，受益匪浅");
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.rating_bar)).getRating(), 0f);

        click(page, R.id.advice_expert_descibe_tv);
        LookContentDialog introduction = (LookContentDialog) ShadowDialog.getLatestDialog();
        assertTrue(introduction.isShowing());
        assertEquals("个人介绍", ((TextView) introduction.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("胸部影像诊断，二十年临床经验", ((TextView) introduction.findViewById(R.id.content_et)).getText().toString());
    }

    /** Refuses every connection from now on, as when the connection is lost (calls get no HTTP answer); the selector before. */
    private static ProxySelector loseTheConnection() {
        // Returns the earlier selector, so each caller can put it back once its requests are done.
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection goes through a proxy at port 1 of the loopback address, so the app's
        // calls fail without any HTTP answer.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        return direct;
    }

    @Test
    public void afterAFirstLoadLostWithTheConnectionAPullLoadsTheExperts() throws Exception {
        loginOnScreen(DOCTOR);
        ProxySelector direct = loseTheConnection();
        AdviceExpertListActivity experts;
        try {
            experts = start(AdviceExpertListActivity.class, new Intent());
            // Lets the failing first load finish while the connection is still lost, before the
            // selector is restored.
            finishRequests();
        } finally {
            ProxySelector.setDefault(direct);
        }
        experts.mPullToLoadView.initLoad();   // the refresh a pull gives
        // The expert's row only appears if the pull's reload, made with the connection back,
        // succeeds.
        row((RecyclerView) experts.findViewById(R.id.recyclerView), R.id.advice_expert_name_tv, "李专家");
    }

    @Test
    public void aLoadMoreOfflineOrLostWithTheConnectionAsksForTheSamePageNextTime() throws Exception {
        loginOnScreen(DOCTOR);
        AdviceExpertListActivity experts = start(AdviceExpertListActivity.class, new Intent());
        RecyclerView list = (RecyclerView) experts.findViewById(R.id.recyclerView);
        row(list, R.id.advice_expert_name_tv, "李专家");
        // A height of 60 keeps the list short, so a scroll of one pixel reaches its end and
        // triggers a load-more.
        layout(list, 1080, 60);
        experts.isLoadAll = false;   // as when the server has more than a page of experts
        experts.mPullToLoadView.setLoadMoreEnabled(true);
        ConnectivityManager cm = experts.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the app see itself offline; the real network info is
        // kept to restore it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        list.scrollBy(0, 1);
        // An offline load-more must not advance the page counter.
        assertEquals(1, experts.mCurPage);
        shadowOf(cm).setActiveNetworkInfo(online);
        ProxySelector direct = loseTheConnection();
        try {
            // Online again but with every connection refused, the load-more request is sent and
            // fails.
            list.scrollBy(0, 1);
            finishRequests();
        } finally {
            ProxySelector.setDefault(direct);
        }
        // The counter is still 1, so the next load-more asks for the same page again.
        assertEquals(1, experts.mCurPage);
    }

    @Test
    public void aRowReboundToAnExpertWithoutAnIconKeepsTheDefaultHeadWhenTheOtherIconArrives() {
        ExpertEntity withIcon = new ExpertEntity();
        withIcon.setIconUrl(server.url() + "/static/" + System.nanoTime() + ".png");   // not yet in Glide's caches
        RecyclerView.Adapter adapter = new AdviceExpertAdapter(Arrays.asList(withIcon, new ExpertEntity()),
                start(AdviceExpertListActivity.class, new Intent()));
        // Two holders are created, so one can be rebound while the other receives the icon.
        RecyclerView.ViewHolder row = adapter.createViewHolder(null, 0), other = adapter.createViewHolder(null, 0);
        // Binding the row to the expert with an icon starts a Glide load, and rebinding it at once
        // to the iconless expert must drop that load.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(other, 0);   // shows when the icon has come
        until(() -> ((ImageView) other.itemView.findViewById(R.id.advice_expert_icon_iv)).getDrawable() instanceof GlideBitmapDrawable);
        // The rebound row must still show the default head after the icon has reached the other
        // row.
        assertFalse(((ImageView) row.itemView.findViewById(R.id.advice_expert_icon_iv)).getDrawable() instanceof GlideBitmapDrawable);
    }
}
