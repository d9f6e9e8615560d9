package com.selnera.ejemplo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.esafirm.imagepicker.features.ImagePicker;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.util.ArrayList;

/**
 * Información general de la ciudad, con el menú lateral para ir al resto de la guía
 */
public class GeneralInfoActivity extends BaseActivityNavigator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_info);

        Toolbar toolbar = findViewById(R.id.toolbarGeneralInfo);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        SpyUtils.saveActionSpy(getApplicationContext(), "Open GeneralInfo", "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadDataInNavigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Foto elegida en el menú: se procesa desde MainActivity (como en ItineraryActivity)
        if (requestCode == ItineraryActivity.REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            ArrayList<Parcelable> images = data.getParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putParcelableArrayListExtra(ItineraryActivity.IMAGES_PICKER, images);
            startActivity(intent);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
