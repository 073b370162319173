/*
 * Shows the stored FavouriteModel rows in the same card layout as DetailAdapter, reusing its
 * QuoteHolder so both lists report clicks through an OnClickListener. addData appends rows, remove
 * drops one with a removal notice, and every bound card shows the filled heart.
 */
package syvilia.status.uniquequote.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import syvilia.status.uniquequote.R;
import syvilia.status.uniquequote.database.FavouriteModel;
import syvilia.status.uniquequote.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the stored favourites, each shown as a favourite.
 */
public class LikedAdapter extends RecyclerView.Adapter<DetailAdapter.QuoteHolder> {

    private final OnClickListener listener;
    private final List<FavouriteModel> modelList = new ArrayList<>();

    public LikedAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    public void addData(List<FavouriteModel> list) {
        modelList.addAll(list);
        notifyDataSetChanged();
    }

    public List<FavouriteModel> getModelList() {
        return modelList;
    }

    /**
     * Later rows shift down by one, so a position taken before the removal now points at the next
     * row.
     */
    public void remove(int pos) {
        modelList.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public DetailAdapter.QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailAdapter.QuoteHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(DetailAdapter.QuoteHolder holder, int position) {
        holder.tvQuote.setText(modelList.get(position).getQuotes());
        holder.imgFav.setImageResource(R.drawable.ic_fav);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }
}
