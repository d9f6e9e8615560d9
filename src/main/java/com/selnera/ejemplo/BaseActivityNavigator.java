package com.selnera.ejemplo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.selnera.ejemplo.Adapters.NavigationDrawerAdapter;
import com.selnera.ejemplo.Services.LocationUserService;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.util.Arrays;

/**
 * Base de las pantallas con menú lateral (drawer_layout / nav_view / recyclerNav):
 * rellena el menú con R.array.nav_items y ejecuta cada opción por su posición
 */
public abstract class BaseActivityNavigator extends AppCompatActivity implements NavigationDrawerAdapter.OnClickInItem {

    private static final int REQUEST_LOCATION = 2;

    // Etiquetas de pref_language_values y su código (como SplashActivity.askLanguage)
    private static final String[] LANGUAGE_LABELS = {"English", "Español", "Français", "Italiano", "Português", "Deutsch",
            "日本人", "Dutch", "中文", "한국어", "عربى", "русский"};
    private static final String[] LANGUAGE_CODES = {"en", "es", "fr", "it", "pt", "de", "ja", "nl", "zh_CN", "ko", "ar", "ru"};

    /***
     * Fill the left drawer with the navigation items
     */
    protected void loadDataInNavigation() {
        RecyclerView recyclerNav = findViewById(R.id.recyclerNav);
        NavigationDrawerAdapter navAdapter;
        if (recyclerNav.getAdapter() instanceof NavigationDrawerAdapter) {
            // MainActivity ya pone su adaptador
            navAdapter = (NavigationDrawerAdapter) recyclerNav.getAdapter();
        } else {
            navAdapter = new NavigationDrawerAdapter();
            navAdapter.setOnClickInItemListener(this);
            recyclerNav.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerNav.setAdapter(navAdapter);
        }
        navAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.nav_items)));
    }

    @Override
    public void onClick(int position) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        switch (position) {
            case 0: // Itineraries
                SpyUtils.saveActionSpy(getApplicationContext(), "Menu: itineraries", "");
                openScreen(new Intent(this, ItineraryActivity.class));
                break;
            case 1: // Monuments
                SpyUtils.saveActionSpy(getApplicationContext(), "Menu: monuments", "");
                Intent monuments = new Intent(this, MainActivity.class);
                monuments.putExtra(ItineraryActivity.BOTTOM_POSITION, 2);
                openScreen(monuments);
                break;
            case 2: // General info
                SpyUtils.saveActionSpy(getApplicationContext(), "Menu: general info", "");
                openScreen(new Intent(this, GeneralInfoActivity.class));
                break;
            case 3: // Pick a photo; el resultado lo recibe onActivityResult de cada pantalla
                SpyUtils.saveActionSpy(getApplicationContext(), "Menu: pick a photo", "");
                ImagePicker.create(this).single().start(ItineraryActivity.REQUEST_CODE_PICKER);
                break;
            case 4: // Language
                askNewLanguage();
                break;
            case 5: // Notifications of near monuments
                switchNearNotifications();
                break;
        }
    }

    // Abre la pantalla; si es la misma, la sustituye (recarga)
    private void openScreen(Intent intent) {
        startActivity(intent);
        if (intent.getComponent().getClassName().equals(getClass().getName())) {
            finish();
        }
    }

    private void askNewLanguage() {
        final String[] items = getResources().getStringArray(R.array.pref_language_values);
        AlertDialog.Builder menu = new AlertDialog.Builder(this);
        menu.setTitle(R.string.pref_languaje_select);
        menu.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String code = LANGUAGE_CODES[Arrays.asList(LANGUAGE_LABELS).indexOf(items[which])];
                PrefManager prefManager = new PrefManager(getApplicationContext());
                GeneralUtils.setLocale(getApplicationContext(), code);
                prefManager.setAppLanguage(code);
                // ItineraryActivity recarga la lista al volver (onResume)
                prefManager.setUpdateLanguage(true);
                SpyUtils.saveActionSpy(getApplicationContext(), "Menu: language " + code, "");
                recreate();
            }
        });
        menu.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Localización concedida: el servicio vuelve a pedir las posiciones
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationUserService.class));
        }
    }

    private void switchNearNotifications() {
        PrefManager prefManager = new PrefManager(getApplicationContext());
        boolean gpsOn = !prefManager.getGPS();
        if (gpsOn && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        prefManager.setGPS(gpsOn);
        SpyUtils.saveActionSpy(getApplicationContext(), "Menu: notifications " + gpsOn, "");
        Toast.makeText(this, gpsOn ? R.string.nav_notifications_on : R.string.nav_notifications_off, Toast.LENGTH_SHORT).show();
    }
}
