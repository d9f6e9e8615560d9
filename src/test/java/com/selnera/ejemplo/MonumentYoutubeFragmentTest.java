package com.selnera.ejemplo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** La pestaña de vídeos de MonumentActivity abre el vídeo pulsado en YoutubeActivity. */
@RunWith(RobolectricTestRunner.class)
public class MonumentYoutubeFragmentTest {

    @Test
    public void videoTapPlaysTheVideo() {
        Context ctx = RuntimeEnvironment.getApplication();
        new PrefManager(ctx).setAppLanguage("en");
        Monument monument = GeneralUtils.loadMonument(ctx, 101);
        // como un MediaPlayer real: seekTo(0) sin fuente (MonumentActivity.setupControls) da error, no se cuelga
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MonumentActivity activity = Robolectric.buildActivity(MonumentActivity.class,
                new Intent(ctx, MonumentActivity.class).putExtra("MONUMENT", monument)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MonumentYoutubeFragment videos = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MonumentYoutubeFragment) {
                videos = (MonumentYoutubeFragment) fragment;
            }
        }
        ViewGroup list = videos.getView().findViewById(R.id.listYoutubeVideos);
        list.getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        WebView webView = player.findViewById(R.id.webYoutube);
        assertEquals(YoutubeActivity.YOUTUBE_EMBED_URL + "M7lc1UVf-VE?autoplay=1", shadowOf(webView).getLastLoadedUrl());
    }
}
