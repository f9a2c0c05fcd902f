package com.telratra.salon.ui.base;

import android.support.v4.app.Fragment;

/**
 * Lazy-loading base of the app's fragments: isVisible follows setUserVisibleHint (called by the
 * ViewPager adapters), and lazyLoad runs each time the fragment becomes visible. Subclasses also
 * call lazyLoad once their view is ready and guard it with isVisible.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
