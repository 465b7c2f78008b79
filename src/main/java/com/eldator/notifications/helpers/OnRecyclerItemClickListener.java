package com.eldator.notifications.helpers;

import android.view.View;

/**
 * Java, so Kotlin sees the view as a platform type: implementations may take View or View?.
 */
public interface OnRecyclerItemClickListener {
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
