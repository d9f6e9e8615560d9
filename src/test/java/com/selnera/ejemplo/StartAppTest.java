package com.selnera.ejemplo;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Arranca la app desde el launcher (SplashActivity) como un usuario nuevo: permisos, idioma, "continuar"
 * en el diálogo de login, y llega al carrusel del tutorial. Es el comando de arranque del README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void newUserReachesTheTutorialCarrousel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Launcher opens " + launcher.getComponent().getShortClassName());

        // a los 2 s pide los permisos; el usuario los concede
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(1, permissions, granted);
        shadowOf(getMainLooper()).idle();

        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Language dialog offers " + language.getListView().getCount() + " languages");
        shadowOf(language.getListView()).performItemClick(0);
        shadowOf(getMainLooper()).idle();

        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("Login dialog shown: " + login.isShowing());
        login.findViewById(R.id.btnContinueLogin).performClick();
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CarrouselActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9998, new PrefManager(app).getCurrentTour());
        CarrouselActivity carrousel = Robolectric.buildActivity(CarrouselActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        TextView step = carrousel.findViewById(R.id.text_carrousel);
        System.out.println("Carrousel '" + carrousel.getSupportActionBar().getTitle() + "', "
                + carrousel.pager.getAdapter().getCount() + " steps, first: " + step.getText());
        assertEquals(carrousel.getString(R.string.nav_tutorial), carrousel.getSupportActionBar().getTitle());
    }
}
