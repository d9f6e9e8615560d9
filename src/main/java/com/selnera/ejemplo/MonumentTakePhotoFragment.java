package com.selnera.ejemplo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Pestaña de la foto curiosa: el botón de la cámara avisa a la actividad
 */
public class MonumentTakePhotoFragment extends Fragment {
    private static final String ARG_UID = "uid";
    private long mUid;
    private OnClickInCameraImage mListener;

    public interface OnClickInCameraImage {
        void clickInCamera();
    }

    public MonumentTakePhotoFragment() {
        // Required empty public constructor
    }

    public static MonumentTakePhotoFragment newInstance(long uid) {
        MonumentTakePhotoFragment fragment = new MonumentTakePhotoFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnClickInCameraImage) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUid = getArguments().getLong(ARG_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_monument_take_photo, container, false);
        ImageButton mCameraButton = v.findViewById(R.id.buttonTakePhotoCamera);
        mCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.clickInCamera();
            }
        });
        return v;
    }
}
