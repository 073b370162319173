/*
 * Holds the views of the favourites screen, each looked up once by id under the given root so
 * callers reach them without repeated searches. findViewById returns null for an id the layout
 * lacks, leaving that field null.
 */
package syvilia.status.uniquequote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import syvilia.status.uniquequote.R;

/**
 * The binding that data binding generates from layout/activity_liked.xml: one field a view id.
 */
public class ActivityLikedBinding {

    public final ImageView imgBack;
    public final RecyclerView rvLiked;
    public final LinearLayout llNoData;
    public final LinearLayout llBackToHome;
    public final ProgressBar pbLoading;

    public ActivityLikedBinding(View root) {
        imgBack = root.findViewById(R.id.imgBack);
        rvLiked = root.findViewById(R.id.rvLiked);
        llNoData = root.findViewById(R.id.llNoData);
        llBackToHome = root.findViewById(R.id.llBackToHome);
        pbLoading = root.findViewById(R.id.pbLoading);
    }
}
