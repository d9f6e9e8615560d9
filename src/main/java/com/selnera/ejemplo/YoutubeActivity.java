package com.selnera.ejemplo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Reproduce el vídeo de YouTube ("videoContent") en su página embed
 */
public class YoutubeActivity extends AppCompatActivity {

    public static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        YoutubeThumb videoContent = (YoutubeThumb) getIntent().getSerializableExtra("videoContent");
        TextView mTitle = findViewById(R.id.txtYoutubeTitle);
        mTitle.setText(videoContent.getTitle());

        mWebView = findViewById(R.id.webYoutube);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(YOUTUBE_EMBED_URL + videoContent.getVideoId() + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
