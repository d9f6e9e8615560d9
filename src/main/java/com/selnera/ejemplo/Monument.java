package com.selnera.ejemplo;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Model for each unique monument. Save and retrieve all the attributes of a single monument
 */
public class Monument implements Serializable, Comparable {

    /**
     * The class is Serializable, so gps and every YoutubeThumb in youtube must be serializable
     * too. Otherwise writing a Monument throws NotSerializableException.
     */
    private GPS gps;
    private String type;
    /**
     * Stored as a double but read back through getNuid as an int, truncated toward zero: 12.9
     * comes back as 12.
     */
    private double nuid;
    private int order=99999;
    private int imageResource, imageResource2;
    private boolean activeSwipe = true;

    /**
     * The text fields start as "", so their getters never return null unless a setter is passed
     * null.
     */
    private String name = "";
    private String description = "";
    private String address = "";
    private String op_times = "";
    private String visiting_time = "";
    private String ticket_prices = "";
    private String tips = "";
    private String films = "";
    private String ticket_url = "";

    private String audiotext = "";
    /**
     * Starts as an empty list. setYoutube replaces the list itself, so it can become null.
     */
    private List<YoutubeThumb> youtube = new ArrayList<>();

    private boolean blocked;

    /**
     * Stays null until setDistricts is called.
     */
    private int[] districts;

    /**
     * Sets the images associated to the monument, falling back to the default ones
     *
     * Since the images are stored as drawable resources, only an Integer will be saved to identify this asset
     *
     * @param context Context of the Application to access its resources
     */
    public void setImage (Context context) {
        int monumentNuid = getNuid();

        // Resource names are appName + "_obra_" + nuid, with "_2" appended for the second image.
        // For nuid 7 that gives "<appName>_obra_7" and "<appName>_obra_7_2".
        String imageName = context.getString(R.string.appName) + "_obra_" + String.valueOf(monumentNuid);
        String imageName2 = context.getString(R.string.appName) + "_obra_" + String.valueOf(monumentNuid) + "_2";

        try {
            imageResource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            imageResource2 = context.getResources().getIdentifier(imageName2, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name. If the first image is missing,
        // both ids switch to the shared "_obra_1" and "_obra_2" drawables, even when this monument
        // has its own "_2" image.
        if (context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()) == 0) {

            String default1 = context.getString(R.string.appName) + "_obra_1";
            String default2 = context.getString(R.string.appName) + "_obra_2";

            imageResource = context.getResources().getIdentifier(default1, "drawable", context.getPackageName());
            imageResource2 = context.getResources().getIdentifier(default2, "drawable", context.getPackageName());
        }
        // When only the second image is missing, the header reuses the first image instead of
        // keeping an id of 0.
        if (imageResource2 == 0) {
            imageResource2 = imageResource;
        }
        }catch (Exception e){
            // On an exception both ids go to the shared defaults. The step that copies the first
            // id into an empty second one is not applied here.
            String default1 = context.getString(R.string.appName) + "_obra_1";
            String default2 = context.getString(R.string.appName) + "_obra_2";

            imageResource = context.getResources().getIdentifier(default1, "drawable", context.getPackageName());
            imageResource2 = context.getResources().getIdentifier(default2, "drawable", context.getPackageName());
        }
    }

    /**
     * Obtain the first drawable resource for the locations picker UI or for the information panel
     *
     * @return Resource Identifier of the corresponding monument's image
     */
    public int getImage() {
        return imageResource;
    }

    /**
     * Obtain the second drawable resource to display in the Monument Detail Activity header
     *
     * @return Resource Identifier of the corresponding monument's image
     */
    public int getImage2() {
        return imageResource2;
    }

    /**
     * Obtain the opening hours of the monument
     *
     * @return String containing a description of the monument's operation hours and days
     */
    public String getTime() {
        return op_times;
    }

