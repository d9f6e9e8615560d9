package com.selnera.ejemplo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de vídeos de YouTube del monumento; al pulsar uno avisa a la actividad
 */
public class MonumentYoutubeFragment extends Fragment {
    private static final String ARG_VIDEOS = "videos";
    private List<YoutubeThumb> mVideos;
    private onClickinYoutubeVideo mListener;

    public interface onClickinYoutubeVideo {
        void clickInYoutubeVideo(YoutubeThumb videoContent);
    }

    public MonumentYoutubeFragment() {
        // Required empty public constructor
    }

    public static MonumentYoutubeFragment newInstance(ArrayList<YoutubeThumb> videos) {
        MonumentYoutubeFragment fragment = new MonumentYoutubeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEOS, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (onClickinYoutubeVideo) context;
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
            mVideos = (List<YoutubeThumb>) getArguments().getSerializable(ARG_VIDEOS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_monument_youtube, container, false);
        LinearLayout mVideoList = v.findViewById(R.id.listYoutubeVideos);

        for (final YoutubeThumb video : mVideos) {
            View item = inflater.inflate(R.layout.item_youtube, mVideoList, false);
            TextView txtTitle = item.findViewById(R.id.txtYoutubeItemTitle);
            ImageView imgThumb = item.findViewById(R.id.imgYoutubeItemThumb);
            txtTitle.setText(video.getTitle());
            if (video.getThumbnail() != null && !video.getThumbnail().isEmpty()) {
                Picasso.with(getContext()).load(video.getThumbnail()).fit().centerCrop().into(imgThumb);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.clickInYoutubeVideo(video);
                }
            });
            mVideoList.addView(item);
        }
        return v;
    }
}
