package com.selnera.ejemplo.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnera.ejemplo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filas del menú lateral: una por etiqueta; al pulsar avisa con la posición
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ItemViewHolder> {

    public interface OnClickInItem {
        void onClick(int position);
    }

    private List<String> mItems = new ArrayList<>();
    private OnClickInItem mListener;

    public void setOnClickInItemListener(OnClickInItem listener) {
        mListener = listener;
    }

    public void setData(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_drawer, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.mText.setText(mItems.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mText;

        ItemViewHolder(View v) {
            super(v);
            mText = v.findViewById(R.id.txtNavItem);
        }
    }
}
