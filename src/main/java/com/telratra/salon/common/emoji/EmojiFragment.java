/*
 * Shows one page of emoji in a seven-column vertical grid. create packs the entries into the
 * arguments, onCreate unpacks them into list, and onCreateView builds the RecyclerView with a
 * fresh EmojiAdapter. Because the listener is kept in a field, it can be set before the view
 * exists.
 */
package com.telratra.salon.common.emoji;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.gallery.activity.GridSpaceItemDecoration;
import com.telratra.salon.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends BaseFragment {

    public static final String EMOJI_PASS_FLAG = "emoji";

    private RecyclerView emoji_recyclerview;
    private List<EmojiIcon> list;
    private EmojiAdapter mAdapter;
    private OnEmojiconClickedListener mOnEmojiBackCallback;

    public void setmOnEmojiBackCallback(@NonNull OnEmojiconClickedListener mOnEmojiBackCallback) {
        this.mOnEmojiBackCallback = mOnEmojiBackCallback;
        if(mAdapter==null){
            // When this is called before onCreate, list is still null, so this adapter starts
            // empty. init later replaces it with one built from the real list and the same stored
            // listener.
            mAdapter = new EmojiAdapter(list, false);
        }
        mAdapter.setmCallback(mOnEmojiBackCallback);
    }

    public OnEmojiconClickedListener getmOnEmojiBackCallback() {
        return mOnEmojiBackCallback;
    }

    public List<EmojiIcon> getList() {
        return list;
    }

    public void setList(List<EmojiIcon> list) {
        // Replaces only the field. An adapter already built keeps the list it was given.
        this.list = list;
    }

    public static EmojiFragment create(ArrayList<EmojiIcon> list) {

        EmojiFragment emojiFragment = new EmojiFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList(EMOJI_PASS_FLAG, list);
        emojiFragment.setArguments(mBundle);

        return emojiFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only if arguments were set, as create does; otherwise this line
        // throws.
        list = getArguments().getParcelableArrayList(EMOJI_PASS_FLAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.emoji_fragment, null);
        init(root);
        return root;
    }

    private void init(View root) {

        emoji_recyclerview = (RecyclerView) root.findViewById(R.id.emoji_recyclerview);

        // The span of 7 must match the 7 given to GridSpaceItemDecoration, or the spacing is
        // computed for the wrong column count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emoji_recyclerview.setLayoutManager(layoutManager);
        mAdapter = new EmojiAdapter(list, false);
        mAdapter.setmCallback(mOnEmojiBackCallback);
        emoji_recyclerview.setAdapter(mAdapter);

        // Converts 8 dp to pixels for the screen density, giving the gap between cells.
        int space = Utils.dip2px(getActivity(), 8);
        emoji_recyclerview.addItemDecoration(new GridSpaceItemDecoration(7, space, false));
    }

    @Override
    protected void lazyLoad() {

    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(EmojiIcon emojicon);

        void onEmojiconBackspaceClicked();
    }

}
