package com.selnera.ejemplo.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnera.ejemplo.CarrouselActivity;
import com.selnera.ejemplo.MyLinearLayout;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Fragments.StepsFragment;

import org.json.JSONArray;

/**
 * Páginas del carrusel de pasos (una StepsFragment por paso); escala la página según se aleja del centro
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.PageTransformer {

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    private JSONArray mSteps;
    private JSONArray mNextSteps;

    public MyPagerAdapter(FragmentManager fm, JSONArray steps, JSONArray nextSteps) {
        super(fm);
        mSteps = steps;
        mNextSteps = nextSteps;
    }

    @Override
    public Fragment getItem(int position) {
        float scale = position == CarrouselActivity.FIRST_PAGE ? BIG_SCALE : SMALL_SCALE;
        return StepsFragment.newInstance(position, scale, 0, mSteps, mNextSteps);
    }

    @Override
    public int getCount() {
        return mSteps.length();
    }

    @Override
    public void transformPage(View page, float position) {
        MyLinearLayout root = page.findViewById(R.id.root);
        float scale = BIG_SCALE - Math.abs(position) * DIFF_SCALE;
        root.setScaleBoth(Math.max(scale, SMALL_SCALE));
    }

    /**
     * Suelta los pasos que guarda el adaptador
     */
    public void clearItems() {
        mSteps = new JSONArray();
        mNextSteps = null;
    }
}
