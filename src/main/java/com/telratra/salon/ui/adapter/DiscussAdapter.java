/*
 * Shows comment threads as cards: each card carries one top reply (avatar, name, time, like count,
 * text) and, below it, that reply's child replies rebuilt as tappable text rows. A tap on a card,
 * or on a child row's text, goes to the reply dialog given through setReplyCommentDialog. A tap on
 * the like count passes its checks and then goes to the callback's sendPostCommentLike. The list
 * can be replaced, shortened or reduced after construction, and none of these calls notify, so the
 * caller must notify the RecyclerView afterwards.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.emoji.EmojiIconHandler;
import com.telratra.salon.common.emoji.EmojiIconTextview;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.entity.CommentList;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.PortContentClick;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.pop.ReplyCommentDialog;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends RecyclerView.Adapter<DiscussAdapter.ViewHolder> {
	/**
	 * Supplies resources, toasts and the context for starting profile screens.
	 */
	Activity baseActivity;
	/**
	 * May be null; getItemCount then reports zero rows.
	 */
	private List<CommentsEntity> list;
	/**
	 * Inflates the nested child-reply rows, while each card itself is inflated from the parent's
	 * context.
	 */
	private LayoutInflater inflater;
	OnItemCallback mCallback;
	ReplyCommentDialog mReplyCommentDialog;

	/**
	 * Optional: while it is null, card taps do nothing and child rows get a null dialog.
	 */
	public void setReplyCommentDialog(ReplyCommentDialog replyCommentDialog) {
		mReplyCommentDialog = replyCommentDialog;
	}

	public interface OnItemCallback {
		/**
		 * This is the only callback method the adapter calls. The view passed in already carries
		 * the tag set on tap, and while that tag stays set, further taps on that view send
		 * nothing.
		 */
		void sendPostCommentLike(CommentsEntity tag, int position, TextView view);

		// The older screens' callbacks (CaseAnalysisActivity, CourseOfStudyActivity); this adapter
		// does not call them.
		default void onItemClickListener(int pos, int parentPos) {
		}

		default void onMainLongClick(int mainPos) {
		}

		default void onReplyClickListener(int mainPos) {
		}

		default void onReplyLongClick(int mainPos, int childPos) {
		}

		default void likeForComment(int parentId, boolean flag, int position) {
		}

		default void replyForComment(int parentId, String userName, int position) {
		}

		default void delForComment(String url, int position) {
		}
	}

	public void setCallback(OnItemCallback mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Same effect as setCallback.
	 */
	public void setOnItemCallback(OnItemCallback callback) {
		setCallback(callback);
	}

	public DiscussAdapter(List<CommentsEntity> list, Activity baseActivity) {
		this.list = list;
		this.baseActivity = baseActivity;
		inflater = LayoutInflater.from(baseActivity);
	}

	/** The older screens' form (CourseOfStudyActivity). */
	public DiscussAdapter(Activity baseActivity, List<CommentsEntity> list) {
		this(list, baseActivity);
	}

	/**
	 * The older screens' form (CaseAnalysisActivity): the rows come later through setData. The post
	 * id and the caller's name are not used here.
	 */
	public DiscussAdapter(Activity baseActivity, int postId, String tag, OnItemCallback callback) {
		// The cast picks the (List, Activity) constructor, so the adapter starts with no rows
		// until setData is called.
		this((List<CommentsEntity>) null, baseActivity);
		setCallback(callback);
	}

	public void setData(CommentList data) {
		// Null data, or a list without comments, leaves the adapter empty.
		this.list = data != null ? data.getComments() : null;
	}

	/** Keeps only the first count rows. */
	public void setItemCount(int count) {
		if (list != null) {
			// The copy detaches the list from the caller's, so later removals touch only the copy.
			// For example, 5 rows with count 3 keeps rows 0 to 2, and a count above the size keeps
			// every row.
			list = new ArrayList<>(list.subList(0, Math.min(count, list.size())));
		}
	}

	/** Drops the row at position; the caller then notifies its removal. */
	public void setDelPostion(int position) {
		// Removes from whatever list is current, which is the caller's own list unless
		// setItemCount or setData replaced it.
		list.remove(position);
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.reply_discuss_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final CommentsEntity entity = list.get(position);
		assert (entity != null);

		// The dialog gets the position from this bind, whereas the like handler reads
		// getAdapterPosition at tap time.
		holder.reply_item_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mReplyCommentDialog != null) {
					mReplyCommentDialog.show(entity, false);
					mReplyCommentDialog.setReplyHintContent(String.format("回复%s", Utils.showName(entity.getTopReplies().getAuthor().getName())));
					mReplyCommentDialog.setPosition(position);
				}
			}
		});

		// Views are recycled, so the enabled state is reset before an agreed reply disables it
		// again.
		holder.like_count_tv.setEnabled(true);
		if (entity.getTopReplies().isIsAgreed()) {
			holder.like_count_tv.setEnabled(false);

			Utils.setCompoundDrawables(holder.like_count_tv, R.drawable.list_zambia_sel,
					baseActivity.getApplication().getResources());
		} else {
			Utils.setCompoundDrawables(holder.like_count_tv, R.drawable.list_zambia_nor,
					baseActivity.getApplication().getResources());
		}
		holder.like_count_tv.setText(String.valueOf(entity.getTopReplies().getAgreeCount()));
		if (!Utils.isEmpty(entity.getTopReplies().getContent())) {
			String content = entity.getTopReplies().getContent();
			// Strips every CR and LF so the text stays on one run, so "a\r\nb" becomes "ab".
			content = content.replaceAll("[\\n\\r]*", "");
			holder.content_tv.setText(content);
		} else {
			holder.content_tv.setText("");
		}
		if (!Utils.isEmpty(entity.getTopReplies().getCreateTime())) {
			holder.publish_time_tv.setText(Utils.changeTime(entity.getTopReplies().getCreateTime()));
		} else {
			holder.publish_time_tv.setText("");
		}

		holder.like_count_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A like is sent only if three checks pass: the reply is not already agreed, it is
				// not by the signed-in account, and the network is up.
				if (!entity.getTopReplies().isIsAgreed()) {
					String authorId = String.valueOf(entity.getTopReplies().getAuthor().getId());
					// The author and account ids are compared as strings.
					if (!(String.valueOf(DbManager.getInstance().getAccount().getId())).equals(authorId)) {
						if (NetworkManager.isConnnected(baseActivity)) {
							// the tag marks a like request that is already under way
							if (view.getTag() == null) {
								// The tag blocks repeat requests from this view, and this adapter
								// never clears it.
								view.setTag((byte) 67);
								if (mCallback != null) {
									mCallback.sendPostCommentLike(entity, holder.getAdapterPosition(), (TextView) view);
								}
							}
						} else {
							ToastManger.showShort(baseActivity.getApplicationContext(), R.string.network_connection_error);
						}
					} else {
						ToastManger.showShort(baseActivity.getApplicationContext(), "不能给自己评论点赞");
					}

				}

			}
		});
		// The icon, the name and their tap handlers are set only when the top reply has an author.
		if (entity.getTopReplies().getAuthor() != null) {
			if (!Utils.isEmpty(entity.getTopReplies().getAuthor().getIconUrl())) {
				Utils.dispDiscussHeaderIcon(entity.getTopReplies().getAuthor().getIconUrl(), holder.icon_iv,
						baseActivity);
			} else {
				// Cancels a load still running for the row's previous author, so it cannot land later.
				Glide.clear(holder.icon_iv);
				holder.icon_iv.setImageResource(R.drawable.user_head_male);
			}
			holder.icon_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPersonalInfoActivity(entity);
				}
			});
			if (!Utils.isEmpty(entity.getTopReplies().getAuthor().getName())) {
				holder.author_name_tv.setText(Utils.showName(entity.getTopReplies().getAuthor().getName()));
			} else {
				// An author with no name is shown under the signed-in account's name.
				holder.author_name_tv.setText(Utils.showName(DbManager.getInstance().getAccount().getName() + ""));
			}
			holder.author_name_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPersonalInfoActivity(entity);
				}
			});
		}

		// Each bind rebuilds the nested rows from scratch, and removeAllViews drops those left
		// from the card's previous use.
		if (entity.getChildren() != null && !entity.getChildren().isEmpty()) {
			final List<ChildrenEntity> children = entity.getChildren();

			holder.reply_layout.setVisibility(View.VISIBLE);
			holder.reply_layout.removeAllViews();
			for (int i = 0; i < children.size(); i++) {

				final ChildrenEntity child = children.get(i);

				// the reply this child answers: an earlier child, or else the top reply
				ChildrenEntity lastChild = null;
				int parent = child.getParent();
				// With top id 10 and children A(11, parent 10), B(12, parent 11), C(13, parent
				// 99), A maps to the top reply, B to A, and C to the top reply. Only earlier
				// children are searched, so a parent listed later also falls back to the top
				// reply.
				if (parent != entity.getTopReplies().getId()) {
					for (int j = 0; j < i; j++) {
						lastChild = entity.getChildren().get(j);
						if (parent == lastChild.getId()) {
							break;
						} else {
							lastChild = null;
						}
					}

					if (lastChild == null) {
						lastChild = new ChildrenEntity();
						lastChild.setId(entity.getTopReplies().getId());
						lastChild.setContent(entity.getTopReplies().getContent());
						lastChild.setAuthor(entity.getTopReplies().getAuthor());
					}
				} else {
					lastChild = new ChildrenEntity();
					lastChild.setId(entity.getTopReplies().getId());
					lastChild.setContent(entity.getTopReplies().getContent());
					lastChild.setAuthor(entity.getTopReplies().getAuthor());
				}

				// A failure while building one child row is printed and only that row is skipped,
				// while the loop goes on with the rest.
				try {
					View itemView = inflater.inflate(R.layout.reply_item, holder.reply_layout, false);
					EmojiIconTextview content = (EmojiIconTextview) itemView
							.findViewById(R.id.reply_discuss_content_tv);


					String sender = child.getAuthor().getName();
					if (Utils.isEmpty(sender)) {
						// A sender with no name is shown under the signed-in account's name.
						sender = DbManager.getInstance().getAccount().getName();
					}
					String s = Utils.showName(sender) + "回复";
					if (!Utils.isEmpty(s)) {
						s = s.replaceAll("[\\n\\r]*", "");
					}
					SpannableString ss = new SpannableString(s);
					// The span ends 2 chars before the end so it covers only the name, not the
					// trailing "回复": if showName gives "Ann", then "Ann回复" spans 0..3.
					ss.setSpan(new PortContentClick(child, baseActivity, 21, null), 0, s.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


					String recName = "@" + Utils.showName(lastChild.getAuthor().getName()) + ": ";
					if (!Utils.isEmpty(recName)) {
						recName = recName.replaceAll("[\\n\\r]*", "");
					}

					SpannableString rec = new SpannableString(recName);
					// The span skips the leading "@" and the trailing ": ", so "@Bo: " (length 5)
					// spans 1..3, that is "Bo".
					rec.setSpan(new PortContentClick(lastChild, baseActivity, 21, null), 1, recName.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					String ms = child.getContent();
					if (!Utils.isEmpty(ms)) {
						ms = ms.replaceAll("[\\n\\r]*", "");
					}
					// Emoji are drawn at the row's own text size.
					int textSize = (int) content.getTextSize();
					SpannableStringBuilder builder = new SpannableStringBuilder(ms);
					EmojiIconHandler.addEmojis(baseActivity, builder, textSize,
							1, textSize, 0, builder.length(), false);

					String hint = String.format("回复%s", Utils.showName(child.getAuthor().getName()));
					if (!Utils.isEmpty(hint)) {
						hint = hint.replaceAll("[\\n\\r]*", "");
					}
					// The message span opens the reply dialog with a hint naming this child's
					// author and with the card's position.
					PortContentClick clickableSpan = new PortContentClick(child, baseActivity, 20, hint, position);
					clickableSpan.setReplyCommentDialog(mReplyCommentDialog);
					builder.setSpan(clickableSpan, 0, ms.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


					// Builds the line as sender name, then "@recipient: ", then the message.
					content.append(ss);
					content.append(rec);
					content.append(builder);
					// Lets the text view pass taps on to its click spans.
					content.setMovementMethod(LinkMovementMethod.getInstance());
					holder.reply_layout.addView(itemView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		} else {
			// Cards without children hide the reply area that a recycled card may still show.
			if (holder.reply_layout.getVisibility() == View.VISIBLE) {
				holder.reply_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens MyInfoActivity for the signed-in account's own reply, and otherwise opens
	 * FriendInfoActivity with the author id as a string plus the type that
	 * Utils.GetExpertListFriendId computes from the parsed id.
	 */
	final void toPersonalInfoActivity(CommentsEntity entity) {
		String authorId = String.valueOf(entity.getTopReplies().getAuthor().getId());
		if (!(String.valueOf(DbManager.getInstance().getAccount().getId())).equals(authorId)) {
			int type = Utils.GetExpertListFriendId(Long.valueOf(authorId));
			Intent intent = new Intent(baseActivity, FriendInfoActivity.class);
			intent.putExtra("friendsId", authorId);
			intent.putExtra("type", type);
			baseActivity.startActivity(intent);
		} else {
			baseActivity.startActivity(new Intent(baseActivity, MyInfoActivity.class));
		}
	}

	/**
	 * Looks up each card's views once so that binds can reuse them.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		CardView reply_item_root;
		RoundImageView icon_iv;
		TextView author_name_tv;
		TextView publish_time_tv;
		/**
		 * Public, so code outside the adapter can reach the like view.
		 */
		public TextView like_count_tv;
		EmojiIconTextview content_tv;

		LinearLayout reply_layout;

		ViewHolder(View itemView) {
			super(itemView);
			this.reply_item_root = (CardView) itemView.findViewById(R.id.reply_item_root);
			this.icon_iv = (RoundImageView) itemView
					.findViewById(R.id.comment_author_icon_iv);
			this.author_name_tv = (TextView) itemView
					.findViewById(R.id.comment_author_name_tv);
			this.publish_time_tv = (TextView) itemView
					.findViewById(R.id.comment_publish_time_tv);
			this.like_count_tv = (TextView) itemView
					.findViewById(R.id.comment_like_count_tv);
			this.content_tv = (EmojiIconTextview) itemView
					.findViewById(R.id.comment_content_tv);

			this.reply_layout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
		}

	}


}
