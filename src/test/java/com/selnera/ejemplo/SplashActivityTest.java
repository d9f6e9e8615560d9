package com.selnera.ejemplo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.database.FirebaseDatabase;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** El arranque (SplashActivity): primera vez con login, usuario que vuelve, descarga de contenidos y plataforma. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefManager = new PrefManager(app);

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Abre el launcher; a los 2 s pide los permisos y el usuario los concede, como lo haría el sistema. */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        splash.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        idle();
        return splash;
    }

    /** Primera vez: elige "English" en la lista de idiomas; queda el diálogo de login. */
    private Dialog chooseEnglish() {
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(language.getListView()).performItemClick(0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** El resultado de la pantalla de login que la app pidió (Google o Facebook). */
    private void answerLogin(SplashActivity splash, int resultCode, String id) {
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).receiveResult(asked.intent, resultCode,
                new Intent().putExtra("id", id).putExtra("name", "Ana").putExtra("email", "ana@example.com"));
        idle();
    }

    private <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    private Map<?, ?> savedUser() {
        return (Map<?, ?>) FirebaseDatabase.getInstance().getReference("users").child(prefManager.getFirebaseId()).getValue();
    }

    private String usageLog() throws Exception {
        return new String(Files.readAllBytes(new File(SpyUtils.SPY_path, GeneralUtils.SPY_FILE).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstRunGoogleSignInSavesTheUserAndOpensTheTutorial() throws Exception {
        SplashActivity splash = launch();
        chooseEnglish().findViewById(R.id.btnGoogleLogin).performClick();
        answerLogin(splash, Activity.RESULT_OK, "g-7");

        CarrouselActivity tutorial = follow(splash, CarrouselActivity.class);
        assertEquals(9998, prefManager.getCurrentTour());
        assertEquals(tutorial.getString(R.string.nav_tutorial), tutorial.getSupportActionBar().getTitle());
        assertTrue(usageLog().contains(",\"User Google\",\"g-7\",\"Ana\",\"ana@example.com\""));
        assertEquals("Google", savedUser().get("channel"));
        assertEquals("ana@example.com", savedUser().get("mail"));
    }

    @Test
    public void firstRunAsksTheUploadConsentAloneAndThenTheLanguage() {
        prefManager.setUploadEnabled(false);
        SplashActivity splash = launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog upload = (AlertDialog) ShadowDialog.getLatestDialog();
        upload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefManager.isUploadEnabled() && prefManager.hasUploadAsked());

        chooseEnglish().findViewById(R.id.btnContinueLogin).performClick();
        idle();
        assertEquals(3, ShadowDialog.getShownDialogs().size()); // subida, idioma y login, una vez cada uno
        follow(splash, CarrouselActivity.class);
    }

    @Test
    public void facebookLoginSavesTheUserOnlyWhenItSucceeds() throws Exception {
        SplashActivity splash = launch();
        Dialog login = chooseEnglish();
        login.findViewById(R.id.btnFacebookLogin).performClick();
        answerLogin(splash, Activity.RESULT_CANCELED, "f-7");
        assertTrue(login.isShowing());
        assertFalse(splash.isFinishing());
        assertNull(savedUser());

        login.findViewById(R.id.btnFacebookLogin).performClick();
        answerLogin(splash, Activity.RESULT_OK, "f-7");
        follow(splash, CarrouselActivity.class);
        assertEquals(9998, prefManager.getCurrentTour());
        assertTrue(usageLog().contains(",\"User Facebook\",\"f-7\",\"Ana\",\"ana@example.com\""));
        assertEquals("f-7", savedUser().get("id"));
    }

    @Test
    public void returningUserOpensTheCatalogueOrTheTourInProgressAndKeepsTheReferrer() {
        prefManager.setFirstTimeLaunch(false);
        prefManager.setLanguageAsked(true);
        prefManager.setAppLanguage("en");
        // La Play Store instalada, con su servicio de referrer
        ComponentName play = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(play);
        PackageInfo store = new PackageInfo();
        store.packageName = play.getPackageName();
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, play, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle request) {
                Bundle referrer = new Bundle();
                referrer.putString("install_referrer", "utm_source=hotel_plaza&utm_medium=qr");
                return referrer;
            }
        });

        ItineraryActivity catalogue = follow(launch(), ItineraryActivity.class);
        assertEquals("hotel_plaza", prefManager.getSourceReferral());
        assertEquals("Esta instalación ha sido por: hotel_plaza", ShadowToast.getTextOfLatestToast());
        RecyclerView list = catalogue.findViewById(R.id.recyclerItineraries);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("All the tours", ((TextView) list.getChildAt(0).findViewById(R.id.txtItineraryTitle)).getText());

        prefManager.setCurrentTour(1);
        prefManager.setLastTourStep(101);
        CarrouselActivity tour = follow(launch(), CarrouselActivity.class);
        assertEquals("From the cathedral, walk down Market Street to the old market.",
                ((TextView) tour.findViewById(R.id.text_carrousel)).getText().toString());
    }

    @Test
    public void firstRunDownloadIsReadBeforeTheAssetsAndThePlatformSettingsApply() throws Exception {
        SplashActivity splash = launch();
        Dialog login = chooseEnglish();
        // la descarga empieza al preguntar el idioma, la plataforma con el diálogo de login
        File jsons = new File(app.getFilesDir(), "jsons");
        File steps = new File(jsons, "ejemplo_steps_en_tutorial.json");
        for (int i = 0; i < 200 && !(steps.exists() && prefManager.isReviewtounlockActive("en")); i++) {
            Thread.sleep(50);
        }
        String downloaded = new String(Files.readAllBytes(steps.toPath()), StandardCharsets.UTF_8);
        Files.write(steps.toPath(), downloaded.replace("Welcome!", "Welcome from the server!").getBytes(StandardCharsets.UTF_8));

        login.findViewById(R.id.btnContinueLogin).performClick();
        idle();
        CarrouselActivity tutorial = follow(splash, CarrouselActivity.class);
        TextView step = tutorial.findViewById(R.id.text_carrousel);
        assertTrue(step.getText().toString(), step.getText().toString().startsWith("Welcome from the server!"));
        assertTrue(new File(jsons, "ejemplo_obras_es.json").isFile());

        // reseña para desbloquear (en inglés) tras los 3 monumentos de la plataforma (2 por defecto)
        for (String nuid : new String[]{"101", "102", "103"}) {
            prefManager.setMonumentsOpen(nuid);
        }
        MainActivity monuments = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("bottom_position", 2)).setup().get();
        idle();
        RecyclerView grid = monuments.findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        idle();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.txtPreference);
        assertEquals(app.getString(R.string.reward_by_review_itineraries), prompt.getText().toString());

        // el guía sin teléfono propio (Civitatis) se contacta por el WhatsApp de la plataforma
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ItineraryActivity catalogue = CatalogueScreen.start("en");
        CatalogueScreen.tapCard(catalogue, 3);
        CatalogueScreen.shown(catalogue).getView().findViewById(R.id.send_message_to_tourblinker).performClick();
        assertTrue(CatalogueScreen.next(catalogue).getDataString().startsWith("https://wa.me/34600000000?text="));
    }
}
