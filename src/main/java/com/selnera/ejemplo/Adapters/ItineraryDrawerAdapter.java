package com.selnera.ejemplo.Adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menú lateral derecho del carrusel: monumentos del tour, el del paso actual resaltado
 */
public class ItineraryDrawerAdapter extends RecyclerView.Adapter<ItineraryDrawerAdapter.ItemViewHolder> {

    public interface OnClickInItem {
        void clickInItem(Monument monument, int position);
    }

    private List<Monument> mMonuments = new ArrayList<>();
    private int mSelected; // nuid del paso actual (0 = inicio)
    private OnClickInItem mListener;

    public void setSelected(int uid) {
        mSelected = uid;
        notifyDataSetChanged();
    }

    public void setOnClickInItemListener(OnClickInItem listener) {
        mListener = listener;
    }

    public void setData(List<Monument> monuments) {
        mMonuments = monuments;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_itinerary_drawer, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final Monument monument = mMonuments.get(position);
        holder.mImage.setImageResource(monument.getImage());
        holder.mName.setText(monument.getName());
        // la fila 0 lleva al inicio del tour (paso 0, CarrouselActivity.clickInItem): resaltada también en el inicio
        boolean selected = monument.getNuid() == mSelected || (position == 0 && mSelected == 0);
        holder.mName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickInItem(monument, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMonuments.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mName;

        ItemViewHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.imgStepMonument);
            mName = v.findViewById(R.id.txtStepMonument);
        }
    }
}
