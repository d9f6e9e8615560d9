package com.selnera.ejemplo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnera.ejemplo.Adapters.ItineraryAdapter;
import com.selnera.ejemplo.GsonItinerary;
import com.selnera.ejemplo.R;

import java.util.ArrayList;

/**
 * Catálogo de itinerarios; al pulsar una tarjeta avisa a la actividad con los SKUs ya comprados
 */
public class ItinerariesFragment extends Fragment implements ItineraryAdapter.OnClickInItinerary {

    public interface OnSelectItineraryFromList {
        void selectItineraryFromList(GsonItinerary itinerary, String sku, String skuAudioguide, String skuOnlyAudio);
    }

    private static final String ARG_ITINERARIES = "itineraries";
    private static final String ARG_BOUGHT_SKUS = "boughtSkus";

    private ArrayList<GsonItinerary> mItineraries;
    private ArrayList<String> mBoughtSkus;
    private ItineraryAdapter mAdapter;
    private OnSelectItineraryFromList mListener;

    public ItinerariesFragment() {
    }

    public static ItinerariesFragment newInstance(ArrayList<GsonItinerary> itineraries, ArrayList<String> boughtSkus) {
        ItinerariesFragment fragment = new ItinerariesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITINERARIES, itineraries);
        args.putStringArrayList(ARG_BOUGHT_SKUS, boughtSkus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItineraries = (ArrayList<GsonItinerary>) getArguments().getSerializable(ARG_ITINERARIES);
        if (mBoughtSkus == null) {
            mBoughtSkus = getArguments().getStringArrayList(ARG_BOUGHT_SKUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itineraries, container, false);

        // Botón del menú lateral de la actividad
        Toolbar toolbar = view.findViewById(R.id.toolbarItineraries);
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        RecyclerView recycler = view.findViewById(R.id.recyclerItineraries);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ItineraryAdapter(getActivity());
        mAdapter.setListener(this);
        mAdapter.setData(mItineraries, mBoughtSkus);
        recycler.setAdapter(mAdapter);

        return view;
    }

    /***
     * Refresh the list with the items the user has purchased
     */
    public void setBoughtItems(ArrayList<String> boughtSkus) {
        mBoughtSkus = boughtSkus;
        if (mAdapter != null) {
            mAdapter.setData(mItineraries, mBoughtSkus);
        }
    }

    @Override
    public void clickInItinerary(GsonItinerary itinerary) {
        // Los fragments de detalle reciben el SKU comprado o "" (no comprado)
        mListener.selectItineraryFromList(itinerary, boughtSku(itinerary.getSkuId()),
                boughtSku(itinerary.getSkuIdAudioGuide()), boughtSku(itinerary.getSkuIdOnlyAudioGuide()));
    }

    private String boughtSku(String sku) {
        return sku != null && mBoughtSkus.contains(sku) ? sku : "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectItineraryFromList) {
            mListener = (OnSelectItineraryFromList) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSelectItineraryFromList");
        }
    }
}
