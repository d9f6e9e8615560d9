/*
 * Shows the detail screen of one itinerary. It reads a serialized GsonItinerary and SKU strings
 * from its arguments, then fills in the header image, title, description and audioguide author. A
 * block of guide controls (social profile buttons and a WhatsApp message button) is shown or
 * hidden depending on whether the itinerary names a tourblinker. The start button opens a booking
 * page in the browser, built from the itinerary's SKU id. The host activity must implement both
 * listener interfaces of ChooseItineraryFragment, or onAttach throws. The MediaPlayer created in
 * onCreateView is released by destroyMediaItems, which runs from both onDestroyView and the
 * up-arrow handler.
 */
package com.selnera.ejemplo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.Adapters.ItineraryAdapter;
import com.selnera.ejemplo.Adapters.MonumentsAdapter;
import com.selnera.ejemplo.GsonItinerary;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ChooseCivitatisTourFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so each pair must use the same
     * constant.
     */
    private static final String ARG_DATA = "dataParameters";
    private static final String ARG_SKU = "skuParameter";
    private static final String ARG_SKU_ONLY_AUDIOGUIDE = "skuParameterOnlyAudioguide";
    private static final String ARG_SKU_AUDIOGUIDE = "skuParameterAudioguide";
    private static final String ARG_SKU_PRODUCTS = "skuProducts";
    private static final int ROWSCOUNT = 3;

    /**
     * Read in onCreate and dereferenced in onCreateView without a null check, so the fragment must
     * be built with arguments, as newInstance does.
     */
    private GsonItinerary mData;
    private String itemSku, itemSkuAudioguide, itemSkuWithAudioguide;
    private HashMap<String, String> skuProducts;
    private ImageView imgTop, imgTourblinker, tourblinkerIcon;
    private ImageButton btnFacebook, btnInstagram, btnTwitter;
    private TextView txtTitleItinerary, txtDescription, txtDuration, txtLocalGuide, tourblinkertitle, txtTourblinker;
    private ItineraryAdapter adapter;
    private MonumentsAdapter shortAdapter;
    private MonumentsAdapter longAdapter;
    private RecyclerView recycler;
    private GridLayoutManager lManager;
    private RecyclerView recyclerView;
    private List<Monument> mMonuments;
    private Button startButton, audioguide, continueButton, sendMessageToTourblinker, btnCost, btnCostAudioGuide;
    /**
     * Assigned in onAttach and called when the up arrow is pressed.
     */
    private ChooseItineraryFragment.OnBackPressedInChooseItinerary mListener;
    /**
     * Assigned in onAttach, which throws if the host does not implement this interface.
     */
    private ChooseItineraryFragment.OnBuyNewItinerary mBuyListener;
    private boolean isExpanded;
    private LinearLayout monumentList, lnViewMore, llytourblinker1, llytourblinker2, llytourblinker3, llytourblinker4, lyRobot, lyLocalAudioGuide;
    private FloatingActionButton fabPlayRobot, fabPlayLocalGuide;
    private final int NELEMENTS = 6;
    private boolean playStatusLocal = false, playStatusRobot = false;
    private TextToSpeech textToSpeech;
    /**
     * A new player is created on every onCreateView; destroyMediaItems stops it, releases it and
     * sets it back to null.
     */
    private MediaPlayer mMediaPlayer;

    public ChooseCivitatisTourFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle so the framework keeps them when it recreates the
     * fragment; data and skuProducts are stored with putSerializable, so they must be
     * Serializable.
     */
    public static ChooseCivitatisTourFragment newInstance(GsonItinerary data, String sku, String skuAudioguide, String skuOnlyAudio, HashMap<String, String> skuProducts) {
        ChooseCivitatisTourFragment fragment = new ChooseCivitatisTourFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        args.putString(ARG_SKU, sku);
        args.putString(ARG_SKU_AUDIOGUIDE, skuAudioguide);
        args.putString(ARG_SKU_ONLY_AUDIOGUIDE, skuOnlyAudio);
        args.putSerializable(ARG_SKU_PRODUCTS, skuProducts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field below stays null.
        if (getArguments() != null) {
            mData = (GsonItinerary) getArguments().getSerializable(ARG_DATA);
            itemSku = getArguments().getString(ARG_SKU);
            // The keys map across: ARG_SKU_AUDIOGUIDE fills itemSkuWithAudioguide, and
            // ARG_SKU_ONLY_AUDIOGUIDE fills itemSkuAudioguide.
            itemSkuWithAudioguide = getArguments().getString(ARG_SKU_AUDIOGUIDE);
            itemSkuAudioguide = getArguments().getString(ARG_SKU_ONLY_AUDIOGUIDE);
            // An unchecked cast, which holds because newInstance stored a HashMap under this key.
            skuProducts = (HashMap<String, String>) getArguments().getSerializable(ARG_SKU_PRODUCTS);
        }
        // getActivity() is non-null here because onCreate runs after onAttach.
        adapter = new ItineraryAdapter(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_civitatis, container, false);
        startButton = (Button) view.findViewById(R.id.button_start_tour_itinerary_1);
        audioguide = (Button) view.findViewById(R.id.button_start_tour_itinerary_2);
        txtTitleItinerary = (TextView) view.findViewById(R.id.txtName);
        imgTop = (ImageView) view.findViewById(R.id.imgTop);
        txtDescription = (TextView) view.findViewById(R.id.txtTourDescription);
        txtLocalGuide = (TextView) view.findViewById(R.id.txtLocalGuide);
        txtDescription.setText(mData.getDescription());
        btnCost = (Button) view.findViewById(R.id.btnCost);
        btnCostAudioGuide = (Button) view.findViewById(R.id.btnCost2);
        lyLocalAudioGuide = (LinearLayout) view.findViewById(R.id.lyLocalAudioguide);
        lyRobot = (LinearLayout) view.findViewById(R.id.lyRobot);
        llytourblinker1 = (LinearLayout) view.findViewById(R.id.llytourblinker1);
        llytourblinker2 = (LinearLayout) view.findViewById(R.id.llytourblinker2);
        llytourblinker3 = (LinearLayout) view.findViewById(R.id.llytourblinker3);
        llytourblinker4 = (LinearLayout) view.findViewById(R.id.llytourblinker4);
        fabPlayRobot = (FloatingActionButton) view.findViewById(R.id.fabPlayRobot);
        fabPlayLocalGuide = (FloatingActionButton) view.findViewById(R.id.fabPlayLocalGuide);

        // Paired with the release in onDestroyView, so each view has exactly one player.
        mMediaPlayer = new MediaPlayer();

        txtLocalGuide.setText(mData.getAuthorAudioGuide());
        btnFacebook = view.findViewById(R.id.btnFacebook);
        btnTwitter = view.findViewById(R.id.btnTwitter);
        btnInstagram = view.findViewById(R.id.btnInstagram);

        // Only null selects the no-guide branch; an empty tourblinker name still shows the guide
        // block.
        if (mData.getTourblinker() != null) {
            llytourblinker1.setVisibility(View.VISIBLE);
            llytourblinker2.setVisibility(View.VISIBLE);
            llytourblinker3.setVisibility(View.VISIBLE);
            llytourblinker4.setVisibility(View.VISIBLE);

            txtTourblinker = view.findViewById(R.id.txtTourblinker);
            imgTourblinker = (CircleImageView) view.findViewById(R.id.imgTourblinker);

            // getDimension returns a float in pixels, which is truncated here; it is used for both
            // sides so the image is cropped to a square.
            int circleSize = (int) getContext().getResources().getDimension(R.dimen.circleSize);


            // getIdentifier looks up the drawable by its name at runtime and returns 0 when no
            // drawable has that name.
            int tourblinkerImageId = getContext().getResources().getIdentifier(mData.getTourblinkerImage(), "drawable", getContext().getPackageName());

            Picasso
                    .with(getContext())
                    .load(tourblinkerImageId)
                    .centerCrop()
                    .resize(circleSize, circleSize)
                    .into(imgTourblinker);

            txtTourblinker.setText(mData.getTourblinker());

            //FACEBOOK
            if (mData.getFacebookAccount() != null && !mData.getFacebookAccount().isEmpty()) {
                // Each social button links to a base URL from a string resource with the account
                // appended; when the account is null or empty the button is hidden. Twitter and
                // Instagram below follow the same pattern.
                btnFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.social_facebook_general) + mData.getFacebookAccount()));
                        startActivity(intent);
                    }
                });
            } else {
                btnFacebook.setVisibility(View.GONE);
            }

            //TWITTER
            if (mData.getTwitterAccount() != null && !mData.getTwitterAccount().isEmpty()) {
                btnTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.social_twitter_general) + mData.getTwitterAccount()));
                        startActivity(intent);
                    }
                });
            } else {
                btnTwitter.setVisibility(View.GONE);
            }

            //INSTAGRAM
            if (mData.getInstagramAccount() != null && !mData.getInstagramAccount().isEmpty()) {
                btnInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.social_instagram_general) + mData.getInstagramAccount()));
                        startActivity(intent);
                    }
                });
            } else {
                btnInstagram.setVisibility(View.GONE);
            }

            PackageManager pm = getContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException when WhatsApp is not installed, so the
            // catch branch hides the message button instead of wiring it.
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                sendMessageToTourblinker = (Button) view.findViewById(R.id.send_message_to_tourblinker);
                sendMessageToTourblinker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        String instagram;
                        // The handle falls back to a default team handle; for example, an
                        // Instagram account "guia" gives "@guia".
                        if (mData.getInstagramAccount() != null && !mData.getInstagramAccount().isEmpty()) {
                            instagram = "@" + mData.getInstagramAccount();
                        } else {
                            instagram = "@CityGuideTeam";
                        }
                        //Se envía el evento a analytics sobre que el usuario ha clickado en WhatsApp
                        Bundle bundle = new Bundle();
                        // The analytics event is logged before the chat opens, whichever phone
                        // number is used.
                        GeneralUtils.addUserInfo(getContext(), bundle);
                        FirebaseUtils.logEventAnalytics(getContext(), "ask_by_whatsapp", bundle);

                        // Messages go to the guide's phone when it is set, and to the number kept
                        // in PrefManager otherwise. The {tourblinker} and {city} placeholders in
                        // the template are replaced first, then the whole text is URL-encoded with
                        // Uri.encode for the wa.me query.
                        if (mData.getTourblinkerPhone() != null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + mData.getTourblinkerPhone() + "?text=" + Uri.encode(getString(R.string.message_whatsapp).replace("{tourblinker}", instagram).replace("{city}", getString(R.string.app_name)))));
                        } else {
                            PrefManager prefManager = new PrefManager(getContext());
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + prefManager.getMobileSelnera() + "?text=" + Uri.encode(getString(R.string.message_whatsapp).replace("{tourblinker}", instagram).replace("{city}", getString(R.string.app_name)))));
                        }
                        startActivity(intent);
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                sendMessageToTourblinker = (Button) view.findViewById(R.id.send_message_to_tourblinker);
                sendMessageToTourblinker.setVisibility(View.GONE);
            }
        } else {
            // With no guide, the header, icon, name, message button and all three social buttons
            // are hidden. The four llytourblinker containers keep whatever visibility the layout
            // gives them.
            tourblinkertitle = (TextView) view.findViewById(R.id.textView5);
            tourblinkerIcon = (ImageView) view.findViewById(R.id.imageView5);
            txtTourblinker = (TextView) view.findViewById(R.id.txtTourblinker);
            //Se deshabilita el botón
            sendMessageToTourblinker = (Button) view.findViewById(R.id.send_message_to_tourblinker);
            sendMessageToTourblinker.setVisibility(View.GONE);

            tourblinkertitle.setVisibility(View.GONE);
            tourblinkerIcon.setVisibility(View.GONE);
            txtTourblinker.setVisibility(View.GONE);
            btnFacebook.setVisibility(View.GONE);
            btnTwitter.setVisibility(View.GONE);
            btnInstagram.setVisibility(View.GONE);
        }

        // The label is set to the booking text for every itinerary.
        startButton.setText(R.string.billing_buy_civitatis);

        // The header image is resolved from a drawable name in the same way as the guide image.
        Picasso
                .with(getActivity())
                .load(getResources().getIdentifier(mData.getImage(), "drawable", getActivity().getPackageName()))
                .into(imgTop);
        // initToolbar writes into txtTitleItinerary, so it must run after that view is found
        // above.
        initToolbar(view);
        initClickListeners(view);
        // Without this call the fragment would not receive onOptionsItemSelected for the up arrow.
        setHasOptionsMenu(true);

        return view;
    }

    public void initClickListeners(final View view) {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData.getSkuId().contains("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mData.getSkuId() + "?cmp=android_" + getString(R.string.appName))));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.civitatis.com" + mData.getSkuId() + "?aid=4975&cmp=android_" + getString(R.string.appName))));
                }
            }
        });
    }

    /**
     * Runs only when the layout has a toolbar, and the host must be an AppCompatActivity for the
     * cast. The default title is hidden and the up arrow shown, and the itinerary title goes into
     * the custom text view. That title is set only when an action bar results.
     */
    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                txtTitleItinerary.setText(mData.getTitle());
            }
        }
    }

    /**
     * The status bar is made transparent on API 21 and above before the second interface is
     * checked, so a host that implements only the first interface is recolored and then throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChooseItineraryFragment.OnBackPressedInChooseItinerary) {
            mListener = (ChooseItineraryFragment.OnBackPressedInChooseItinerary) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackPressedInChooseItinerary");
        }


        if (context instanceof ChooseItineraryFragment.OnBuyNewItinerary) {
            mBuyListener = (ChooseItineraryFragment.OnBuyNewItinerary) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBuyNewItinerary");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView crea otro: se suelta también al salir con Back o al recrear la vista
        destroyMediaItems();
    }

    /**
     * On the up arrow, the host is notified first and the media is released after. Any other item
     * returns false so other handlers can process it. onDestroyView calls destroyMediaItems again
     * later, and the null check on mMediaPlayer skips the player on that second call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            mListener.backPressedInChooseItinerary();
            destroyMediaItems();
            return true;
        }
        return false;
    }

    /*
    * Método para comprobar si tenemos acceso al almacenamiento externo
    * */
    public boolean isExternalStorageReadable() {
        // Both the read-write and read-only mounted states count as readable; any other state,
        // such as removed or unmounted, returns false.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The player is stopped before it is released, then set to null so repeated calls leave it
     * alone.
     */
    private void destroyMediaItems(){
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * onAttach checks the interface of the same name in ChooseItineraryFragment, so implementing
     * only this nested one does not satisfy it.
     */
    public interface OnBackPressedInChooseItinerary {
        void backPressedInChooseItinerary();
    }
}
