package com.selnera.ejemplo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnera.ejemplo.GsonItinerary;
import com.selnera.ejemplo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tarjetas del catálogo de itinerarios: imagen, título y comprado o precio
 */
public class ItineraryAdapter extends RecyclerView.Adapter<ItineraryAdapter.ItineraryViewHolder> {

    public interface OnClickInItinerary {
        void clickInItinerary(GsonItinerary itinerary);
    }

    private Context mContext;
    private List<GsonItinerary> mItineraries = new ArrayList<>();
    private List<String> mBoughtSkus = new ArrayList<>();
    private OnClickInItinerary mListener;

    public ItineraryAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnClickInItinerary listener) {
        mListener = listener;
    }

    public void setData(List<GsonItinerary> itineraries, List<String> boughtSkus) {
        mItineraries = itineraries;
        mBoughtSkus = boughtSkus;
        notifyDataSetChanged();
    }

    @Override
    public ItineraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_itinerary, parent, false);
        return new ItineraryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItineraryViewHolder holder, int position) {
        final GsonItinerary itinerary = mItineraries.get(position);
        holder.mImage.setImageResource(mContext.getResources()
                .getIdentifier(itinerary.getImage(), "drawable", mContext.getPackageName()));
        holder.mTitle.setText(itinerary.getTitle());
        if (mBoughtSkus.contains(itinerary.getSkuId())) {
            holder.mPrice.setText(R.string.adapters_itinerary_owned);
        } else {
            holder.mPrice.setText(itinerary.getPrice());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickInItinerary(itinerary);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItineraries.size();
    }

    static class ItineraryViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mPrice;

        ItineraryViewHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.imgItinerary);
            mTitle = v.findViewById(R.id.txtItineraryTitle);
            mPrice = v.findViewById(R.id.txtItineraryPrice);
        }
    }
}