    /**
     * Set the opening hours of the monument
     *
     * @param op_times String containing a description of the monument's operation hours and days
     */
    public void setTime(String op_times) {
        this.op_times = op_times;
    }

    /**
     * Obtain the address of the monument
     *
     * @return String containing the structured address for the monument
     */
    public String getAddress() {
        return address;
    }

    /**
     * Set the structured address of the monument
     *
     * @param address String containing the monument's structured address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Get the monument's name
     *
     * @return String with the Monument's name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the monument
     *
     * @param name String containing the monument's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get Number Unique ID for the monument
     *
     * @return Number Unique ID for the monument
     */
    public int getNuid() {
        // The narrowing cast truncates the stored double, so two nuids that differ only in their
        // fraction read back as the same int.
        return (int) nuid;
    }

    /**
     * Set the Number Unique ID of the monument
     *
     * @param nuid Double containing the Number Unique ID of the monument
     */
    public void setNuid(Double nuid) {
        // Unboxing the Double throws NullPointerException if null is passed.
        this.nuid = nuid;
    }

    /**
     * Obtain ticket prices for the monument
     *
     * @return String containing a description for ticket prices and currency
     */
    public String getTicket_prices() {
        return ticket_prices;
    }

    /**
     * Set ticket prices for the monument
     *
     * @param ticket_prices String containing a description for ticket prices and currency
     */
    public void setTicket_prices(String ticket_prices) {
        this.ticket_prices = ticket_prices;
    }

    /**
     * Get the tag for the monument
     *
     * @return String containing the tag
     */
    public String getType() {
        return type;
    }

    /**
     * Set the tag of the monument
     *
     * @param type String containing monument's tag
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Obtain the description of the monument's information
     *
     * @return String containing a description of the monument's historical hints
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the monument's history information
     *
     * @param description String containing a description of the monument's historical hints
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get a personalized order for ordering the monument in certain circumstances (i.e recommended doing certain order).
     *
     * @return Integer containing the number of the personalized order
     */
    public int getOrder() {
        return order;
    }

    /**
     * Set a custom order for the monument with a Number ID
     *
     * @param order Integer containing the number of the personalized order
     */
    public void setOrder(int order) {
        this.order = order;
    }
    public String getFilms(){
        return films;
    }
    public void setFilms(String films){
        this.films=films;
    }

    /**
     * Obtain tips for the monument visit
     *
     * @return String containing tips for the monument's visit.
     */
    public String getTips() {
        return tips;
    }

    /**
     * Set the monument's tips
     *
     * @param tips String containing tips for the monument's visit.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Get the general visiting time for the monument.
     *
     * @return String containing the monument's average visiting time.
     */
    public String getVisiting_time() {
        return visiting_time;
    }

    /**
     * 	Set the monument's visiting time
     *
     * 	@param visiting_time String containing the monuments average visiting time.
     *
     */
    public void setVisiting_time(String visiting_time) {
       this.visiting_time = visiting_time;
    }

    /**
     * Obtain the districts where the monument is located.
     *
     * @return Integers coded array of districts where the monument is located.
     */
    public int[] getDistricts() {
        // Returns the stored array itself, so changes made by the caller change this monument.
        return districts;
    }

    /**
     * Set the districts where this monument is located.
     *
     * @param d Integers coded array of districts where the monument is located.
     */
    public void setDistricts(int[] d) {
        // The array is kept as passed, so later changes by the caller show up here.
        this.districts = d;
    }

    /**
     * This returns if the monument has swipe activated or not.
     *
     * @return Boolean value
     */
    public boolean isActiveSwipe() {
        return activeSwipe;
    }

    /**
     * Set as active the swiping transition for changing information.
     *
     * @param activeSwipe Boolean used to activate or deactivate the swiping
     */
    public void setActiveSwipe(boolean activeSwipe) {
        this.activeSwipe = activeSwipe;
    }

    /**
     * Get the URL where to obtain tickets for the monument
     *
     * @return String containing the monument's tickets URL
     */

