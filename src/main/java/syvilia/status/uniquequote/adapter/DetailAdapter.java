/*
 * Feeds a RecyclerView from a list where a DetailModel is a quote card and a null is an empty
 * slot. getItemViewType picks the row type from the entry, and onCreateViewHolder builds either a
 * bare View or an inflated QuoteHolder to match. onBindViewHolder fills only the quote rows.
 * addData appends rows and setFav replaces one in place, while card clicks go to the single
 * OnClickListener given at construction.
 */
package syvilia.status.uniquequote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import syvilia.status.uniquequote.R;
import syvilia.status.uniquequote.listener.OnClickListener;
import syvilia.status.uniquequote.model.DetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Quote cards of one category. A null entry is an empty slot with a plain view of its own type.
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUOTE = 0;
    private static final int TYPE_EMPTY = 1;
    private final OnClickListener listener;
    /**
     * getModelList hands out this same list, so callers edit it directly. Such edits are not
     * announced to the RecyclerView until a notify call follows.
     */
    private final List<DetailModel> modelList = new ArrayList<>();

    public DetailAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends rather than replaces, then rebinds every row; a null in the list becomes an empty
     * slot.
     */
    public void addData(List<DetailModel> list) {
        modelList.addAll(list);
        notifyDataSetChanged();
    }

    public List<DetailModel> getModelList() {
        return modelList;
    }

    /**
     * Replaces the entry at pos and rebinds only that row; pos must lie in 0..size-1 or List.set
     * throws.
     */
    public void setFav(DetailModel model, int pos) {
        modelList.set(pos, model);
        notifyItemChanged(pos);
    }

    @Override
    public int getItemViewType(int position) {
        return modelList.get(position) == null ? TYPE_EMPTY : TYPE_QUOTE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return new QuoteHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because a non-null entry was given TYPE_QUOTE and so a QuoteHolder.
        // A null entry's bare View needs no binding.
        DetailModel model = modelList.get(position);
        if (model != null) {
            QuoteHolder quoteHolder = (QuoteHolder) holder;
            quoteHolder.tvQuote.setText(model.getName());
            quoteHolder.imgFav.setImageResource(model.isFav() ? R.drawable.ic_fav : R.drawable.ic_unfav);
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * A quote card; its copy, share, download and favourite controls report to the listener with
     * the card and the row position.
     */
    static class QuoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final CardView cardView;
        final TextView tvQuote;
        final ImageView imgFav;
        private final OnClickListener listener;

        QuoteHolder(ViewGroup parent, OnClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote, parent, false));
            this.listener = listener;
            cardView = (CardView) itemView;
            tvQuote = itemView.findViewById(R.id.tvQuote);
            imgFav = itemView.findViewById(R.id.imgFav);
            for (int id : new int[]{R.id.llCopy, R.id.llShare, R.id.llDownload, R.id.imgFav}) {
                itemView.findViewById(id).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) while a data change is still waiting for
            // layout.
            listener.onClick(v, cardView, getAdapterPosition());
        }
    }
}
