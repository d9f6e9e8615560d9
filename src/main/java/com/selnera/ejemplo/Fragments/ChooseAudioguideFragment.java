/*
 * Shows an itinerary's detail page where the user buys or downloads its audio guide and previews
 * it. onCreate reads the itinerary and the purchase SKU strings from the arguments. onCreateView
 * binds the header, the guide profile with its social and chat links, and the price and button
 * labels, which depend on which SKU strings are empty, then loads the itinerary's monuments into a
 * grid. Two intro previews, a text-to-speech reading and a raw audio clip, share the flags
 * playStatusRobot and playStatusLocal, so neither starts while the other's flag is set. Purchase
 * clicks go to the buy listener that onAttach takes from the host, and destroyMediaItems releases
 * both players when the view is destroyed or the user navigates up.
 */
package com.selnera.ejemplo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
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

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.Adapters.ItineraryAdapter;
import com.selnera.ejemplo.Adapters.MonumentsAdapter;
import com.selnera.ejemplo.Decorators.SpacesItemDecoration;
import com.selnera.ejemplo.GsonItinerary;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.MonumentActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickInMonument so that the monument grid's adapter can report taps back through
 * clickInMonument.
 */
public class ChooseAudioguideFragment extends Fragment implements MonumentsAdapter.OnClickInMonument{


    /**
     * onAttach checks the host against ChooseItineraryFragment's interface of the same name, not
     * against this nested one.
     */
    public interface OnBackPressedInChooseItinerary {

        void backPressedInChooseItinerary();
    }

    /**
     * Purchase callbacks. This class only calls buyNewItineraryWithAudio, passing freePurchase as
     * true when one of the free conditions in the click handlers holds.
     */
    public interface OnBuyNewItinerary {

        void buyNewItineraryWithAudioMix(List<Integer> audioMonuments, String skuId, boolean freePurchase);
        void buyNewItineraryWithAudio(List<Monument> audioMonuments, String skuId, boolean freePurchase);
        void buyNewItinerary(String skuId);
    }

    /**
     * These keys are written by newInstance and read back by onCreate, so the two must stay in
     * step.
     */
    private static final String ARG_DATA = "dataParameters";
    private static final String ARG_SKU = "skuParameter";
    private static final String ARG_SKU_AUDIOGUIDE = "skuParameterAudioguide";
    private static final String ARG_SKU_ONLY_AUDIOGUIDE = "skuParameterOnlyAudioguide";
    private static final String ARG_SKU_PRODUCTS = "skuProducts";

    private LinearLayout monumentList;
    private TextView txtDescription;

    private TextView txtTitleItinerary;
    private ImageView imgTop; //Shows the announcement photo
    private GsonItinerary mData; //Data from JSON

    private LinearLayout llytourblinker1, llytourblinker2, llytourblinker3,
            llytourblinker4;

    /**
     * Used by showOnlyTheFirst as the size threshold for shortening the list.
     */
    private final int NELEMENTS = 6;
    private LinearLayout lnViewMore;

    /**
     * Set in onAttach and called when the toolbar's up button is pressed.
     */
    private ChooseItineraryFragment.OnBackPressedInChooseItinerary mListener;
    private boolean isExpanded; //Shows if the layout is expanded or not (used for animation)
    private ItineraryAdapter adapter;

    private Button startButton, audioguide, continueButton, sendMessageToTourblinker;
    private Button btnCost, btnCostAudioGuide;

    private LinearLayout lyLocalAudioGuide, lyRobot;
    private FloatingActionButton fabPlayRobot, fabPlayLocalGuide;
    /**
     * Each flag is true while its preview is playing. Both click handlers check both flags, so one
     * preview can't start over the other.
     */
    private boolean playStatusLocal = false, playStatusRobot = false;
    /**
     * Set in onAttach from the host. setNewBuyListener can replace it later.
     */
    private ChooseItineraryFragment.OnBuyNewItinerary mBuyListener;

    private TextView txtTourblinker, txtDuration, txtLocalGuide;
    private TextView tourblinkertitle;
    private ImageView tourblinkerIcon;
    private CircleImageView imgTourblinker;

    private List<Monument> mMonuments;

    private LinearLayout lnBottomLeft;

    private GridLayoutManager lManager;
    private RecyclerView recycler, recyclerView;

    /**
     * The button setup treats a non-empty itemSkuWithAudioguide as "offer download" rather than
     * "offer purchase". itemSku and itemSkuAudioguide are dereferenced on every onCreateView
     * through configureOnlinePrices, so they must be non-null.
     */
    private String itemSku, itemSkuWithAudioguide, itemSkuAudioguide;
    private MonumentsAdapter shortAdapter, longAdapter;

