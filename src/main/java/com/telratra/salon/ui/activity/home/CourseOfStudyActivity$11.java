/*
 * Click listener that opens PhotoGalleryActivity on the given image list, starting at the
 * activity's current page, when the network is connected; otherwise it shows a short network error
 * toast.
 */
package com.telratra.salon.ui.activity.home;

import android.content.Intent;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;

import java.util.ArrayList;

class CourseOfStudyActivity$11
        implements View.OnClickListener {
    final CourseOfStudyActivity activity;
    final ArrayList list;

    CourseOfStudyActivity$11(CourseOfStudyActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    public void onClick(View view) {
        if (NetworkManager.isConnnected(this.activity)) {
            Intent intent = new Intent(this.activity, PhotoGalleryActivity.class);
            // curPage is read at click time, so the gallery opens at whatever page is current when
            // the user clicks, not when this listener was built.
            intent.putExtra("index", this.activity.curPage);
            intent.putStringArrayListExtra("datas", this.list);
            // The gallery is started for a result with request code 68; the return skips the error
            // toast once the gallery has been launched.
            this.activity.startActivityForResult(intent, 68);
            return;
        }
        ToastManger.showShort(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.network_connection_error));
    }
}