    public String getTicket_url()  {
        return ticket_url;
    }

    /**
     * Set the URL Where to buy tickets for the monument.
     *
     * @param ticket_url String containing the monument's tickets URL.
     */
    public void setTicket_url(String ticket_url) {
        this.ticket_url = ticket_url;
    }

    /**
     * Get the GPS coordinates for the monument.
     *
     * @return GPS coordinates for the monument.
     */
    public GPS getGps() {
        return gps;
    }

    /**
     * Set the GPS coordinates for the monument.
     *
     * @param gps Latitude and longitude for the monument.
     */
    public void setGps(GPS gps) {
        this.gps = gps;
    }

    /**
     * Returns the monument's information as a HashMap with their defined key, value of attribute
     * imageId (i.e: description icon) and position (order).
     *
     * @param context Context of the Application to access its resources
     * @return This returns a map with the following structure:
     * {Key: Attribute name, Values: {description attribute Value; Position order -> integer; imageId -> integer}
     *
     * Structure explained:
     *     map.put(Key, {Values}):
     *  {Key: Attribute name,
     *  Value1: Actual description attribute Value,
     *  Value2: Integer Value of the position of the attribute,
     *  Value3: Integer value for the id of the icon description in the resource folder.
     *  }
     */
    public Map<String, String[]> getAttributes(Context context) {
        // Keys are localized string resources. If two of them resolve to the same text, the later
        // put overwrites the earlier entry. A HashMap has no stable iteration order, so the
        // display position travels in element 1 of each value.
        Map<String, String[]> attrs = new HashMap<String, String[]>();

        // Each icon id is stored as a string. A missing drawable gives "0".
        String ic_description = String.valueOf(context.getResources()
                                        .getIdentifier("ic_description","drawable", context.getPackageName()));
        String ic_history = String.valueOf(context.getResources()
                                        .getIdentifier("ic_history","drawable", context.getPackageName()));
        String ic_tips = String.valueOf(context.getResources()
                                        .getIdentifier("ic_tips","drawable", context.getPackageName()));
        String ic_address = String.valueOf(context.getResources()
                                        .getIdentifier("ic_address","drawable", context.getPackageName()));
        String ic_op_times = String.valueOf(context.getResources()
                                        .getIdentifier("ic_op_times","drawable", context.getPackageName()));
        String ic_ticket_prices = String.valueOf(context.getResources()
                                        .getIdentifier("ic_ticket_prices","drawable", context.getPackageName()));
        String ic_web_site = String.valueOf(context.getResources()
                                        .getIdentifier("ic_web_site","drawable", context.getPackageName()));
        String ic_cash = String.valueOf(context.getResources()
                                        .getIdentifier("ic_cash","drawable", context.getPackageName()));

        // The name entry has only two elements and position -1. Readers expecting an icon at index
        // 2 must handle it separately.
        String[] name =                 {this.name, "-1"};
        String[] description =          {this.description, "0", ic_description};
        String[] address =              {this.address, "1", ic_address};
        String[] op_times =             {this.op_times, "2", ic_op_times};
        String[] visiting_time =        {this.visiting_time, "3", ic_history};
        String[] ticket_prices =        {this.ticket_prices, "4", ic_ticket_prices};
        String[] tips =                 {this.tips, "5", ic_tips};
        String[] films =                {this.films, "6", ic_web_site};
        String[] ticket_url =           {this.ticket_url, "7", ic_cash};

        //monument attrs
        attrs.put(context.getString(R.string.monument_name), name);
        attrs.put(context.getString(R.string.monument_visiting_time), visiting_time);
        attrs.put(context.getString(R.string.monument_description),description);
        attrs.put(context.getString(R.string.monument_address), address);

        attrs.put(context.getString(R.string.monument_films),films);
        attrs.put(context.getString(R.string.monument_time), op_times);
        attrs.put(context.getString(R.string.monument_tips), tips);
        attrs.put(context.getString(R.string.monument_prices), ticket_prices);
        attrs.put(context.getString(R.string.monument_ticket_url), ticket_url);
        return attrs;
    }

