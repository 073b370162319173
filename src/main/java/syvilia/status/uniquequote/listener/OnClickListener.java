package syvilia.status.uniquequote.listener;

import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Clicks from a list row: the clicked view, the row's card and the row position.
 */
public interface OnClickListener {

    void onClick(View view, int pos);

    void onClick(View view, CardView cardView, int pos);
}