    private MediaPlayer mMediaPlayer;
    private TextToSpeech textToSpeech;

    private ImageButton btnFacebook, btnTwitter, btnInstagram;

    /**
     * Maps SKU id to price text. It may be null, in which case getPriceProducts falls back to the
     * prices in the itinerary data.
     */
    private HashMap<String, String> skuProducts;

    /**
     * Passed as the GridLayoutManager span count, which for a vertical grid is the number of
     * columns.
     */
    private static final int ROWSCOUNT = 3;

    public ChooseAudioguideFragment() {
    }

    /**
     * Packs everything into the argument bundle so the fragment can be recreated by the framework.
     * GsonItinerary must be Serializable for putSerializable to accept it.
     */
    public static ChooseAudioguideFragment newInstance(GsonItinerary data, String sku, String skuAudioguide, String skuOnlyAudio, HashMap<String, String> skuProducts)
    {
        ChooseAudioguideFragment fragment = new ChooseAudioguideFragment();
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
        // Without arguments mData stays null, and onCreateView dereferences it straight away, so
        // the fragment must be built through newInstance.
        if (getArguments() != null) {
            mData = (GsonItinerary) getArguments().getSerializable(ARG_DATA);
            itemSku = getArguments().getString(ARG_SKU);
            itemSkuWithAudioguide = getArguments().getString(ARG_SKU_AUDIOGUIDE);
            itemSkuAudioguide = getArguments().getString(ARG_SKU_ONLY_AUDIOGUIDE);
            // Unchecked cast, which holds because newInstance stores a HashMap<String, String>
            // under this key.
            skuProducts = (HashMap<String, String>) getArguments().getSerializable(ARG_SKU_PRODUCTS);
        }

        adapter = new ItineraryAdapter(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_audioguide, container, false);

        startButton = (Button) view.findViewById(R.id.button_start_tour_itinerary_1);
        audioguide = (Button) view.findViewById(R.id.button_start_tour_itinerary_2);
        txtTitleItinerary = (TextView) view.findViewById(R.id.txtName);

        imgTop = (ImageView) view.findViewById(R.id.imgTop);
        txtDescription = (TextView) view.findViewById(R.id.txtTourDescription);

        //Audio guide data
        txtLocalGuide = (TextView) view.findViewById(R.id.txtLocalGuide);

        txtDescription.setText(mData.getDescription());

        btnCost = (Button) view.findViewById(R.id.btnCost);
        btnCostAudioGuide = (Button) view.findViewById(R.id.btnCost2);

        lnBottomLeft = (LinearLayout) view.findViewById(R.id.btnBottomLeft);

        lyLocalAudioGuide = (LinearLayout) view.findViewById(R.id.lyLocalAudioguide);
        lyRobot = (LinearLayout) view.findViewById(R.id.lyRobot);

        //Guide
        llytourblinker1 = (LinearLayout) view.findViewById(R.id.llytourblinker1);
        llytourblinker2 = (LinearLayout) view.findViewById(R.id.llytourblinker2);
        llytourblinker3 = (LinearLayout) view.findViewById(R.id.llytourblinker3);
        llytourblinker4 = (LinearLayout) view.findViewById(R.id.llytourblinker4);

        fabPlayRobot = (FloatingActionButton) view.findViewById(R.id.fabPlayRobot);
        fabPlayLocalGuide = (FloatingActionButton) view.findViewById(R.id.fabPlayLocalGuide);

        // One player per created view. destroyMediaItems releases it and sets the field to null.
        mMediaPlayer = new MediaPlayer();

        txtLocalGuide.setText(mData.getAuthorAudioGuide());

        btnFacebook = (ImageButton) view.findViewById(R.id.btnFacebook);
        btnTwitter = (ImageButton) view.findViewById(R.id.btnTwitter);
        btnInstagram = (ImageButton) view.findViewById(R.id.btnInstagram);

        // The guide profile, the social buttons and the chat button appear only when the itinerary
        // names a guide. Otherwise the else branch hides them.
        if(mData.getTourblinker() != null) {

            llytourblinker1.setVisibility(View.VISIBLE);
            llytourblinker2.setVisibility(View.VISIBLE);
            llytourblinker3.setVisibility(View.VISIBLE);
            llytourblinker4.setVisibility(View.VISIBLE);

            txtTourblinker = (TextView) view.findViewById(R.id.txtTourblinker);
            imgTourblinker = (CircleImageView) view.findViewById(R.id.imgTourblinker);

            int circleSize = (int) getContext().getResources().getDimension(R.dimen.circleSize);
            // Resolves the guide's picture by drawable name taken from the itinerary data.
            int tourblinkerImageId = this.getContext().getResources().getIdentifier(mData.getTourblinkerImage(), "drawable", this.getContext().getPackageName());

            // Cropped and resized to a square of circleSize pixels to fill the circular image
            // view.
            Picasso.with(getContext()).load(tourblinkerImageId).centerCrop().resize(circleSize,circleSize).into(imgTourblinker);

            txtTourblinker.setText(mData.getTourblinker());

            // Each social button opens a link made of a string-resource prefix followed by the
            // account name. The button is hidden when the account is null or empty.
            if(mData.getFacebookAccount() != null && !mData.getFacebookAccount().isEmpty()) {

                btnFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.social_facebook_general) + mData.getFacebookAccount()));
                        startActivity(intent);

                    }
                });
            }
            else {

                btnFacebook.setVisibility(View.GONE);
            }


            if(mData.getTwitterAccount() != null && !mData.getTwitterAccount().isEmpty()) {

                btnTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.social_twitter_general) + mData.getTwitterAccount()));
                        startActivity(intent);

                    }
                });
            }
            else {

                btnTwitter.setVisibility(View.GONE);
            }


            if(mData.getInstagramAccount() != null && !mData.getInstagramAccount().isEmpty()) {

                btnInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.social_instagram_general) + mData.getInstagramAccount()));
                        startActivity(intent);

                    }
                });
            }
            else {

                btnInstagram.setVisibility(View.GONE);
            }

            // getPackageInfo throws NameNotFoundException when the package isn't installed. In
            // that case the catch hides the chat button instead of wiring it.
            PackageManager pm = getContext().getPackageManager();

            try {

                // Throws if WhatsApp is not installed
                pm.getPackageInfo("com.whatsapp",PackageManager.GET_ACTIVITIES);

                sendMessageToTourblinker = (Button) view.findViewById(R.id.send_message_to_tourblinker);
                sendMessageToTourblinker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The default handle is replaced with "@" plus the itinerary's Instagram
                        // account when one is set, so an account "foo" becomes "@foo".
                        String igAccount = "@GuideCompany";

                        if (mData.getInstagramAccount() != null && !mData.getInstagramAccount().isEmpty()) {

                            igAccount = "@" + mData.getInstagramAccount();
                        }

                        // The analytics event is logged with the user info before the chat is
                        // opened.
                        Bundle params = new Bundle();
                        GeneralUtils.addUserInfo(getContext(), params);

                        FirebaseUtils.logEventAnalytics(getContext(), "ask_by_whatsapp", params);

                        String whatsappUrl;

                        Intent intent;

                        // The chat goes to the guide's phone when set, otherwise to the number
                        // held in PrefManager. In both cases the {tourblinker} and {city}
                        // placeholders in the message template are replaced by the handle and the
                        // app name, then URL-encoded into the text query parameter.
                        if(mData.getTourblinkerPhone() != null) {

                            whatsappUrl = "https://wa.me/" + mData.getTourblinkerPhone() + "?text=" +
                                    Uri.encode(getString(R.string.message_whatsapp).replace("{tourblinker}", igAccount)
                                            .replace("{city}", getString(R.string.app_name)));

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl));
                        }
                        else {
                            PrefManager prefManager = new PrefManager(getContext());

                            whatsappUrl = "https://wa.me/" + prefManager.getMobileSelnera() + "?text=" +
                                    Uri.encode(getString(R.string.message_whatsapp).replace("{tourblinker}", igAccount)
                                            .replace("{city}", getString(R.string.app_name)));

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl));
                        }

                        startActivity(intent);
                    }
                });

            } catch (PackageManager.NameNotFoundException e) {

                sendMessageToTourblinker = (Button) view.findViewById(R.id.send_message_to_tourblinker);
                sendMessageToTourblinker.setVisibility(View.GONE);
            }

        }
        else {

            // With no guide, the guide's title, icon and name views are looked up only in order to
            // hide them.
            tourblinkertitle = (TextView) view.findViewById(R.id.textView5);
            tourblinkerIcon = (ImageView) view.findViewById(R.id.imageView5);
            txtTourblinker = (TextView) view.findViewById(R.id.txtTourblinker);


            sendMessageToTourblinker = (Button) view.findViewById(R.id.send_message_to_tourblinker);
            sendMessageToTourblinker.setVisibility(View.GONE);

            tourblinkertitle.setVisibility(View.GONE);
            tourblinkerIcon.setVisibility(View.GONE);
            txtTourblinker.setVisibility(View.GONE);
            btnFacebook.setVisibility(View.GONE);
            btnTwitter.setVisibility(View.GONE);
            btnInstagram.setVisibility(View.GONE);
        }


        //Show or hide the start button
        PrefManager prefManager = new PrefManager(getContext());

        // getId() may return null, and intValue() then throws. The catch handles that, and every
        // path leaves the start button visible before the promo checks below.
        try {

            if (prefManager.getCurrentTour() == mData.getId().intValue()) {
                startButton.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException e) {

            startButton.setVisibility(View.VISIBLE);
        }

        // Hides the start button when the promo is unlocked and the itinerary's SKU is either
        // "buy_all" or missing.
        if(mData.getSkuId() != null) {

            if (mData.getSkuId().equals("buy_all") && prefManager.isPromoUnlocked()) {

                startButton.setVisibility(View.GONE);
            }

        }
        else {

            if(prefManager.isPromoUnlocked()) {
                startButton.setVisibility(View.GONE);
            }
        }

        //Audio guide data

        lnBottomLeft.setVisibility(View.GONE);

        // An itinerary with a local intro recording shows the local-guide player in place of the
        // robot one.
        if(mData.getFileIntroAudioGuide() != null) {
            lyLocalAudioGuide.setVisibility(View.VISIBLE);
            lyRobot.setVisibility(View.GONE);
        }

        // Picks labels from ownership. For a paid itinerary with an empty itemSkuWithAudioguide, a
        // non-empty itemSku and an empty itemSkuAudioguide, the bottom button offers the audio
        // guide alone at its own price. With the promo unlocked or everything purchased, it turns
        // into a download button without a price.
        if(mData.getSkuIdAudioGuide() != null) {

            if(!mData.getFree()) {

                // The euro price set here is provisional. configureOnlinePrices can overwrite it
                // with a store price.
                btnCostAudioGuide.setText(mData.getPriceAudioGuide() + "€");
                audioguide.setText(R.string.billing_buy_audioguide);

                if(!itemSkuWithAudioguide.isEmpty()) {

                    //Descargar audioguía
                    lnBottomLeft.setVisibility(View.VISIBLE);
                    audioguide.setText(R.string.download_only_audioguide);

                    btnCostAudioGuide.setVisibility(View.GONE);
                } else {


                    // Nothing bought yet, so the main button sells the itinerary at its full
                    // price.
                    if(itemSku.isEmpty()) {

                        btnCost.setVisibility(View.VISIBLE);
                        btnCost.setText(mData.getPrice() + "€");
                        startButton.setText(R.string.billing_buy_audioguide);

                    } else if(!itemSku.isEmpty() && itemSkuAudioguide.isEmpty()) {

                        //Add audioguide
                        lnBottomLeft.setVisibility(View.VISIBLE);
                        btnCostAudioGuide.setVisibility(View.VISIBLE);
                        btnCostAudioGuide.setText(mData.getPriceOnlyAudioGuide() + "€");

                        if(!prefManager.isPromoUnlocked() && !prefManager.getAllPurchase()) {

                            audioguide.setText(R.string.billing_buy_only_audioguide);

                        } else {

                            audioguide.setText(R.string.download_only_audioguide);
                            btnCostAudioGuide.setVisibility(View.GONE);
                        }

                    } else {
                        lnBottomLeft.setVisibility(View.GONE);
                    }
                }

            } else {

                lnBottomLeft.setVisibility(View.VISIBLE);
                audioguide.setText(R.string.download_only_audioguide);
                btnCostAudioGuide.setVisibility(View.GONE);
            }

        } else {

            // No audio-guide SKU: a paid itinerary not yet bought shows its price on the main
            // button.
            if (!mData.getFree() && itemSku.isEmpty()) {

                btnCost.setVisibility(View.VISIBLE);
                btnCost.setText(mData.getPrice() + "€");
                startButton.setText(R.string.billing_buy_only_audioguide);
            }
        }

        // Runs after the labels above so that store prices replace the local ones.
        configureOnlinePrices();


        //Load the header image from the drawable resources
        Picasso.with(getActivity()).load(this.getResources()
                .getIdentifier(mData.getImage(), "drawable", getActivity()
                        .getPackageName())).into(imgTop);

        initToolbar(view);

        // A locked itinerary hides the monument list. mMonuments then stays null, and that null is
        // what the purchase clicks pass on.
        if(!mData.getLockItinerary()) {

            mMonuments = loadMonuments(mData);
            loadAdapters(view, mMonuments);

        } else {

            monumentList = (LinearLayout) view.findViewById(R.id.monumentsList);
            monumentList.setVisibility(View.GONE);
        }


        // The TTS engine starts here. The robot button ignores clicks until textToSpeech is set.
        setupSpeech();

        initClickListeners(view);

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Opens the monument's detail screen, passing the monument under the key "MONUMENT". This
     * requires Monument to be Serializable.
     */
    @Override
    public void clickInMonument(Monument monument) {

        Intent intent = new Intent(getActivity(), MonumentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MONUMENT", monument);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void setNewBuyListener(ChooseItineraryFragment.OnBuyNewItinerary buyNewItinerary){

        this.mBuyListener = buyNewItinerary;
    }

    public void initClickListeners(View view) {


        // Starts the robot reading only when no preview is playing. Any other state makes the
        // click a stop for speech.
        fabPlayRobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(textToSpeech != null) {

                    if(!playStatusRobot && !playStatusLocal) {

                        playStatusRobot = true;
                        fabPlayRobot.setImageResource(R.drawable.ic_stop);

                        // The progress listener's onDone and onError fire only for utterances
                        // spoken with an utterance id, so the id is what later resets the button.
                        HashMap<String, String> myHashRender = new HashMap();
                        String textWarning = "messageID";
                        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, textWarning);

                        // An empty robot intro text falls back to reading the itinerary
                        // description. The value must be non-null for isEmpty.
                        if(mData.getRobotIntroAudioGuide().isEmpty()) {

                            textToSpeech.speak(mData.getDescription(), TextToSpeech.QUEUE_FLUSH, myHashRender);
                        } else {

                            textToSpeech.speak(mData.getRobotIntroAudioGuide(), TextToSpeech.QUEUE_FLUSH, myHashRender);
                        }

                    } else {

                        // Reached when either flag is set. It stops speech and clears only the
                        // robot flag, leaving local playback untouched.
                        fabPlayRobot.setImageResource(android.R.drawable.ic_media_play);
                        textToSpeech.stop();
                        playStatusRobot = false;
                    }
                }
            }
        });

        fabPlayLocalGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!playStatusLocal && !playStatusRobot) {

                    playStatusLocal = true;
                    fabPlayLocalGuide.setImageResource(R.drawable.ic_stop);

                    // Resolves the intro clip by file name among the raw resources.
                    int RESOURCE_FROM_RAW = getActivity().getResources().getIdentifier(mData.getFileIntroAudioGuide(),
                            "raw", getActivity().getPackageName());

                    playMediaPlayerfromRaw(RESOURCE_FROM_RAW);

                } else {

                    // Stopping resets the player so that setDataSource can be called on the next
                    // play.
                    playStatusLocal = false;
                    fabPlayLocalGuide.setImageResource(android.R.drawable.ic_media_play);

                    if(mMediaPlayer != null) {

                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                    }
                }
            }
        });

        // Exactly one branch runs, because the second condition is the negation of the first. For
        // example, price "2,99" with no promo, no full purchase, not free and no matching referral
        // gives a paid purchase of getSkuId. Price "0" gives the same SKU with freePurchase true.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set when the user's stored referral source is in the itinerary's list of sources
                // that get it for free.
                boolean sourceFree = false;

                PrefManager prefManager = new PrefManager(getContext());

                if(mData.getSourceReferredFree()  != null) {

                    sourceFree = mData.getSourceReferredFree().contains(prefManager.getSourceReferral());
                }

                if(!mData.getPrice().equals("0")  && !prefManager.isPromoUnlocked()
                        && !prefManager.getAllPurchase() && !mData.getFree() && !sourceFree) {

                    if(!itemSku.isEmpty() && itemSkuWithAudioguide.isEmpty()) {

                        mBuyListener.buyNewItineraryWithAudio(mMonuments, mData.getSkuId(), false);
                    } else {

                        mBuyListener.buyNewItineraryWithAudio(mMonuments, mData.getSkuId(), false);
                    }

                } else if(mData.getPrice().equals("0") || prefManager.isPromoUnlocked() || mData.getFree() || prefManager.getAllPurchase() || sourceFree) {

                    mBuyListener.buyNewItineraryWithAudio(mMonuments, mData.getSkuId(), true);
                }

            }
        });

        // For a paid purchase, the SKU is the only-audio one when the itinerary is owned (itemSku
        // non-empty) and itemSkuWithAudioguide is empty. Otherwise it is the combined audio-guide
        // SKU. A free purchase always uses the only-audio SKU.
        audioguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean sourceFree = false;

                PrefManager prefManager = new PrefManager(getContext());

                if(mData.getSourceReferredFree() != null) {

                    sourceFree = mData.getSourceReferredFree().contains(prefManager.getSourceReferral());
                }

                // When the audio-guide price is empty, the only-audio price isn't "0" and no free
                // condition holds, neither branch runs and the click does nothing.
                if(!mData.getPriceAudioGuide().isEmpty() && !mData.getPriceOnlyAudioGuide().equals("0") && !prefManager.isPromoUnlocked()
                        && !prefManager.getAllPurchase() && !mData.getFree() && !sourceFree) {

                    if(!itemSku.isEmpty() && itemSkuWithAudioguide.isEmpty()) {

                        mBuyListener.buyNewItineraryWithAudio(mMonuments, mData.getSkuIdOnlyAudioGuide(), false);
                    } else {
                        mBuyListener.buyNewItineraryWithAudio(mMonuments, mData.getSkuIdAudioGuide(), false);
                    }

                } else if(mData.getPriceOnlyAudioGuide().equals("0") || prefManager.isPromoUnlocked() || mData.getFree() || prefManager.getAllPurchase() || sourceFree) {

                    mBuyListener.buyNewItineraryWithAudio(mMonuments, mData.getSkuIdOnlyAudioGuide(), true);

                }

            }
        });
    }

    //Adapters
    private List<Monument> loadMonuments(GsonItinerary itinerary) {

        // Reads "<appName>_obras_<language>.json", first from the downloaded files and, if that
        // throws anything, from the bundled assets. Every object value in it is parsed into a
        // Monument, and the result is then filtered and ordered by the itinerary's uids. A
        // JSONException in the outer parse leaves the monuments list as far as it got, possibly
        // empty.
        List<Monument> monuments = new ArrayList<>();
        List<Monument> finalMonuments = new ArrayList<>();

        try {

            PrefManager prefManager = new PrefManager(getContext());

            //Load json
            JSONObject jsonObject = null;

            // Any failure in loading or parsing the downloaded copy falls through to the asset
            // copy with the same file name.
            try {

                String jsonTitle = getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json";
                jsonObject = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getActivity(), jsonTitle));
            } catch (Exception ex) {

                String jsonTitle = getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json";
                jsonObject = new JSONObject(GeneralUtils.loadJSONFromAsset(getActivity(), jsonTitle));
            }

            Iterator<String> iter = jsonObject.keys();

            while (iter.hasNext()) {

                String key = iter.next();
                // Only object values become monuments. Top-level strings, numbers or arrays are
                // skipped.
                if (jsonObject.get(key) instanceof JSONObject) {

                    String jsonMonument = jsonObject.getString(key);

                    Gson mGson = new Gson();
                    Monument mMonument = mGson.fromJson(jsonMonument, Monument.class);
                    mMonument.setImage(getActivity());

                    monuments.add(mMonument);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        //For each uid in uids, find the monument in the monuments list with the same id and add
        //them to finalMonuments

        for(Integer nuid : itinerary.getUids()) {

            // Order follows the itinerary's uids, not the file. uids [7, 3] yield monument 7 and
            // then monument 3. A uid matched by two monuments adds both, and a uid with no match
            // adds nothing.
            for(Monument m : monuments) {

                // intValue() makes this a numeric comparison rather than a reference comparison of
                // Integer objects.
                if(m.getNuid() == nuid.intValue()) {

                    finalMonuments.add(m);
                }
            }
        }

        return finalMonuments;

    }

    //Adapters
    private void loadAdapters(View view, List<Monument> mMonuments) {

        // Turning off nested scrolling keeps the grid from taking scroll gestures itself, so the
        // surrounding page does the scrolling.
        recycler = (RecyclerView) view.findViewById(R.id.recyclerview);
        recycler.setNestedScrollingEnabled(false);

        //Set the layout manager for the recycler
        lManager = new GridLayoutManager(getActivity(), ROWSCOUNT, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(lManager);

        //Set the adapters and fill them

        //Long view
        longAdapter = new MonumentsAdapter(getActivity().getApplicationContext(), mMonuments, 2);
        // Taps on grid items come back to this fragment through clickInMonument.
        longAdapter.setListener(this);
        recycler.setAdapter(longAdapter);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_cards_search);
        // Spacing between cards, in pixels, comes from a dimension resource.
        recycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
    }

    /**
     * Installs the layout's toolbar as the action bar with the up arrow and no built-in title. The
     * itinerary title goes into its own text view. The host must be an AppCompatActivity for the
     * cast to succeed.
     */
    private void initToolbar(View view) {

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        if (toolbar != null) {

            appCompatActivity.setSupportActionBar(toolbar);

            if(appCompatActivity.getSupportActionBar() != null) {

                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                txtTitleItinerary.setText(mData.getTitle());
            }
        }
    }

    /**
     * Copies the first nElements monuments into a new list. When the list is shorter than
     * NELEMENTS, the count drops to the list size, so 4 monuments with nElements 6 gives all 4.
     */
    private List<Monument> showOnlyTheFirst(List<Monument> mMonuments, int nElements) {

        List<Monument> monumentsToShow = new ArrayList<>();

        int nMaxToShow = nElements;

        if(mMonuments.size() < NELEMENTS) {

            nMaxToShow = mMonuments.size();
        }

        for(int i = 0; i < nMaxToShow; ++i) {

            monumentsToShow.add(mMonuments.get(i));
        }

        return monumentsToShow;
    }

    /**
     * The host must implement both callbacks or attaching throws. On Lollipop and later the status
     * bar is made transparent so the page can draw behind it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ChooseItineraryFragment.OnBackPressedInChooseItinerary) {
            mListener = (ChooseItineraryFragment.OnBackPressedInChooseItinerary) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBackPressedInChooseItinerary");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));

        }

        if(context instanceof ChooseItineraryFragment.OnBuyNewItinerary) {
            mBuyListener = (ChooseItineraryFragment.OnBuyNewItinerary) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBuyNewItinerary");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView los crea de nuevo: se sueltan también al salir con Back o al recrear la vista
        destroyMediaItems();
    }

    /**
     * Up navigation notifies the host first and then releases the players. Because
     * destroyMediaItems nulls the fields, the later call from onDestroyView finds nothing to
     * release.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                mListener.backPressedInChooseItinerary();
                destroyMediaItems();
                return true;
        }

        return false;
    }

    /**
     * Builds an android.resource URI from the package name and the resource id. When storage isn't
     * reported readable nothing plays, and playStatusLocal stays true with the stop icon shown
     * until the next click.
     */
    private void playMediaPlayerfromRaw(int rawResource) {

        String s = "android.resource://" + getActivity().getPackageName() + "/" + rawResource;

        if (this.isExternalStorageReadable()) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(getActivity().getApplicationContext(), Uri.parse(s));
                // prepare() runs synchronously. setDataSource needs an idle player, which is why
                // every stop path calls reset() first.
                mMediaPlayer.prepare();

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });

                // At the end of the clip, the player returns to idle and the button goes back to
                // play so the clip can be started again.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        playStatusLocal = false;
                        fabPlayLocalGuide.setImageResource(android.R.drawable.ic_media_play);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
                // no suena: el botón vuelve a play
                mMediaPlayer.reset();
                playStatusLocal = false;
                fabPlayLocalGuide.setImageResource(android.R.drawable.ic_media_play);
            }

        }

    }

    /**
     * Enables both preview buttons when isPlaying is true and disables both when it is false.
     */
    private void setPlayStatusButton(boolean isPlaying) {

        if(!isPlaying) {

            fabPlayLocalGuide.setEnabled(false);
            fabPlayRobot.setEnabled(false);

        } else {

            fabPlayLocalGuide.setEnabled(true);
            fabPlayRobot.setEnabled(true);
        }

    }

    /* Checks if external storage is available for read */
    public boolean isExternalStorageReadable() {
        // Both a read-write mount and a read-only mount count as readable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * The engine initialises asynchronously. onInit sets the language from the language_code
     * string unless initialisation reports ERROR, in which case the engine keeps its default
     * language.
     */
    private void setupSpeech() {

        TextToSpeech.OnInitListener listener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {

                    Locale locale = new Locale(getString(R.string.language_code));
                    textToSpeech.setLanguage(locale);
                }
            }
        };

        textToSpeech = new TextToSpeech(getActivity().getApplicationContext(), listener);

        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onDone(String s) {

                // Progress callbacks arrive on the engine's thread, so the button update is posted
                // to the main looper, where views may be touched.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        playStatusRobot = false;
                        fabPlayRobot.setImageResource(android.R.drawable.ic_media_play);

                    }
                });
            }

            @Override
            public void onError(String s) {

                // llega en el hilo del motor, como onDone: lo mismo, en el principal
                onDone(s);
            }
        });
    }

    private void askFirstTimeTourFinished() {
    }

    /**
     * Accepts comma or dot decimals. "3,50" and "2,99" become 3.50 and 2.99 and return about 0.51.
     * A null argument returns -1.0, and non-numeric text throws NumberFormatException from
     * parseDouble.
     */
    private Double calculateDiference(String fee, String price) {

        if(fee != null && price != null) {

            String feeAux = fee, priceAux = price;
            String separator = ",";

            if(fee.contains(separator)) {
                feeAux = fee.replace(",",".");
            }

            if(price.contains(separator)) {
                priceAux = price.replace(",",".");
            }

            double feeNumber = Double.parseDouble(feeAux);
            double priceAuxNumber = Double.parseDouble(priceAux);

            return feeNumber - priceAuxNumber;
        }

        return -1.0;
    }

    /**
     * Stops and releases both players and nulls the fields, so a repeated call does nothing. After
     * this, the robot button ignores clicks because textToSpeech is null.
     */
    private void destroyMediaItems() {

        if(mMediaPlayer != null) {

            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if(textToSpeech != null) {

            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /**
     * Builds a price map keyed by the itinerary's three SKU ids. With store prices, only ids that
     * have a store price are copied. Without them, the itinerary's own prices are used. HashMap
     * accepts a null key, so an only-audio price without an only-audio SKU id is stored under
     * null.
     */
    private HashMap<String, String> getPriceProducts(HashMap<String, String> prices) {

        HashMap<String, String> finalPrices = new HashMap<>();

        String onlyAudioPrice =  mData.getPriceOnlyAudioGuide();
        String audioGuidePrice =  mData.getPriceAudioGuide();
        String priceItinerary =  mData.getPrice();

        if(prices != null) {

            if(prices.get(mData.getSkuIdOnlyAudioGuide()) != null) {
                finalPrices.put(mData.getSkuIdOnlyAudioGuide(), prices.get(mData.getSkuIdOnlyAudioGuide()));
            }

            if(prices.get(mData.getSkuIdAudioGuide()) != null) {
                finalPrices.put(mData.getSkuIdAudioGuide(), prices.get(mData.getSkuIdAudioGuide()));

            }

            if(prices.get(mData.getSkuId()) != null) {
                finalPrices.put(mData.getSkuId(), prices.get(mData.getSkuId()));
            }

        } else {

            if(mData.getPriceOnlyAudioGuide() != null) {
                finalPrices.put(mData.getSkuIdOnlyAudioGuide(), onlyAudioPrice);
            }

            if(mData.getSkuIdAudioGuide() != null) {
                finalPrices.put(mData.getSkuIdAudioGuide(), audioGuidePrice);
            }

            if(mData.getSkuId() != null) {
                finalPrices.put(mData.getSkuId(), priceItinerary);
            }
        }
        return finalPrices;
    }

    /**
     * Overwrites the price labels with prices from getPriceProducts, as given, without the euro
     * sign added earlier. With the itinerary owned, the audio guide not owned and an only-audio
     * price other than "0", the audio button shows the only-audio SKU's price. With neither owned,
     * it shows the combined audio-guide SKU's price.
     */
    public void configureOnlinePrices() {

        HashMap<String, String> newPrices = getPriceProducts(skuProducts);

        if(!itemSku.isEmpty() && itemSkuAudioguide.isEmpty()) {

            if(mData.getPriceOnlyAudioGuide() != null && !mData.getPriceOnlyAudioGuide().equals("0")) {

                if(newPrices.containsKey(mData.getSkuIdOnlyAudioGuide())) {
                    btnCostAudioGuide.setText(newPrices.get(mData.getSkuIdOnlyAudioGuide()));
                }
            }

        } else if(itemSku.isEmpty() && itemSkuAudioguide.isEmpty() &&
                mData.getPriceOnlyAudioGuide() != null && !mData.getPriceOnlyAudioGuide().equals("0")) {

            if(newPrices.containsKey(mData.getSkuIdAudioGuide())) {
                btnCostAudioGuide.setText(newPrices.get(mData.getSkuIdAudioGuide()));
            }
        }

        // The main price button prefers the combined audio-guide price and falls back to the
        // itinerary's own price, but only when the itinerary's SKU has a price.
        if(newPrices.containsKey(mData.getSkuId())) {

            if(newPrices.containsKey(mData.getSkuIdAudioGuide())) {
                btnCost.setText(newPrices.get(mData.getSkuIdAudioGuide()));
            } else {
                btnCost.setText(newPrices.get(mData.getSkuId()));
            }
        }
    }
}
