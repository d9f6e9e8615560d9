package com.selnera.ejemplo;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Posición del monumento frente a la del usuario: distancia, actualizada con
 * setMyLocation, y botón que abre la posición en una app de mapas
 */
public class MonumentMapFragment extends Fragment {
    private static final String ARG_LOCATION = "lastLocation";
    private static final String ARG_MONUMENT = "monument";
    private Location mLastLocation;
    private Monument mMonument;
    private TextView mDistanceText;

    public MonumentMapFragment() {
        // Required empty public constructor
    }

    public static MonumentMapFragment newInstance(Location lastLocation, Monument monument) {
        MonumentMapFragment fragment = new MonumentMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, lastLocation);
        args.putSerializable(ARG_MONUMENT, monument);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLastLocation = getArguments().getParcelable(ARG_LOCATION);
            mMonument = (Monument) getArguments().getSerializable(ARG_MONUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_monument_map, container, false);
        TextView txtName = v.findViewById(R.id.txtMapMonumentName);
        mDistanceText = v.findViewById(R.id.txtMapDistance);
        Button mOpenMap = v.findViewById(R.id.buttonOpenMap);

        txtName.setText(mMonument.getName());
        showDistance();

        mOpenMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GPS gps = mMonument.getGps();
                String position = gps.getLat() + "," + gps.getLng();
                Uri geo = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(mMonument.getName()) + ")");
                startActivity(new Intent(Intent.ACTION_VIEW, geo));
            }
        });
        return v;
    }

    public boolean isAttached() {
        return isAdded() && mDistanceText != null;
    }

    public void setMyLocation(Location location) {
        mLastLocation = location;
        showDistance();
    }

    private void showDistance() {
        if (mLastLocation == null) {
            mDistanceText.setText(R.string.map_waiting_location);
            return;
        }
        float[] results = new float[1];
        Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(),
                mMonument.getGps().getLat(), mMonument.getGps().getLng(), results);
        if (results[0] < 1000) {
            mDistanceText.setText(getString(R.string.map_distance_m, Math.round(results[0])));
        } else {
            mDistanceText.setText(getString(R.string.map_distance_km, results[0] / 1000));
        }
    }
}
