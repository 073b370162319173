/*
 * Holds the views of the quote list screen, found once by id beneath the root passed in, so the
 * back image, title, list, top button and spinner become plain field reads. An id missing from the
 * layout leaves its field null.
 */
package syvilia.status.uniquequote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import syvilia.status.uniquequote.R;

/**
 * The binding that data binding generates from layout/activity_main.xml: one field a view id.
 */
public class ActivityMainBinding {

    public final ImageView imgBack;
    public final TextView tvTitle;
    public final RecyclerView rvDetail;
    public final Button btnTop;
    public final ProgressBar pbLoading;

    public ActivityMainBinding(View root) {
        imgBack = root.findViewById(R.id.imgBack);
        tvTitle = root.findViewById(R.id.tvTitle);
        rvDetail = root.findViewById(R.id.rvDetail);
        btnTop = root.findViewById(R.id.btnTop);
        pbLoading = root.findViewById(R.id.pbLoading);
    }
}
