package com.selnera.ejemplo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Presentación de la guía en diapositivas (IntroFragment); al terminar abre la lista de itinerarios
 */
public class IntroActivity extends AppCompatActivity implements IntroFragment.OnFragmentInteractionListener {

    private static final String ARG_PAGE = "page";

    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        if (savedInstanceState == null) {
            showSlide(1);
        } else {
            mPage = savedInstanceState.getInt(ARG_PAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_PAGE, mPage);
    }

    // Diapositiva 1..n; la última (page == limit) muestra el botón final
    private void showSlide(int page) {
        String[] titles = getResources().getStringArray(R.array.intro_titles);
        String[] descriptions = getResources().getStringArray(R.array.intro_descriptions);
        String image = "android.resource://" + getPackageName() + "/" + R.mipmap.ic_launcher;
        mPage = page;
        getSupportFragmentManager().beginTransaction().replace(R.id.frlIntro,
                IntroFragment.newInstance(titles[page - 1], image, descriptions[page - 1], page, titles.length)).commit();
    }

    @Override
    public void onClickNext() {
        showSlide(mPage + 1);
    }

    @Override
    public void onClickEnd() {
        startActivity(new Intent(this, ItineraryActivity.class));
        finish();
    }
}