    /**
     * Groups the attributes into an insertion-ordered map (LinkedHashMap)
     *
     * @param context Context of the Application to access its resources
     * @return LinkedHashMap where:
     * {Key: Attribute name; Value: array List containing the attributes Value}
     *
     */
    public LinkedHashMap<String, List<String>> getGroupedAttributesHashMap(Context context) {
        // Insertion order is the display order: description, tips, films, visiting time, address,
        // hours, prices, ticket URL. The name is left out, and each list holds exactly one value.
        LinkedHashMap<String, List<String>> attrs = new LinkedHashMap<String, List<String>>() ;


        List<String> description =          new ArrayList<String>();
        List<String> address =              new ArrayList<String>();
        List<String> op_times =             new ArrayList<String>();
        List<String> visiting_time =        new ArrayList<String>();
        List<String> ticket_prices =        new ArrayList<String>();
        List<String> tips =                 new ArrayList<String>();
        List<String> film =                new ArrayList<String>();
        List<String> ticket_url =           new ArrayList<String>();


        description.add(this.description);
        address.add(this.address);
        op_times.add(this.op_times);
        visiting_time.add(this.visiting_time);
        ticket_prices.add(this.ticket_prices);
        tips.add(this.tips);
        film.add(this.films);
        ticket_url.add(this.ticket_url);

        //add to the array mapping each key to the labels from value
        attrs.put(context.getString(R.string.monument_description), description);
        attrs.put(context.getString(R.string.monument_tips), tips);
        attrs.put(context.getString(R.string.monument_films), film);
        attrs.put(context.getString(R.string.monument_visiting_time), visiting_time);
        attrs.put(context.getString(R.string.monument_address), address);
        attrs.put(context.getString(R.string.monument_time), op_times);
        attrs.put(context.getString(R.string.monument_prices), ticket_prices);
        attrs.put(context.getString(R.string.monument_ticket_url), ticket_url);

        return attrs;
    }

    /**
     *  Gets a name list for all the attributes in the monument's info (name, visitingTime,
     *  description, address, films, time, tips, prices, url)
     *
     * @param context Context of the Application to access its resources
     * @return List of the monument's attributes
     */
    public List<String> getAttributesNameList(Context context){
        // Same order as the puts in getAttributes, name included. It differs from the order of
        // getGroupedAttributesHashMap.
        List<String> attrsNames = new ArrayList<String>();

        attrsNames.add(context.getString(R.string.monument_name));
        attrsNames.add(context.getString(R.string.monument_visiting_time));
        attrsNames.add(context.getString(R.string.monument_description));
        attrsNames.add(context.getString(R.string.monument_address));
        attrsNames.add(context.getString(R.string.monument_films));
        attrsNames.add(context.getString(R.string.monument_time));
        attrsNames.add(context.getString(R.string.monument_tips));
        attrsNames.add(context.getString(R.string.monument_prices));
        attrsNames.add(context.getString(R.string.monument_ticket_url));

        return attrsNames;
    }


    /**
     * This method is used to compare Monuments when order needs to be set. To compare objects by
     * their value nuid
     *
     * @param another object to be used for comparison purposes
     * @return The difference between this monument's object nuid and the second object compared object one
     */
    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when the argument is not a Monument. Sorts by ascending
        // truncated nuid: 3 against 5 gives -2, so 3 comes first.
        int compareMonument = ((Monument)another).getNuid();
        return this.getNuid() - compareMonument;
    }

    public List<YoutubeThumb> getYoutube() {
        return youtube;
    }

    public void setYoutube(List<YoutubeThumb> youtube) {
        this.youtube = youtube;
    }

    public String getAudiotext() {
        return audiotext;
    }

    public void setAudiotext(String audiotext) {
        this.audiotext = audiotext;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
