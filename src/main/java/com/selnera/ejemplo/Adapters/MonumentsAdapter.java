package com.selnera.ejemplo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.R;

import java.util.List;

/**
 * Celdas del grid de monumentos: imagen y nombre; el modo elige la celda (0 búsqueda, 2 tour)
 */
public class MonumentsAdapter extends RecyclerView.Adapter<MonumentsAdapter.MonumentViewHolder> {

    public interface OnClickInMonument {
        void clickInMonument(Monument monument);
    }

    private Context mContext;
    private List<Monument> mMonuments;
    private int mMode;
    private OnClickInMonument mListener;

    public MonumentsAdapter(Context context, List<Monument> monuments, int mode) {
        mContext = context;
        mMonuments = monuments;
        mMode = mode;
    }

    public void setListener(OnClickInMonument listener) {
        mListener = listener;
    }

    @Override
    public MonumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = mMode == 2 ? R.layout.item_monument_tour : R.layout.item_monument;
        View v = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new MonumentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MonumentViewHolder holder, int position) {
        final Monument monument = mMonuments.get(position);
        holder.mImage.setImageResource(monument.getImage());
        holder.mName.setText(monument.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickInMonument(monument);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMonuments.size();
    }

    static class MonumentViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mName;

        MonumentViewHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.imgMonument);
            mName = v.findViewById(R.id.txtMonumentName);
        }
    }
}
