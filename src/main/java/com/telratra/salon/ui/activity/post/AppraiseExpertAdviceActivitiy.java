/*
 * Lets the user rate and review the expert consultation passed in the "advice" extra, then posts
 * the review to the server. The tab bar's submit button calls postAppraise, which checks
 * connectivity, non-empty text and a non-zero rating, then pushes a Volley POST under requestTag.
 * The Volley callbacks update the local consult record and send APPRAISED_SUCCESS or
 * APPRAISED_FAILT to MyHandler. MyHandler dismisses the loading dialog, then either closes the
 * screen or shows a retry toast. onDestroy pops the same tag from the queue manager.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppraiseExpertAdviceActivitiy extends BaseActivity {

	/**
	 * Message codes sent to mHandler; these two values are the only ones it handles.
	 */
	private static final int APPRAISED_SUCCESS = 2;
	private static final int APPRAISED_FAILT = 3;
	EditText appraise_content_et;
	private RatingBar ratingBar;
	/**
	 * Last rating reported by the rating bar. It stays 0 until the user picks a star, and
	 * postAppraise treats 0 as no rating.
	 */
	float mRatingValue = 0F;
	private RequestQueueManager requestManager;
	/**
	 * The same tag is used by push in postAppraise and pop in onDestroy.
	 */
	private final String requestTag = AppraiseExpertAdviceActivitiy.class.getSimpleName() + ".request";
	private TabBarManager mTabManager;
	/**
	 * Consultation being rated. Its AdviceId is sent to the server and its status is written to
	 * the local database.
	 */
	ExpertAdvisoryEntity mEntity;
	private Dialog mLoadDialog;
	MyHandler mHandler;
	private TextView compainEpxertTv;
	private ShakeAnimator shakeAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_appraise_exper_advice);
		init();
		addListener();

	}

	private void init() {
		// Null when the extra is missing; the submit listener then does nothing.
		mEntity = (ExpertAdvisoryEntity) getIntent().getParcelableExtra("advice");
		appraise_content_et = (EditText) findViewById(R.id.appaise_content_et);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		mTabManager = TabBarManager.create(this, 2, "评价专家");
		compainEpxertTv = (TextView) findViewById(R.id.complain_expert_tv);
		mLoadDialog = new LoadDialog().LoadProgressDialog(this);
		mHandler = new MyHandler(this);
	}

	/**
	 * Validates and submits the review; on bad input it shakes the offending view and shows a
	 * toast instead of sending. Text is checked before rating, so an empty comment with no stars
	 * shakes only the text box.
	 */
	final void postAppraise() {
		if (NetworkManager.isConnnected(this)) {
			final String text = appraise_content_et.getText().toString();
			if (Utils.isEmpty(text)) {
				shakeAnimator = ShakeAnimator.createAniamtor(appraise_content_et);
				shakeAnimator.reset(appraise_content_et);
				shakeAnimator.animate();
				ToastManger.showShort(getApplicationContext(), "评论不能为空");
			} else if (mRatingValue == 0) {
				shakeAnimator = ShakeAnimator.createAniamtor(ratingBar);
				shakeAnimator.reset(ratingBar);
				shakeAnimator.animate();
				ToastManger.showShort(getApplicationContext(), "给打个分吧.");
			} else {
				// The dialog stays up until MyHandler dismisses it on either outcome.
				mLoadDialog.show();
				// Fetched lazily, so it stays null if nothing is ever sent; onDestroy checks for
				// that.
				if (requestManager == null) {
					requestManager = RequestQueueManager.getInstance();
				}
				String url = String.format(Locale.CHINA, "%s/api/Advice/Evaluation", AppConfig.ADDRESS);

				StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 提交评价成功后，修改数据库中该咨询的状态
						DbManager.getInstance().deleConsult(Consult.create(mEntity));
						// The stored row is deleted and saved again rather than updated in place,
						// so it carries the new status.
						mEntity.setStatus(ExpertAdvisoryEntity.Finished);
						DbManager.getInstance().saveConsult(Consult.create(mEntity));
						// The result goes through mHandler, which skips UI work if the activity is
						// gone or finishing.
						mHandler.sendEmptyMessage(APPRAISED_SUCCESS);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A 401 marks the token for refresh, but every error, 401 or not, is still
						// reported as a failure.
						if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
							//Token失效
							SharedPreferenceManager.setIfUpdateToken(AppraiseExpertAdviceActivitiy.this, true);
						}
						mHandler.sendEmptyMessage(APPRAISED_FAILT);
					}
				}) {

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> headers = new HashMap<String, String>();
						// The token is read each time the request builds its headers.
						headers.put("Authorization", "bearer " + AccountManager.getToken());
						return headers;
					}

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("AdviceId", String.valueOf(mEntity.getAdviceId()));
						map.put("Content", text);
						// The cast truncates fractional ratings, e.g. 3.5 stars is sent as 3.
						map.put("Star", String.valueOf((int) mRatingValue));
						return map;
					}
				};
				requestManager.push(request, requestTag);
			}

		} else {
			ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
		}
	}

	/**
	 * Fetches the input method service once and caches it in imm for the keyboard calls below.
	 */
	final void initImm(Activity activity) {
		if (imm == null) {
			imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
	}

	private void addListener() {
		// Tapping the container opens the keyboard for the review box.
		findViewById(R.id.frame_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initImm(AppraiseExpertAdviceActivitiy.this);
				imm.showSoftInput(appraise_content_et, 0);
			}
		});

		mTabManager.getFinishTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEntity != null) {
					postAppraise();
				}
			}
		});
		mTabManager.getFinishTv().setText("提交");

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				mRatingValue = rating;
				// Caches the value for postAppraise's zero check and Star parameter.
				ratingBar.setRating(rating);
			}
		});

		compainEpxertTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppraiseExpertAdviceActivitiy.this, ComplainExpertActivity.class);
				intent.putExtra("advice", mEntity);
				startActivity(intent);
				// Finishing here means going back from the complaint screen does not return to
				// this form.
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		initImm(AppraiseExpertAdviceActivitiy.this);
		// Hides the keyboard before pausing so it does not stay open once this screen is left.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(appraise_content_et.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (requestManager != null) {
			// Pops the tag used by postAppraise's push; the null check skips this when nothing was
			// ever submitted.
			requestManager.pop(requestTag);
		}
		super.onDestroy();
	}

	static class MyHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are still queued.
		 */
		private WeakReference<AppraiseExpertAdviceActivitiy> mRef;

		public MyHandler(AppraiseExpertAdviceActivitiy activitiy) {
			mRef = new WeakReference<AppraiseExpertAdviceActivitiy>(activitiy);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops the message once the activity is collected or finishing, so no dialog or toast
			// touches a closed window.
			if (mRef == null || mRef.get() == null || mRef.get().isFinishing()) {
				return;
			}
			AppraiseExpertAdviceActivitiy activitiy = mRef.get();
			if (msg.what == APPRAISED_SUCCESS) {
				if (activitiy.mLoadDialog != null && activitiy.mLoadDialog.isShowing()) {
					activitiy.mLoadDialog.dismiss();
				}
				ToastManger.showShort(activitiy.getApplicationContext(), "评价成功,感谢您的配合!");
				//需要修改数据库
				DbManager.getInstance().deleConsult(Consult.create(activitiy.mEntity));
				// Rewrites the stored row again, so Appraised replaces the Finished status saved
				// in onResponse.
				activitiy.mEntity.setStatus(ExpertAdvisoryEntity.Appraised);
				DbManager.getInstance().saveConsult(Consult.create(activitiy.mEntity));
				// Sets the expert-topic update flag in shared preferences before the screen
				// closes.
				SharedPreferenceManager.setExpertTopicUpdate(activitiy, true);
				activitiy.finish();
			} else if (msg.what == APPRAISED_FAILT) {
				if (activitiy.mLoadDialog != null && activitiy.mLoadDialog.isShowing()) {
					activitiy.mLoadDialog.dismiss();
				}
				ToastManger.showShort(activitiy.getApplicationContext(), "请稍候在尝试,服务器繁忙!");
			}
		}
	}
}
