package com.selnera.ejemplo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.CarrouselActivity;
import com.selnera.ejemplo.GsonItinerary;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Detalle de un itinerario normal (y de la tarjeta "buy all"): empezarlo si ya es del usuario o comprarlo
 */
public class ChooseItineraryFragment extends Fragment {

    public interface OnBackPressedInChooseItinerary {

        void backPressedInChooseItinerary();
    }

    public interface OnBuyNewItinerary {

        void buyNewItineraryWithAudioMix(List<Integer> audioMonuments, String skuId, boolean freePurchase);
        void buyNewItineraryWithAudio(List<Monument> audioMonuments, String skuId, boolean freePurchase);
        void buyNewItinerary(String skuId);
    }

    private static final String ARG_DATA = "dataParameters";
    private static final String ARG_SKU = "skuParameter";
    private static final String ARG_SKU_AUDIOGUIDE = "skuParameterAudioguide";
    private static final String ARG_SKU_ONLY_AUDIOGUIDE = "skuParameterOnlyAudioguide";
    private static final String ARG_SKU_PRODUCTS = "skuProducts";

    private GsonItinerary mData;
    private String itemSku, itemSkuWithAudioguide, itemSkuAudioguide;
    private HashMap<String, String> skuProducts;

    private OnBackPressedInChooseItinerary mListener;
    private OnBuyNewItinerary mBuyListener;

    public ChooseItineraryFragment() {
    }

    public static ChooseItineraryFragment newInstance(GsonItinerary data, String sku, String skuAudioguide, String skuOnlyAudio, HashMap<String, String> skuProducts) {
        ChooseItineraryFragment fragment = new ChooseItineraryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        args.putString(ARG_SKU, sku);
        args.putString(ARG_SKU_AUDIOGUIDE, skuAudioguide);
        args.putString(ARG_SKU_ONLY_AUDIOGUIDE, skuOnlyAudio);
        args.putSerializable(ARG_SKU_PRODUCTS, skuProducts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = (GsonItinerary) getArguments().getSerializable(ARG_DATA);
            itemSku = getArguments().getString(ARG_SKU);
            itemSkuWithAudioguide = getArguments().getString(ARG_SKU_AUDIOGUIDE);
            itemSkuAudioguide = getArguments().getString(ARG_SKU_ONLY_AUDIOGUIDE);
            skuProducts = (HashMap<String, String>) getArguments().getSerializable(ARG_SKU_PRODUCTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_itinerary, container, false);

        TextView txtTitleItinerary = view.findViewById(R.id.txtName);
        ImageView imgTop = view.findViewById(R.id.imgTop);
        TextView txtDescription = view.findViewById(R.id.txtTourDescription);
        Button startButton = view.findViewById(R.id.button_start_tour_itinerary_1);
        Button btnCost = view.findViewById(R.id.btnCost);
        Button audioguide = view.findViewById(R.id.button_start_tour_itinerary_2);
        Button btnCostAudioGuide = view.findViewById(R.id.btnCost2);
        View lnAudioguide = view.findViewById(R.id.btnBottomLeft);

        txtTitleItinerary.setText(mData.getTitle());
        txtDescription.setText(mData.getDescription());
        Picasso.with(getActivity()).load(getResources().getIdentifier(mData.getImage(), "drawable",
                getActivity().getPackageName())).into(imgTop);

        final boolean free = isFree();
        final boolean owned = free || !itemSku.isEmpty() || !itemSkuWithAudioguide.isEmpty();

        // Itinerario: empezar o comprar
        if (owned) {
            btnCost.setVisibility(View.GONE);
            startButton.setText(R.string.start_tour);
        } else {
            btnCost.setText(getPriceProduct(mData.getSkuId(), mData.getPrice()));
            startButton.setText(R.string.nav_buy_itinerary);
        }
        if (mData.getId() == 0 && owned) {
            // "buy all" ya comprado: no hay tour que empezar
            startButton.setVisibility(View.GONE);
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owned) {
                    PrefManager prefManager = new PrefManager(getContext());
                    prefManager.setCurrentTour(mData.getId());
                    prefManager.setLastTourStep(0);
                    SpyUtils.saveActionSpy(getContext(), "Choose Itinerary " + mData.getTitle(), "");
                    startActivity(new Intent(getActivity(), CarrouselActivity.class));
                } else {
                    mBuyListener.buyNewItinerary(mData.getSkuId());
                }
            }
        });

        // Audioguía de los monumentos del itinerario
        if (mData.getSkuIdAudioGuide() == null || mData.getId() == 0) {
            lnAudioguide.setVisibility(View.GONE);
        } else {
            final String skuAudio;
            final boolean freeAudio = free || !itemSkuWithAudioguide.isEmpty() || !itemSkuAudioguide.isEmpty()
                    || mData.getPriceOnlyAudioGuide().equals("0");
            if (freeAudio) {
                skuAudio = mData.getSkuIdOnlyAudioGuide();
                audioguide.setText(R.string.download_only_audioguide);
                btnCostAudioGuide.setVisibility(View.GONE);
            } else if (!itemSku.isEmpty()) {
                skuAudio = mData.getSkuIdOnlyAudioGuide();
                audioguide.setText(R.string.billing_buy_only_audioguide);
                btnCostAudioGuide.setText(getPriceProduct(skuAudio, mData.getPriceOnlyAudioGuide()));
            } else {
                skuAudio = mData.getSkuIdAudioGuide();
                audioguide.setText(R.string.billing_buy_audioguide);
                btnCostAudioGuide.setText(getPriceProduct(skuAudio, mData.getPriceAudioGuide()));
            }
            audioguide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuyListener.buyNewItineraryWithAudioMix(mData.getUids(), skuAudio, freeAudio);
                }
            });
        }

        initToolbar(view);
        setHasOptionsMenu(true);

        return view;
    }

    // Gratis, promo, todo comprado o gratis por la fuente de instalación
    private boolean isFree() {
        PrefManager prefManager = new PrefManager(getContext());
        boolean sourceFree = mData.getSourceReferredFree() != null
                && mData.getSourceReferredFree().contains(prefManager.getSourceReferral());
        return mData.getPrice().equals("0") || mData.getFree() || prefManager.isPromoUnlocked()
                || prefManager.getAllPurchase() || sourceFree;
    }

    // Precio de Google Play si se conoce, si no el del JSON
    private String getPriceProduct(String sku, String price) {
        if (skuProducts != null && skuProducts.get(sku) != null) {
            return skuProducts.get(sku);
        }
        return price + "€";
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBackPressedInChooseItinerary) {
            mListener = (OnBackPressedInChooseItinerary) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBackPressedInChooseItinerary");
        }
        if (context instanceof OnBuyNewItinerary) {
            mBuyListener = (OnBuyNewItinerary) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBuyNewItinerary");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mListener.backPressedInChooseItinerary();
            return true;
        }
        return false;
    }
}
