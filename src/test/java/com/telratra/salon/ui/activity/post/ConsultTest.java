package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.topic.MyExpertTopicFragment;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Expert consultation as users do it: signing in on the login screen, the Me tab, the feed's
 * publish button. Consultations a test only starts from are made over the server's API with the
 * signed-in user's token, as another client of the same account would.
 */
public abstract class ConsultTest extends AppTest {

    /** Slots handed out in this class loader; the server keeps its state as long. */
    private static final Set<Long> usedSlots = new HashSet<>();

    /** The Me tab, once it has the points and the verification state. */
    protected static void me(MainActivity main) {
        click(main, R.id.main_tab_me_tv);
        until(() -> main.findViewById(R.id.my_post_rl) != null
                && SharedPreferenceManager.getUserPersonalStatus(main).get("status") != -1);
    }

    /** The feed's publish button, then the menu's expert consultation entry. */
    protected static void askFromTheFeed(MainActivity main) {
        click(main, R.id.main_tab_home_tv);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.home_create_poster_fab);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.opinion).performClick();
    }

    /** The consultation editor from the feed (Me first, for the verification state), with a title and a question. */
    protected static PublishPostActivity consultationEditor(MainActivity main, String title) {
        me(main);
        askFromTheFeed(main);
        PublishPostActivity editor = opened(main, PublishPostActivity.class);
        ((EditText) editor.findViewById(R.id.publish_title_et)).setText(title);
        RecyclerView blocks = (RecyclerView) editor.findViewById(R.id.rich_editor_recyclerview);
        layout(blocks, 1080, 6000);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.publish_content_et)).setText("右上肺8mm磨玻璃结节，如何随访？");
        return editor;
    }

    /** The editor's expert and time picker: 李专家, then the given slot, confirmed. */
    protected static void chooseExpertAndSlot(PublishPostActivity editor, long slot) {
        click(editor, R.id.advice_expert_tv);
        AdviceExpertListActivity experts = opened(editor, AdviceExpertListActivity.class);
        row((RecyclerView) experts.findViewById(R.id.recyclerView), R.id.advice_expert_name_tv, "李专家").performClick();
        ConfirmAdviceExpertTimeActivity expert = opened(experts, ConfirmAdviceExpertTimeActivity.class);
        LinearLayout slots = (LinearLayout) expert.findViewById(R.id.subscribe_expert_time_linearlayout);
        until(() -> slots.getChildCount() > 0);
        for (int i = 0; i < expert.mTimeList.size(); i++) {
            if (expert.mTimeList.get(i).getTimeId() == slot) {
                ((CheckBox) slots.getChildAt(i).findViewById(R.id.choose_subscribe_time_cb)).setChecked(true);
            }
        }
        click(expert, R.id.header_editor_tv);
        back(experts, expert);
        back(editor, experts);
    }

    /** Me, then my posts; the list of the expert consultation tab. */
    protected static RecyclerView myConsultations(MainActivity main) {
        me(main);
        main.findViewById(R.id.my_post_rl).performClick();
        MyTopicActivity topics = opened(main, MyTopicActivity.class);
        ((ViewPager) topics.findViewById(R.id.detail_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : topics.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyExpertTopicFragment) return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no expert tab");
    }

    /** A new unpaid consultation of the user, then its pay button in my consultations. */
    protected static ConfirmPayIntegralActivity payScreen(String phone, String title) {
        MainActivity main = loginOnScreen(phone);
        ask(title);
        RecyclerView list = myConsultations(main);
        View row = row(list, R.id.title_tv, title);
        assertEquals("立即支付 >", ((TextView) row.findViewById(R.id.right_statut_tv)).getText().toString());
        row.findViewById(R.id.right_statut_tv).performClick();
        return opened((Activity) list.getContext(), ConfirmPayIntegralActivity.class);
    }

    /** The screen of that type the given one starts (now or once an answer is in), shown. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return start(type, found[0]);
    }

    /** The shown row of a list whose view with the given id has the given text. */
    protected static View row(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        until(() -> {
            layout(list, 1080, 6000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tv = (TextView) list.getChildAt(i).findViewById(id);
                if (tv != null && text.equals(tv.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // ---------------------------------------------------------------- the server's API

    /** Calls the server as the signed-in user; the answer's JSON. */
    protected static JsonElement api(String method, String path, String form) {
        return new JsonParser().parse(call(method, path, form));
    }

    protected static long expertId(String name) {
        for (JsonElement e : api("GET", "/api/advice/Expert?pageIndex=1&pageSize=20", null).getAsJsonObject().getAsJsonArray("Experts")) {
            if (name.equals(e.getAsJsonObject().get("UserName").getAsString())) return e.getAsJsonObject().get("UserId").getAsLong();
        }
        throw new AssertionError("no expert " + name);
    }

    /** A free slot of the expert, beginning in an hour or later, that no other test has taken. */
    protected static long freeSlot(long expertId) {
        JsonArray slots = api("GET", "/api/Advice/Times?userId=" + expertId + "&gap=20", null).getAsJsonObject().getAsJsonArray("Appointments");
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3600_000L));
        for (JsonElement e : slots) {
            JsonObject slot = e.getAsJsonObject();
            String begin = slot.get("Date").getAsString().split("T")[0] + " " + slot.get("BeginTime").getAsString();
            long id = slot.get("TimeId").getAsLong();
            if (!slot.get("IsAdvice").getAsBoolean() && begin.compareTo(later) > 0 && usedSlots.add(id)) return id;
        }
        throw new AssertionError("no free slot");
    }

    /** The signed-in user's consultation with the title, as the server lists it. */
    protected static JsonObject advice(String title) {
        for (JsonElement e : api("GET", "/api/Advice/List?type=1&pageIndex=1&pageSize=100", null).getAsJsonObject().getAsJsonArray("ExpertAdviceList")) {
            if (title.equals(e.getAsJsonObject().get("Title").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A consultation of the signed-in user with 李专家, unpaid; its id. */
    protected static long ask(String title) {
        try {
            long expert = expertId("李专家");
            String content = "[{\"Content\":\"" + title + "，请专家指导\",\"Type\":1,\"Order\":0}]";
            api("POST", "/api/Advice", "Title=" + URLEncoder.encode(title, "UTF-8") + "&Content=" + URLEncoder.encode(content, "UTF-8")
                    + "&ExpertId=" + expert + "&TimeId=" + freeSlot(expert));
            return advice(title).get("AdviceId").getAsLong();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A consultation of the signed-in user with 李专家, paid (in review); its id. */
    protected static long askAndPay(String title) {
        long id = ask(title);
        api("POST", "/api/Advice/Pay?adviceId=" + id + "&timeId=-1&expertId=-1", "");
        return id;
    }
}
