/*
 * Inflates a layout with two buttons and a background container, and forwards each tap to a
 * listener set through setOnDialogFragmentClickListener. A tap on the container first pops the
 * activity's fragment back stack and then reports an outside click. The listener lives only in a
 * field, so it must be set before any tap and is cleared in onDetach.
 */
package com.selnera.ejemplo.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnera.ejemplo.R;

public class DialogFragment extends Fragment {

    private OnDialogFragmentItinerary mListener;

    public DialogFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is not saved in the arguments, so after the framework recreates the fragment it
     * stays null until this is called again.
     */
    public void setOnDialogFragmentClickListener(OnDialogFragmentItinerary listener){
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_dialog, container, false);
        Button continueBtn = view.findViewById(R.id.btnContinue);
        Button startButton = view.findViewById(R.id.btnStartNewTour);
        LinearLayout lnDialog = view.findViewById(R.id.lnDialog);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.clickInContinue();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.clickInStart();
            }
        });
        lnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStack is queued rather than run at once, so this fragment can still be
                // attached when clickOutSide runs.
                getActivity().getFragmentManager().popBackStack();
                mListener.clickOutSide();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here keeps the fragment from holding on to the host after it is
        // detached.
        mListener = null;
    }

    public interface OnDialogFragmentItinerary{
        void clickInContinue();
        void clickInStart();
        void clickOutSide();
    }
}
