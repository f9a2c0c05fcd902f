package com.telratra.salon.ui.activity.home.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.VideoListEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.ui.adapter.VideoPlayListAdapter;
import com.telratra.salon.ui.base.AppConfig;

import java.util.ArrayList;

/**
 * A tab of the video course screen. Built by addVideoListEntity it is the "目录" tab, the lesson
 * list: a tap asks CoursesVideoPlayActivity.playVideocall to play that lesson. Built with new it
 * is the "课程信息" tab, which shows the post page of the course once switchDate reaches it.
 */
public class CoursesVideoFragment extends Fragment {

    /**
     * The lesson playing, shared with the screen's full-screen lesson list.
     */
    public static int oldVideoPosition = 0;

    private ArrayList<VideoListEntity> mList;
    private VideoPlayListAdapter mAdapter;
    private LinearLayout video_list_ll;
    private WebView info_webview;
    private int mPostId = -1;
    private boolean isInfoLoaded = false;

    /**
     * The fragment keeps its own copy of the list: the screen clears its list before refilling it
     * from addVideoLeftList.
     */
    public static CoursesVideoFragment addVideoListEntity(ArrayList<VideoListEntity> list) {
        CoursesVideoFragment fragment = new CoursesVideoFragment();
        fragment.mList = new ArrayList<>(list);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_courses_video, container, false);
        video_list_ll = (LinearLayout) root.findViewById(R.id.courses_video_list_ll);
        info_webview = (WebView) root.findViewById(R.id.courses_info_webview);
        if (mList != null) {
            info_webview.setVisibility(View.GONE);
            mAdapter = new VideoPlayListAdapter(getActivity(), mList, R.layout.courses_video_item);
            mAdapter.setPlayPosition(oldVideoPosition);
            showList();
        } else {
            video_list_ll.setVisibility(View.GONE);
            if (mPostId != -1) {
                loadInfo();
            }
        }
        return root;
    }

    /**
     * The rows go into a LinearLayout, not a ListView: the pager above measures its pages at
     * their full height.
     */
    private void showList() {
        video_list_ll.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View item = mAdapter.getView(i, null, video_list_ll);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CoursesVideoPlayActivity.playVideocall != null) {
                        CoursesVideoPlayActivity.playVideocall.playVideoCallback(mList.get(position).getUri(), position, true, mList);
                    }
                    updateVideoList(position);
                    oldVideoPosition = position;
                }
            });
            video_list_ll.addView(item);
        }
    }

    private void loadInfo() {
        isInfoLoaded = true;
        info_webview.loadUrl(String.format("%s/post/index?postid=%d&userid=%d",
                AppConfig.OTHER_ADDRESS, mPostId, AccountManager.getUserId()));
    }

    /**
     * Marks the lesson at position as the one playing.
     */
    public void updateVideoList(int position) {
        if (mAdapter != null) {
            mAdapter.setPlayPosition(position);
            showList();
        }
    }

    /**
     * Marks the first lesson as playing, for the play button.
     */
    public void showFristVideo() {
        oldVideoPosition = 0;
        updateVideoList(0);
    }

    /**
     * Hands the lesson list back to the screen (for its full-screen list) and re-marks the lesson
     * playing; the screen calls it when it comes back to the front.
     */
    public void addVideoLeftList() {
        if (CoursesVideoPlayActivity.playVideocall != null && mList != null) {
            CoursesVideoPlayActivity.playVideocall.playVideoCallback(null, oldVideoPosition, false, mList);
        }
        updateVideoList(oldVideoPosition);
    }

    /**
     * Called when the tab at position is chosen: the lesson list re-marks the lesson playing, the
     * course information tab loads the page of post postId the first time.
     */
    public void switchDate(int position, int postId) {
        if (mList != null) {
            updateVideoList(oldVideoPosition);
        } else {
            mPostId = postId;
            if (info_webview != null && !isInfoLoaded) {
                loadInfo();
            }
        }
    }

    public interface VideoPlayFragmentCall {
        void playVideoCallback(String uri, int position, boolean isPlay, ArrayList<VideoListEntity> list);
    }
}
