/*
 * Shows one tutorial slide: a title, an image, a description and a button that either moves to the
 * next slide or ends the tutorial. newInstance packs the slide's values, its page number and the
 * limit into the argument bundle. onCreate reads them back into fields, and onCreateView binds
 * them to the layout. The host context must implement OnFragmentInteractionListener; onAttach
 * stores it, onDetach clears it, and the button handlers call it in between.
 */
package com.selnera.ejemplo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IntroFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntroFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_PAGE = "page";
    private static final String ARG_LIMIT = "limit";
    private int mPage;
    private int mLimit;

    private String mTitle;
    private Uri mImage;
    private String mDescription;

    private OnFragmentInteractionListener mListener;

    public IntroFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel in the argument bundle rather than through a constructor, so they come back
     * when the framework re-creates the fragment with the empty constructor.
     */
    public static IntroFragment newInstance(String title,String image,String description,int page,int limit) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_IMAGE, image);
        args.putString(ARG_DESCRIPTION, description);
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_LIMIT, limit);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE, "");
            // A missing image key falls back to an empty string, so Uri.parse gets a string rather
            // than null.
            mImage = Uri.parse(getArguments().getString(ARG_IMAGE, ""));
            mDescription = getArguments().getString(ARG_DESCRIPTION, "");
            // getInt returns 0 for an absent key, so missing page and limit both become 0 and the
            // slide counts as the last one.
            mPage = getArguments().getInt(ARG_PAGE);
            mLimit = getArguments().getInt(ARG_LIMIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tutorial_slide, container, false);

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        ImageView imgIco = (ImageView) view.findViewById(R.id.imgIco);
        Button btnNext = (Button) view.findViewById(R.id.btnNext);

        txtTitle.setText(mTitle);
        txtDescription.setText(mDescription);
        imgIco.setImageURI(mImage);


        // Only a page strictly below the limit gets the next action. For example, page 2 with
        // limit 3 shows the next label, while page 3 with limit 3 shows the final label and ends
        // the tutorial.
        if(mPage<mLimit){
            btnNext.setText(R.string.tutorial_next);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is only set between onAttach and onDetach, so this click depends
                    // on the fragment being attached.
                    mListener.onClickNext();
                }
            });
        }else{
            btnNext.setText(R.string.tutorial_next_final);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickEnd();
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the interface fail when the fragment attaches rather
        // than on the first click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnClickInItinerary");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from slides whose page is below the limit; onClickEnd is called from the others.
         */
        void onClickNext();
        void onClickEnd();
    }
}
