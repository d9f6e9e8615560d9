/*
 * Keeps the app's settings, tour progress, login fields and purchase flags in two private
 * SharedPreferences files: a general one and a billing one. Typed setter and getter pairs sit in
 * front of both files. The constructor opens the two files and keeps one Editor for each. Every
 * setter writes through its file's editor and saves right away, so no change waits for a later
 * call. Getters read the stored values and return a default when a key was never written. The
 * monument collections are string sets that grow by merging into a copy of the stored set.
 */
package com.selnera.ejemplo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrefManager {

    /**
     * Name of the general file; changing it makes every value saved in that group unreachable,
     * because getSharedPreferences would then open a different, empty file.
     */
    private static final String PREF_NAME = "touristEye-tutorial";
    /**
     * Separate file for the purchase flags, used only through prefBill and editorBill, so billing
     * keys are stored apart from the general ones.
     */
    private static final String PREF_BILLING_NAME = "selnera_billing";

    /**
     * Each quoted string below is the key a value is stored under; renaming a constant is
     * harmless, but changing its quoted value loses access to whatever users already saved under
     * the old key.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_UPLOAD_ENABLED = "IsUploadEnabled";
    private static final String HAS_UPLOAD_ASKED = "HasUploadAsked";
    private static final String FIREBASE_STORAGE_ID = "FirebaseStorageID";
    private static final String SOURCE_REFERRAL = "SourceReferral";
    private static final String LAST_TOUR_STEP = "LastTourStep";
    private static final String VISIT_TIME = "VisitTime";
    private static final String CREDIT_VIDEO = "CreditVideo";
    /**
     * These monument keys hold string sets, not scalars; reading one of them with a different
     * typed getter such as getInt would throw ClassCastException.
     */
    private static final String MONUMENTS_BOUGHT = "MonumentsBought";
    private static final String MONUMENTS_OPEN = "MonumentsOpen";
    private static final String MONUMENTS_PLAY = "MonumentsPlay";
    private static final String MONUMENTS_TO_SEE = "MonumentsToSee";
    private static final String MONUMENTS_TO_PLAY = "MonumentsToPlay";
    private static final String MUST_SEE_TEXT = "MustSeeText";
    private static final String MUST_SEE_PICTURE = "MustSeePicture";
    private static final String NUMBER_PHOTOS_TAKEN = "NumberPhotosTaken";
    private static final String CURRENT_TOUR = "CurrentTourID";
    private static final String NEW_SHAREABLE_IMAGE = "NewShareableImage";
    private static final String TUTORIAL_CARROUSEL_ACTIVITY = "TutorialCarrouselActivity";
    private static final String NEW_SPY_SYSTEM = "NewSpySystem";
    private static final String ITINERARY_FINISH = "ItineraryFinish";
    private static final String ITINERARY_FIRST_TIME = "ItineraryFirstTime";
    private static final String HAS_LANGUAGE_ASKED = "HasLanguageAsked";
    /**
     * Stored with a space and in capitals exactly as written; any other code reading this value
     * must match it character for character.
     */
    private static final String UPDATE_LANGUAGE = "UPDATE LANGUAGE";
    private static final String APP_LANGUAGE = "AppLanguage";
    private static final String SPY_HASH  = "SpyHash";
    private static final String JOB_NOTIFICATION_ENTER_LINK = "JobNotificationEnterLink";
    private static final String JOB_NOTIFICATION_ENTER_RATE = "JobNotificationEnterRate";
    private static final String GPS_ON = "GPSOn";
    private static final String LOGIN_CHANNEL = "LoginChannel";
    private static final String LOGIN_ID = "LoginId";
    private static final String LOGIN_MAIL = "LoginMail";
    private static final String LOGIN_NAME = "LoginName";
    private static final String AUDIOGUIDE_ROBOT_VOICE = "AudioGuideRobotVoice";
    private static final String AUDIOGUIDE_LOCAL_VOICE = "AudioGuideLocalVoice";
    private static final String VIDEOGUIDE_LOCAL_VOICE = "VideoGuideLocalVoice";
    /**
     * The twelve review keys share the prefix ReviewToUnlock followed by a lowercase two-letter
     * code; isReviewtounlockActive rebuilds a key from that prefix at read time, so a new code
     * needs a key of the same shape and a matching setter.
     */
    private static final String REVIEWTOUNLOCKEN = "ReviewToUnlocken";
    private static final String REVIEWTOUNLOCKES = "ReviewToUnlockes";
    private static final String REVIEWTOUNLOCKFR = "ReviewToUnlockfr";
    private static final String REVIEWTOUNLOCKRU = "ReviewToUnlockru";
    private static final String REVIEWTOUNLOCKPT = "ReviewToUnlockpt";
    private static final String REVIEWTOUNLOCKIT = "ReviewToUnlockit";
    private static final String REVIEWTOUNLOCKDE = "ReviewToUnlockde";
    private static final String REVIEWTOUNLOCKJA = "ReviewToUnlockja";
    private static final String REVIEWTOUNLOCKNL = "ReviewToUnlocknl";
    private static final String REVIEWTOUNLOCKKO = "ReviewToUnlockko";
    private static final String REVIEWTOUNLOCKZH = "ReviewToUnlockzh";
    private static final String REVIEWTOUNLOCKAR = "ReviewToUnlockar";
    private static final String MOBILE_SELNERA = "MobileSelnera";
    /**
     * Sixteen numbered audio guide keys plus the unnumbered AUDIO_GUIDE below, all kept in the
     * billing file and all independent of one another.
     */
    private static final String AUDIO_GUIDE1= "audioGuide1";
    private static final String AUDIO_GUIDE2= "audioGuide2";
    private static final String AUDIO_GUIDE3= "audioGuide3";
    private static final String AUDIO_GUIDE4= "audioGuide4";
    private static final String AUDIO_GUIDE5= "audioGuide5";
    private static final String AUDIO_GUIDE6= "audioGuide6";
    private static final String AUDIO_GUIDE7= "audioGuide7";
    private static final String AUDIO_GUIDE8= "audioGuide8";
    private static final String AUDIO_GUIDE9= "audioGuide9";
    private static final String AUDIO_GUIDE10= "audioGuide10";
    private static final String AUDIO_GUIDE11= "audioGuide11";
    private static final String AUDIO_GUIDE12= "audioGuide12";
    private static final String AUDIO_GUIDE13= "audioGuide13";
    private static final String AUDIO_GUIDE14= "audioGuide14";
    private static final String AUDIO_GUIDE15= "audioGuide15";
    private static final String AUDIO_GUIDE16= "audioGuide16";
    private static final String AUDIO_GUIDE= "audioGuide";
    /**
     * Declared with 3 before 2; the order has no effect, because each constant is used only by
     * name.
     */
    private static final String AUDIO_GUIDE_ITINERARY1 = "audioGuideItinerary1";
    private static final String AUDIO_GUIDE_ITINERARY3 = "audioGuideItinerary3";
    private static final String AUDIO_GUIDE_ITINERARY2 = "audioGuideItinerary2";
    private static final String AUDIO_GUIDE_ITINERARY4 = "audioGuideItinerary4";
    private static final String AUDIO_GUIDE_ITINERARY5 = "audioGuideItinerary5";
    private static final String AUDIO_GUIDE_ITINERARY6 = "audioGuideItinerary6";
    private static final String AUDIO_GUIDE_ITINERARY7 = "audioGuideItinerary7";
    private static final String AUDIO_GUIDE_ITINERARY8 = "audioGuideItinerary8";
    private static final String AUDIO_GUIDE_ITINERARY9 = "audioGuideItinerary9";
    private static final String AUDIO_GUIDE_ITINERARY10 = "audioGuideItinerary10";
    private static final String AUDIO_GUIDE_ITINERARY11 = "audioGuideItinerary11";
    private static final String AUDIO_GUIDE_ITINERARY12 = "audioGuideItinerary12";
    private static final String AUDIO_GUIDE_ITINERARY13 = "audioGuideItinerary13";
    private static final String AUDIO_GUIDE_ITINERARY14 = "audioGuideItinerary14";
    private static final String AUDIO_GUIDE_ITINERARY15 = "audioGuideItinerary15";
    private static final String AUDIO_GUIDE_ITINERARY16 = "audioGuideItinerary16";
    /**
     * ALL_ITINERARY and the sixteen ordinal keys below are separate flags; getAllPurchase and the
     * ordinal getters read independent keys, so setting one never changes another.
     */
    private static final String ALL_ITINERARY = "allItinerary";
    private static final String FIRST_ITINERARY = "firstItinerary";
    private static final String THIRD_ITINERARY = "thirdItinerary";
    private static final String SECOND_ITINERARY = "secondItinerary";
    private static final String FOURTH_ITINERARY = "fourthItinerary";
    private static final String FIFTH_ITINERARY = "fifthItinerary";
    private static final String SIXTH_ITINERARY = "sixthItinerary";
    private static final String SEVENTH_ITINERARY = "seventhItinerary";
    private static final String EIGHTH_ITINERARY = "eighthItinerary";
    private static final String NINETH_ITINERARY = "ninethItinerary";
    private static final String TENTH_ITINERARY = "tenthItinerary";
    private static final String ELEVENTH_ITINERARY = "eleventhItinerary";
    private static final String TWELFTH_ITINERARY = "twelfthItinerary";
    private static final String THIRTEENTH_ITINERARY = "thirteenthItinerary";
    private static final String FOURTEENTH_ITINERARY = "fourteenthItinerary";
    /**
     * The constant name and its stored key are spelled differently; only the quoted key decides
     * what is read back.
     */
    private static final String FIVETEENTH_ITINERARY = "fifteenthItinerary";
    private static final String SIXTEENTH_ITINERARY = "sixteenthItinerary";
    /**
     * Also kept in the billing file, written by setPromoUnlocked and read by isPromoUnlocked.
     */
    private static final String PROMO_UNLOCKED = "PromoUnlocked";

    // shared pref mode
    int PRIVATE_MODE = 0;

    /**
     * Kept after construction because getMustSeePicture resolves a drawable identifier through it
     * on every call.
     */
    Context _context;

    /**
     * Handle to the general file; every non-purchase getter reads from it.
     */
    SharedPreferences pref;
    /**
     * One editor per instance, reused by every general setter; because each setter saves at once,
     * no edit lingers in it between calls.
     */
    SharedPreferences.Editor editor;

    /**
     * Handle to the billing file, read by the purchase getters.
     */
    SharedPreferences prefBill;
    /**
     * Editor for the billing file, used only by the purchase and promo setters.
     */
    SharedPreferences.Editor editorBill;

    // constructor
    public PrefManager(Context context) {
        this._context = context;
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE, so only this app can read the
        // file; within one process the same name yields the same shared instance, so separate
        // PrefManager objects see each other's writes.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The editor must exist before any setter runs, so it is created here once rather than
        // inside each setter.
        editor = pref.edit();

        prefBill = _context.getSharedPreferences(PREF_BILLING_NAME, PRIVATE_MODE);
        editorBill = prefBill.edit();
    }

    // Setters
    public void setFirstTimeLaunch(boolean isFirstTime) {
        // commit writes to disk synchronously and blocks the calling thread until it finishes; its
        // boolean success result is not used by the setters here.
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }
    public void setUploadEnabled(boolean isEnabled) {
        // Until this stores a value, isUploadEnabled reports true.
        editor.putBoolean(IS_UPLOAD_ENABLED, isEnabled);
        editor.commit();
    }
    public void setUploadAsked(boolean HasUploadAsked) {
        // Pairs with hasUploadAsked, which reports false until this runs with true.
        editor.putBoolean(HAS_UPLOAD_ASKED, HasUploadAsked);
        editor.commit();
    }
    public void setLanguageAsked(boolean HasLanguageAsked) {
        editor.putBoolean(HAS_LANGUAGE_ASKED, HasLanguageAsked);
        editor.commit();
    }
    public void setFirebaseId(String id) {
        // Passing null to putString removes the key, after which getFirebaseId returns the
        // empty-string default.
        editor.putString(FIREBASE_STORAGE_ID, id);
        editor.commit();
    }
    public void setSourceReferral(String source) {
        editor.putString(SOURCE_REFERRAL, source);
        editor.commit();
    }
    public void setLoginChannel(String channel) {
        editor.putString(LOGIN_CHANNEL, channel);
        editor.commit();
    }
    public void setLoginId(String loginId) {
        editor.putString(LOGIN_ID, loginId);
        editor.commit();
    }
    public void setLoginName(String name) {
        editor.putString(LOGIN_NAME, name);
        editor.commit();
    }
    public void setLoginMail(String mail) {
        editor.putString(LOGIN_MAIL, mail);
        editor.commit();
    }
    public void setAppLanguage(String language) {
        // Any string is stored as given, with no validation; getAppLanguage returns the empty
        // string before the first call.
        editor.putString(APP_LANGUAGE, language);
        editor.commit();
    }
    public void setLastTourStep(int lastTourStep) {
        // Stored as a plain int with no range check; getLastTourStep returns 0 until this is first
        // called.
        editor.putInt(LAST_TOUR_STEP, lastTourStep);
        editor.commit();
    }
    public void setVisitTime(int visitTime) {
        // No range check; getVisitTime returns 1 until a value is stored.
        editor.putInt(VISIT_TIME, visitTime);
        editor.commit();
    }
    public void setMustSeeText(String text) {
        editor.putString(MUST_SEE_TEXT, text);
        editor.commit();
    }
    public void setMustSeePicture(int picture) {
        // Expects a drawable resource identifier; until one is stored, getMustSeePicture computes
        // its own fallback.
        editor.putInt(MUST_SEE_PICTURE, picture);
        editor.commit();
    }
    public void addNumberPhotosTaken() {
        // Reads the current count, which is 0 if never set, and then writes the count plus one;
        // for example, a stored 4 becomes 5.
        int photos = getNumberPhotosTaken();
        photos++;
        // Reading and writing are separate steps, so every increment is counted only when calls do
        // not overlap on different threads; past Integer.MAX_VALUE the int wraps to a negative
        // number.
        editor.putInt(NUMBER_PHOTOS_TAKEN, photos);
        editor.commit();
    }
    public void resetNumberPhotosTaken() {
        // Writes 0 explicitly instead of removing the key; getNumberPhotosTaken reads 0 either
        // way.
        editor.putInt(NUMBER_PHOTOS_TAKEN, 0);
        editor.commit();
    }
    public void setCurrentTour(int id) {
        // getCurrentTour returns -1 when nothing is stored, so storing -1 reads the same as never
        // set.
        editor.putInt(CURRENT_TOUR, id);
        editor.commit();
    }
    public void setNewPhotosAvailable(boolean newPhoto) {
        // Read back by isNewPhotoAvailable, which defaults to false.
        editor.putBoolean(NEW_SHAREABLE_IMAGE, newPhoto);
        editor.commit();
    }
    public void setTutorialCarrouselActivity(boolean activity) {
        editor.putBoolean(TUTORIAL_CARROUSEL_ACTIVITY, activity);
        editor.commit();
    }
    public void setNewSpySystem(boolean state) {
        editor.putBoolean(NEW_SPY_SYSTEM, state);
        editor.commit();
    }
    public void setItineraryFinish(boolean finish) {
        editor.putBoolean(ITINERARY_FINISH, finish);
        editor.commit();
    }
    public void setItineraryFirstTime(boolean firstTime) {
        editor.putBoolean(ITINERARY_FIRST_TIME, firstTime);
        editor.commit();
    }
    public void setUpdateLanguage(boolean update) {
        // Written under the key containing a space; see UPDATE_LANGUAGE.
        editor.putBoolean(UPDATE_LANGUAGE, update);
        editor.commit();
    }
    public void setHashFromSpyFile(String hash) {
        // Read back by getHashFromSpy, which returns the empty string until this runs.
        editor.putString(SPY_HASH, hash);
        editor.commit();
    }
    public void setEnterInNotificationLink(boolean state) {
        // The link and rate entries are two separate flags, each read by its own getter with a
        // default of false.
        editor.putBoolean(JOB_NOTIFICATION_ENTER_LINK, state);
        editor.commit();
    }
    public void setEnterInNotificationRate(boolean state) {
        editor.putBoolean(JOB_NOTIFICATION_ENTER_RATE, state);
        editor.commit();
    }
    public void setGPS(boolean gps) {
        editor.putBoolean(GPS_ON, gps);
        editor.commit();
    }
    public void setAudioguideLocalVoice(boolean voice) {
        // The three voice flags are stored apart, so more than one may be true at once; nothing in
        // this class keeps them exclusive.
        editor.putBoolean(AUDIOGUIDE_LOCAL_VOICE, voice);
        editor.commit();
    }
    public void setAudioguideRobotVoice(boolean voice) {
        editor.putBoolean(AUDIOGUIDE_ROBOT_VOICE, voice);
        editor.commit();
    }
    public void setVideoguideLocalVoice(boolean voice) {
        editor.putBoolean(VIDEOGUIDE_LOCAL_VOICE, voice);
        editor.commit();
    }

    // Getters
    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    public boolean isUploadEnabled() {
        // Also defaults to true, unlike most boolean getters in this class, which default to
        // false.
        return pref.getBoolean(IS_UPLOAD_ENABLED, true);
    }
    public boolean hasUploadAsked() {
        return pref.getBoolean(HAS_UPLOAD_ASKED, false);
    }
    public boolean hasLanguageAsked() {
        return pref.getBoolean(HAS_LANGUAGE_ASKED, false);
    }
    public String getFirebaseId() {
        // Each string getter in this group returns the empty string, never null, when the key is
        // absent, so callers can test isEmpty() to detect an unset value.
        return pref.getString(FIREBASE_STORAGE_ID, "");
    }
    public String getSourceReferral() {
        return pref.getString(SOURCE_REFERRAL, "");
    }
    public String getLoginChannel() {
        return pref.getString(LOGIN_CHANNEL, "");
    }
    public String getLoginId() {
        return pref.getString(LOGIN_ID, "");
    }
    public String getLoginName() {
        return pref.getString(LOGIN_NAME, "");
    }
    public String getLoginMail() {
        return pref.getString(LOGIN_MAIL, "");
    }
    public String getAppLanguage() {
        return pref.getString(APP_LANGUAGE, "");
    }
    public int getVisitTime() {
        // Defaults to 1 rather than 0.
        return pref.getInt(VISIT_TIME, 1);
    }

    public int getVideoCredit() {
        // Defaults to 2 when nothing is stored; setVideoCredit may later store any int, including
        // zero or negatives.
        return pref.getInt(CREDIT_VIDEO, 2);
    }
    public void setVideoCredit(int credit) {
        // Overwrites rather than adds; to change the count by one, a caller must read
        // getVideoCredit, adjust the value and pass the result.
        editor.putInt(CREDIT_VIDEO, credit);
        editor.commit();
    }

    public Set<String> getMonumentsBought() {
        // Callers that want to change the result should copy it first, as the setters below do; an
        // absent key yields a new empty HashSet.
        return pref.getStringSet(MONUMENTS_BOUGHT, new HashSet<String>());
    }
    public void setMonumentsBought(List<String> monuments) {
        // copy: the set returned by SharedPreferences must not be modified
        Set<String> buyIds = new HashSet<String>(pref.getStringSet(MONUMENTS_BOUGHT, new HashSet<String>()));
        // Merges rather than replaces: existing ids stay and duplicates collapse, so stored {a}
        // plus the list [a, b] gives {a, b}; a null list throws NullPointerException here.
        buyIds.addAll(monuments);
        editor.putStringSet(MONUMENTS_BOUGHT, buyIds);
        // apply updates the in-memory values at once and writes to disk in the background, unlike
        // the commit used elsewhere; getMonumentsBought sees the new set immediately.
        editor.apply();
    }

    public Set<String> getMonumentsOpen() {
        return pref.getStringSet(MONUMENTS_OPEN, new HashSet<String>());
    }
    public void setMonumentsOpen(String monument) {
        // Copied as in setMonumentsBought before a single id is added.
        Set<String> openIds = new HashSet<String>(pref.getStringSet(MONUMENTS_OPEN, new HashSet<String>()));
        // Adding an id that is already present leaves the set unchanged, yet the set is still
        // written back and committed.
        openIds.add(monument);
        editor.putStringSet(MONUMENTS_OPEN, openIds);
        editor.commit();
    }

    public Set<String> getMonumentsPlay() {
        // Reads the key written by setMonumentsListen.
        return pref.getStringSet(MONUMENTS_PLAY, new HashSet<String>());
    }
    public void setMonumentsListen(String monument) {
        // Works on the MONUMENTS_PLAY key, the same set that getMonumentsPlay reads, even though
        // the method names differ.
        Set<String> listenIds = new HashSet<String>(pref.getStringSet(MONUMENTS_PLAY, new HashSet<String>()));
        listenIds.add(monument);
        editor.putStringSet(MONUMENTS_PLAY, listenIds);
        editor.commit();
    }

    public int getLastTourStep() {
        // Defaults to 0 when no step has been saved.
        return pref.getInt(LAST_TOUR_STEP, 0);
    }
    public String getMustSeeText() {
        return pref.getString(MUST_SEE_TEXT, "");
    }
    public int getMustSeePicture() {
        // With no stored picture, the fallback is found by name: the appName string resource plus
        // _obra_1, looked up as a drawable in this package, so an appName of city gives
        // city_obra_1. getIdentifier returns 0 if no such drawable exists. The lookup runs on
        // every call, even when a stored value makes it unused.
        return pref.getInt(MUST_SEE_PICTURE, _context.getResources().getIdentifier(_context.getString(R.string.appName) + "_obra_" + String.valueOf(1), "drawable", _context.getPackageName()));
    }
    public int getNumberPhotosTaken() {
        // Returns 0 before any increment, the same value resetNumberPhotosTaken writes.
        return pref.getInt(NUMBER_PHOTOS_TAKEN, 0);
    }
    public int getCurrentTour() {
        return pref.getInt(CURRENT_TOUR, -1);
    }
    public boolean isNewPhotoAvailable() {
        return pref.getBoolean(NEW_SHAREABLE_IMAGE, false);
    }
    public boolean getTutorialCarrouselActivity() {
        return pref.getBoolean(TUTORIAL_CARROUSEL_ACTIVITY, false);
    }
    public boolean getNewSpySystem() {
        // Reports true until setNewSpySystem(false) stores otherwise.
        return pref.getBoolean(NEW_SPY_SYSTEM, true);
    }
    public boolean getItineraryFinish() {
        return pref.getBoolean(ITINERARY_FINISH, false);
    }
    public boolean getItineraryFirstTime() {
        return pref.getBoolean(ITINERARY_FIRST_TIME, false);
    }
    public boolean getUpdateLanguage() {
        // Reads the key containing a space.
        return pref.getBoolean(UPDATE_LANGUAGE, false);
    }
    public String getHashFromSpy() {
        return pref.getString(SPY_HASH, "");
    }
    public boolean getEnterInNotificationLink() {
        return pref.getBoolean(JOB_NOTIFICATION_ENTER_LINK, false);
    }
    public boolean getEnterInNotificationRate() {
        return pref.getBoolean(JOB_NOTIFICATION_ENTER_RATE, false);
    }
    public boolean getGPS() {
        // Defaults to false until setGPS stores a value; it reflects only what was saved, not the
        // device's location setting.
        return pref.getBoolean(GPS_ON, false);
    }
    public boolean getAudioguideRobotVoice() {
        return pref.getBoolean(AUDIOGUIDE_ROBOT_VOICE, false);
    }
    public boolean getAudioguideLocalVoice() {
        return pref.getBoolean(AUDIOGUIDE_LOCAL_VOICE, false);
    }
    public boolean getVideoguideLocalVoice() {
        return pref.getBoolean(VIDEOGUIDE_LOCAL_VOICE, false);
    }

    public void setReviewtounlocken(boolean mode) {
        // Each per-language setter stores under ReviewToUnlock plus its lowercase code, the same
        // key that isReviewtounlockActive builds at read time.
        editor.putBoolean(REVIEWTOUNLOCKEN, mode);
        editor.commit();
    }
    public void setReviewtounlockes(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKES, mode);
        editor.commit();
    }
    public void setReviewtounlockfr(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKFR, mode);
        editor.commit();
    }
    public void setReviewtounlockru(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKRU, mode);
        editor.commit();
    }
    public void setReviewtounlockpt(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKPT, mode);
        editor.commit();
    }
    public void setReviewtounlockit(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKIT, mode);
        editor.commit();
    }
    public void setReviewtounlockde(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKDE, mode);
        editor.commit();
    }
    public void setReviewtounlockja(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKJA, mode);
        editor.commit();
    }
    public void setReviewtounlocknl(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKNL, mode);
        editor.commit();
    }
    public void setReviewtounlockko(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKKO, mode);
        editor.commit();
    }
    public void setReviewtounlockzh(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKZH, mode);
        editor.commit();
    }
    public void setReviewtounlockar(boolean mode) {
        editor.putBoolean(REVIEWTOUNLOCKAR, mode);
        editor.commit();
    }
    public void setMobileSelnera(String mobile) {
        // Stored in the general file, not the billing one.
        editor.putString(MOBILE_SELNERA, mobile);
        editor.commit();
    }

    public String getMobileSelnera() {
        // Returns the fixed fallback string when nothing has been stored.
        return pref.getString(MOBILE_SELNERA, "33600000000");
    }

    public boolean isReviewtounlockActive(String lang) {
        // Builds the key at read time: lang fr gives ReviewToUnlockfr, which setReviewtounlockfr
        // writes. Matching is case sensitive, so FR or an unknown code finds no key and returns
        // false. A null lang becomes the key ReviewToUnlocknull and also returns false.
        return pref.getBoolean("ReviewToUnlock" + lang, false);
    }

    public void setMonumentsToSee(int number) {
        // Overwrites the stored count; getMonumentsToSee returns 2 until a value is stored.
        editor.putInt(MONUMENTS_TO_SEE, number);
        editor.commit();
    }

    public int getMonumentsToSee() {
        return pref.getInt(MONUMENTS_TO_SEE,2);
    }

    public void setMonumentsToPlay(int number) {
        editor.putInt(MONUMENTS_TO_PLAY, number);
        editor.commit();
    }

    public int getMonumentsToPlay() {
        // Also defaults to 2; this count and the one for monuments to see are stored
        // independently.
        return pref.getInt(MONUMENTS_TO_PLAY,2);
    }

    public void setAudioGuidePurchase(boolean purchase) {
        // From here on, setters write to the billing file through editorBill and commit at once;
        // the getters further down read the same keys from prefBill.
        editorBill.putBoolean(AUDIO_GUIDE, purchase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary1Purchase(boolean purhcase) {
        // Itinerary audio guide flags use keys distinct from both the numbered audio guide flags
        // and the ordinal itinerary flags, so each group must be set on its own.
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY1, purhcase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary2Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY2, purhcase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary3Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY3, purhcase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary4Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY4, purhcase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary5Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY5, purhcase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary6Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY6, purhcase);
        editorBill.commit();
    }

    public void setAudioGuideItinerary7Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY7, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary8Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY8, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary9Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY9, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary10Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY10, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary11Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY11, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary12Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY12, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary13Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY13, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary14Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY14, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary15Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY15, purhcase);
        editorBill.commit();
    }
    public void setAudioGuideItinerary16Purchase(boolean purhcase) {
        editorBill.putBoolean(AUDIO_GUIDE_ITINERARY16, purhcase);
        editorBill.commit();
    }

    public void setAudioGuide1Purchase(boolean purchase) {
        // Numbered audio guide flags 1 to 16 are independent of AUDIO_GUIDE; setting all sixteen
        // does not set it, and setting it does not set them.
        editorBill.putBoolean(AUDIO_GUIDE1, purchase);
        editorBill.commit();
    }

    public void setAudioGuide2Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE2, purchase);
        editorBill.commit();
    }

    public void setAudioGuide3Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE3, purchase);
        editorBill.commit();
    }

    public void setAudioGuide4Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE4, purchase);
        editorBill.commit();
    }

    public void setAudioGuide5Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE5, purchase);
        editorBill.commit();
    }

    public void setAudioGuide6Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE6, purchase);
        editorBill.commit();
    }

    public void setAudioGuide7Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE7, purchase);
        editorBill.commit();
    }
    public void setAudioGuide8Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE8, purchase);
        editorBill.commit();
    }
    public void setAudioGuide9Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE9, purchase);
        editorBill.commit();
    }
    public void setAudioGuide10Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE10, purchase);
        editorBill.commit();
    }
    public void setAudioGuide11Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE11, purchase);
        editorBill.commit();
    }
    public void setAudioGuide12Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE12, purchase);
        editorBill.commit();
    }
    public void setAudioGuide13Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE13, purchase);
        editorBill.commit();
    }
    public void setAudioGuide14Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE14, purchase);
        editorBill.commit();
    }
    public void setAudioGuide15Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE15, purchase);
        editorBill.commit();
    }
    public void setAudioGuide16Purchase(boolean purchase) {
        editorBill.putBoolean(AUDIO_GUIDE16, purchase);
        editorBill.commit();
    }

    public void setAllPurchase(boolean purchase) {
        // Sets only the all flag; the ordinal itinerary flags keep their own stored values.
        editorBill.putBoolean(ALL_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setFirstItineraryPurchase(boolean purchase) {
        // The ordinal itinerary setters map one to one onto the keys FIRST_ITINERARY through
        // SIXTEENTH_ITINERARY.
        editorBill.putBoolean(FIRST_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setSecondItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(SECOND_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setThirdItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(THIRD_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setFourthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(FOURTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setFifthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(FIFTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setSixthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(SIXTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setSeventhItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(SEVENTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setEighthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(EIGHTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setNinethItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(NINETH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setTenthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(TENTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setEleventhItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(ELEVENTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setTwelfthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(TWELFTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setThirteenthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(THIRTEENTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setFourteenthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(FOURTEENTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setFiveteenthItineraryPurchase(boolean purchase) {
        // Stored under fifteenthItinerary, the quoted value of FIVETEENTH_ITINERARY.
        editorBill.putBoolean(FIVETEENTH_ITINERARY, purchase);
        editorBill.commit();
    }
    public void setSixteenthItineraryPurchase(boolean purchase) {
        editorBill.putBoolean(SIXTEENTH_ITINERARY, purchase);
        editorBill.commit();
    }

    public void setPromoUnlocked(boolean promo) {
        // Kept in the billing file alongside the purchases; isPromoUnlocked reads it with a
        // default of false.
        editorBill.putBoolean(PROMO_UNLOCKED, promo);
        editorBill.commit();
    }

    public boolean getAllPurchase() {
        // Every purchase getter defaults to false, so an absent key reads as not purchased, the
        // same as a key written false.
        return prefBill.getBoolean(ALL_ITINERARY, false);
    }
    public boolean getFirstItineraryPurchase() {
        return prefBill.getBoolean(FIRST_ITINERARY, false);
    }
    public boolean getSecondItineraryPurchase() {
        return prefBill.getBoolean(SECOND_ITINERARY, false);
    }
    public boolean getThirdItineraryPurchase() {
        return prefBill.getBoolean(THIRD_ITINERARY, false);
    }
    public boolean getFourthItineraryPurchase() {
        return prefBill.getBoolean(FOURTH_ITINERARY, false);
    }
    public boolean getFifthItineraryPurchase() {
        return prefBill.getBoolean(FIFTH_ITINERARY, false);
    }
    public boolean getSixthItineraryPurchase() {
        return prefBill.getBoolean(SIXTH_ITINERARY, false);
    }
    public boolean getSeventhItineraryPurchase() {
        return prefBill.getBoolean(SEVENTH_ITINERARY, false);
    }
    public boolean getEIghthItineraryPurchase() {
        return prefBill.getBoolean(EIGHTH_ITINERARY, false);
    }
    public boolean getNinethItineraryPurchase() {
        return prefBill.getBoolean(NINETH_ITINERARY, false);
    }
    public boolean getTenthItineraryPurchase() {
        return prefBill.getBoolean(TENTH_ITINERARY, false);
    }
    public boolean getEleventhItineraryPurchase() {
        return prefBill.getBoolean(ELEVENTH_ITINERARY, false);
    }
    public boolean getTwelfthItineraryPurchase() {
        return prefBill.getBoolean(TWELFTH_ITINERARY, false);
    }
    public boolean getThirteenthItineraryPurchase() {
        return prefBill.getBoolean(THIRTEENTH_ITINERARY, false);
    }
    public boolean getFourteenthItineraryPurchase() {
        return prefBill.getBoolean(FOURTEENTH_ITINERARY, false);
    }
    public boolean getFiveteenthItineraryPurchase() {
        // Reads the fifteenthItinerary key written by setFiveteenthItineraryPurchase.
        return prefBill.getBoolean(FIVETEENTH_ITINERARY, false);
    }
    public boolean getSixteenthItineraryPurchase() {
        return prefBill.getBoolean(SIXTEENTH_ITINERARY, false);
    }

    public boolean getAudioGuide1Purchase() {
        // Reads the key written by setAudioGuide1Purchase; the other numbered getters follow the
        // same pattern with their own number.
        return prefBill.getBoolean(AUDIO_GUIDE1, false);
    }

    public boolean getAudioGuide2Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE2, false);
    }

    public boolean getAudioGuide3Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE3, false);
    }

    public boolean getAudioGuide4Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE4, false);
    }

    public boolean getAudioGuide5Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE5, false);
    }

    public boolean getAudioGuide6Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE6, false);
    }

    public boolean getAudioGuide7Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE7, false);
    }
    public boolean getAudioGuide8Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE8, false);
    }
    public boolean getAudioGuide9Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE9, false);
    }
    public boolean getAudioGuide10Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE10, false);
    }
    public boolean getAudioGuide11Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE11, false);
    }
    public boolean getAudioGuide12Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE12, false);
    }
    public boolean getAudioGuide13Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE13, false);
    }
    public boolean getAudioGuide14Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE14, false);
    }
    public boolean getAudioGuide15Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE15, false);
    }
    public boolean getAudioGuide16Purchase() {
        return prefBill.getBoolean(AUDIO_GUIDE16, false);
    }

    public boolean getAudioGuideItinerary1Purchase() {
        // These getters read the itinerary audio guide keys, which are separate from the numbered
        // audio guide flags above.
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY1, false);
    }
    public boolean getAudioGuideItinerary2Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY2, false);
    }
    public boolean getAudioGuideItinerary3Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY3, false);
    }
    public boolean getAudioGuideItinerary4Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY4, false);
    }
    public boolean getAudioGuideItinerary5Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY5, false);
    }
    public boolean getAudioGuideItinerary6Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY6, false);
    }
    public boolean getAudioGuideItinerary7Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY7, false);
    }
    public boolean getAudioGuideItinerary8Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY8, false);
    }
    public boolean getAudioGuideItinerary9Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY9, false);
    }
    public boolean getAudioGuideItinerary10Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY10, false);
    }
    public boolean getAudioGuideItinerary11Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY11, false);
    }
    public boolean getAudioGuideItinerary12Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY12, false);
    }
    public boolean getAudioGuideItinerary13Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY13, false);
    }
    public boolean getAudioGuideItinerary14Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY14, false);
    }
    public boolean getAudioGuideItinerary15Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY15, false);
    }
    public boolean getAudioGuideItinerary16Purchase() {
        return prefBill.getBoolean( AUDIO_GUIDE_ITINERARY16, false);
    }

    public boolean getAudioGuidePurchase() {
        // Reads the unnumbered AUDIO_GUIDE key, which no numbered setter touches.
        return prefBill.getBoolean( AUDIO_GUIDE, false);
    }

    public boolean isPromoUnlocked() {
        // Reports false until setPromoUnlocked(true) has run on any instance, since all instances
        // share the billing file.
        return prefBill.getBoolean(PROMO_UNLOCKED, false);
    }
}
