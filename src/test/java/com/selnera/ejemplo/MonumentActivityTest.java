package com.selnera.ejemplo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** La ficha del monumento (MonumentActivity): pestañas de información y mapa, audioguía, pago y vuelta al recorrido. */
@RunWith(RobolectricTestRunner.class)
public class MonumentActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PrefManager pref = new PrefManager(ctx);
    private ShadowMediaPlayer player;

    /** La misma app configurada con only_pay_audio = "true" (la audioguía grabada se escucha del servidor y se paga). */
    public static class PayAudioMonumentActivity extends MonumentActivity {
        private Resources mRes;

        @Override
        public Resources getResources() {
            if (mRes == null) {
                Resources res = super.getResources();
                mRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.only_pay_audio ? "true" : super.getString(id);
                    }
                };
            }
            return mRes;
        }
    }

    @Before
    public void setUp() {
        pref.setAppLanguage("en");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player = shadow;
        });
    }

    private Intent intent(Class<?> cls, int nuid) {
        return new Intent(ctx, cls).putExtra("MONUMENT", GeneralUtils.loadMonument(ctx, nuid));
    }

    private <T extends MonumentActivity> T open(Class<T> cls, Intent intent, Bundle state) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        T activity = (state == null ? controller.setup() : controller.setup(state)).get();
        idle();
        return activity;
    }

    private MonumentActivity open(int nuid) {
        return open(MonumentActivity.class, intent(MonumentActivity.class, nuid), null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(MonumentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static List<String> infoRows(MonumentActivity activity) {
        RecyclerView list = fragment(activity, MonumentInfoFragment.class).getView().findViewById(R.id.lvExpandable);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private void clickPlay(MonumentActivity activity) {
        // un MediaPlayer recién creado sigue en Idle tras el seekTo(0) sin fuente de setupControls (EMULATE lo pasa a Error)
        player.setState(ShadowMediaPlayer.State.IDLE);
        activity.findViewById(R.id.btnPlayPause).performClick();
        idle();
    }

    private static File downloadedAudio(int nuid) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "audioguide/" + nuid + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static void chooseGuideType(int which) {
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(which);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void assertPlaying(MonumentActivity activity, String source, String nuid) {
        assertEquals(DataSource.toDataSource(source), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(android.R.drawable.ic_media_pause,
                shadowOf(((ImageView) activity.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singleton(nuid), pref.getMonumentsPlay());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void infoTabShowsTheFilledAttributesExpandedUnderLabelsOfTheAppLanguage() {
        pref.setAppLanguage("es");
        pref.setLanguageAsked(true);
        // Mercado antiguo no tiene películas ni web: esos grupos no salen
        assertEquals(Arrays.asList("Descripción", "Mercado de hierro y cristal del siglo XIX.",
                "Consejos", "Prueba el queso de la zona.", "Tiempo de visita", "30 minutos",
                "Dirección", "Calle del Mercado 12", "Horario", "Todos los días, de 9:00 a 21:00",
                "Precios", "Entrada gratuita"), infoRows(open(102)));
    }

    @Test
    public void mapTabShowsTheDistanceFromTheLocationTheServiceSends() {
        MonumentActivity activity = open(101);
        TextView distance = fragment(activity, MonumentMapFragment.class).getView().findViewById(R.id.txtMapDistance);
        assertEquals("Waiting for your position…", distance.getText().toString());

        Location atTheMarket = new Location("gps");
        atTheMarket.setLatitude(40.4155);
        atTheMarket.setLongitude(-3.7074);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("send_location").putExtra("location", atTheMarket));
        idle();
        assertEquals("You are 338 m away", distance.getText().toString());
    }

    @Test
    public void audioGuidePlaysTheDownloadedFile() throws Exception {
        File mp3 = downloadedAudio(102);
        MonumentActivity activity = open(102);
        clickPlay(activity);
        chooseGuideType(0); // "Recorded audio guide"
        assertPlaying(activity, "file://" + mp3.getAbsolutePath(), "102");
    }

    @Test
    public void audioGuideStreamsFromTheServerUntilTheFreeTriesAreUsedUp() throws Exception {
        StubServerRule.start();
        MonumentActivity activity = open(PayAudioMonumentActivity.class, intent(PayAudioMonumentActivity.class, 102), null);
        clickPlay(activity);
        String url = "http://localhost:8089/audioguide/ejemplo/en/102.mp3";
        assertPlaying(activity, url, "102");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
            assertTrue(in.read() != -1);
        }

        // la segunda audioguía gastada: la siguiente pide comprar en vez de sonar
        pref.setMonumentsListen("103");
        MonumentActivity next = open(PayAudioMonumentActivity.class, intent(PayAudioMonumentActivity.class, 101), null);
        clickPlay(next);
        assertNull(player.getDataSource());
        assertEquals("You have used your free audio guides. Do you want more?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtPreference)).getText().toString());
    }

    @Test
    public void withoutRecordedAudioTheTextIsReadAloud() {
        MonumentActivity activity = open(102);
        clickPlay(activity);
        assertEquals(Collections.singletonList("The old market opened in 1890 and still sells fresh food every day"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        assertNull(player.getDataSource());
    }

    @Test
    public void freeTriesUsedUpShowTheBuyDialogAndTheStandInLeavesItUnpaid() {
        pref.setMonumentsListen("102");
        pref.setMonumentsListen("103");
        MonumentActivity activity = open(101);
        ViewGroup videos = fragment(activity, MonumentYoutubeFragment.class).getView().findViewById(R.id.listYoutubeVideos);
        videos.getChildAt(0).performClick();

        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("You have used your free audio guides. Do you want more?",
                ((TextView) buy.findViewById(R.id.txtPreference)).getText().toString());
        buy.findViewById(R.id.btnStartNewTour).performClick();
        idle();
        assertFalse(buy.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(pref.getAudioGuidePurchase());
    }

    @Test
    public void continueExploringOpensTheTourAfterThisMonument() {
        pref.setCurrentTour(1);
        MonumentActivity activity = open(101);
        activity.findViewById(R.id.button_monumentinfo_explore).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(101, pref.getLastTourStep());
        Intent next = shadowOf(activity).getNextStartedActivity();
        CarrouselActivity tour = Robolectric.buildActivity(CarrouselActivity.class, next).setup().get();
        idle();
        assertTrue(texts(tour.getWindow().getDecorView()).contains("Next stop: Old market"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void backGoesWhereTheMonumentWasOpenedFrom() {
        MonumentActivity fromTour = open(MonumentActivity.class, intent(MonumentActivity.class, 101).putExtra("bottom_position", 9999), null);
        fromTour.onBackPressed();
        assertEquals(CarrouselActivity.class.getName(), shadowOf(fromTour).getNextStartedActivity().getComponent().getClassName());

        MonumentActivity fromGrid = open(MonumentActivity.class, intent(MonumentActivity.class, 101).putExtra("bottom_position", 2), null);
        fromGrid.onBackPressed();
        Intent main = shadowOf(fromGrid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("bottom_position", -1));
    }

    // Fallos encontrados

    @Test
    public void choosingVideoGuideForAMonumentWithoutVideosDoesNotCrash() throws Exception {
        downloadedAudio(102);
        MonumentActivity activity = open(102);
        clickPlay(activity);
        chooseGuideType(1); // "Video guide"
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void infoTabComesBackAfterTheProcessWasKilled() {
        Intent intent = intent(MonumentActivity.class, 102);
        ActivityController<MonumentActivity> controller = Robolectric.buildActivity(MonumentActivity.class, intent).setup();
        idle();
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop();
        // el estado guardado vuelve del sistema parcelado
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(MonumentActivity.class.getClassLoader());

        List<String> rows = infoRows(open(MonumentActivity.class, intent, restored));
        assertEquals(Arrays.asList("Description", "Iron and glass market from the 19th century."), rows.subList(0, 2));
    }

    @Test
    public void rememberedVideoGuideOpensTheVideoWithoutTheRobotVoice() {
        pref.setVideoguideLocalVoice(true);
        MonumentActivity activity = open(101);
        clickPlay(activity);
        assertEquals(YoutubeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.emptyList(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void aStreamThatCouldNotBeSetPlaysOnTheNextTap() {
        boolean[] offline = {true};
        ShadowMediaPlayer.setMediaInfoProvider(source -> offline[0] ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
        MonumentActivity activity = open(PayAudioMonumentActivity.class, intent(PayAudioMonumentActivity.class, 102), null);
        clickPlay(activity);
        offline[0] = false;
        clickPlay(activity);
        assertPlaying(activity, "http://localhost:8089/audioguide/ejemplo/en/102.mp3", "102");
    }

    @Test
    public void aSlowStreamDoesNotHoldTheScreenWhileItLoads() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        MonumentActivity activity = open(PayAudioMonumentActivity.class, intent(PayAudioMonumentActivity.class, 102), null);
        long before = SystemClock.uptimeMillis();
        clickPlay(activity);
        assertTrue(SystemClock.uptimeMillis() - before < 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertPlaying(activity, "http://localhost:8089/audioguide/ejemplo/en/102.mp3", "102");
    }

    @Test
    public void pageClosedBySystemReleasesPlayerVoiceAndLocationReceiver() throws Exception {
        int receivers = locationReceivers();
        ActivityController<MonumentActivity> controller =
                Robolectric.buildActivity(MonumentActivity.class, intent(MonumentActivity.class, 101)).setup();
        idle();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertEquals(receivers, locationReceivers());
    }

    @SuppressWarnings("unchecked")
    private int locationReceivers() throws Exception {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(ctx))).get("send_location");
        return records == null ? 0 : records.size();
    }
}
