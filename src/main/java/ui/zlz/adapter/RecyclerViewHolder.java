/*
 * Holds one RecyclerView row and caches each child view found by id, so repeat lookups for the
 * same row skip findViewById; an id missing from the layout caches null and is searched again on
 * every call.
 */
package ui.zlz.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    RecyclerViewHolder(View itemView) {
        super(itemView);
        this.mViews = new SparseArray<>();
    }


    View getView(int res) {
        View view = mViews.get(res);
        if (view == null) {
            view = itemView.findViewById(res);
            mViews.put(res, view);
        }
        return view;
    }

}
