/*
 * Inflates the camera screen and wires its single capture button to the hosting MainActivity. It
 * also passes the button to the activity through setTakeButton, so any host other than
 * MainActivity fails with a ClassCastException.
 */
package com.selnera.ejemplo.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selnera.ejemplo.MainActivity;
import com.selnera.ejemplo.R;

public class CameraFragment extends Fragment {

    private ImageButton mTakePicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_camera, container, false);
        mTakePicture = (ImageButton) view.findViewById(R.id.takePictureImageButtonFragment);
        // The button is re-enabled each time the view is built, because a click disables it and
        // nothing in this fragment turns it back on.
        mTakePicture.setEnabled(true);
        mTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first blocks repeated taps from starting more captures
                // before takePicture has handled the first one.
                mTakePicture.setEnabled(false);
                ((MainActivity)getActivity()).takePicture();
            }
        });
        ((MainActivity) getActivity()).setTakeButton(mTakePicture);
        return view;
    }

}
