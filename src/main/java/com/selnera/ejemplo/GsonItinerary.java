package com.selnera.ejemplo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Modelo Gson de una entrada del catálogo <appName>_itineraries_<lang>.json
 * (itinerario, paquete audioguía, tour Civitatis, enlace a otra app, tarjeta "buy all" o tutorial)
 */
public class GsonItinerary implements Serializable {

    private Integer id;
    private String title;
    private String description;
    private String image;
    private String link = "";
    private String stepsFile;
    private List<Integer> uids = new ArrayList<>();
    private String skuId = "";
    private String skuIdAudioGuide;
    private String skuIdOnlyAudioGuide;
    private String price = "";
    private String priceAudioGuide = "";
    private String priceOnlyAudioGuide = "";
    private boolean free;
    private boolean lockItinerary;
    private List<String> sourceReferredFree;
    private String tourblinker;
    private String tourblinkerImage;
    private String tourblinkerPhone;
    private String facebookAccount;
    private String twitterAccount;
    private String instagramAccount;
    private String authorAudioGuide;
    private String fileIntroAudioGuide;
    private String robotIntroAudioGuide = "";

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getStepsFile() {
        return stepsFile;
    }

    public void setStepsFile(String stepsFile) {
        this.stepsFile = stepsFile;
    }

    public List<Integer> getUids() {
        return uids;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuIdAudioGuide() {
        return skuIdAudioGuide;
    }

    public String getSkuIdOnlyAudioGuide() {
        return skuIdOnlyAudioGuide;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceAudioGuide() {
        return priceAudioGuide;
    }

    public String getPriceOnlyAudioGuide() {
        return priceOnlyAudioGuide;
    }

    public boolean getFree() {
        return free;
    }

    public boolean getLockItinerary() {
        return lockItinerary;
    }

    public List<String> getSourceReferredFree() {
        return sourceReferredFree;
    }

    public String getTourblinker() {
        return tourblinker;
    }

    public String getTourblinkerImage() {
        return tourblinkerImage;
    }

    public String getTourblinkerPhone() {
        return tourblinkerPhone;
    }

    public String getFacebookAccount() {
        return facebookAccount;
    }

    public String getTwitterAccount() {
        return twitterAccount;
    }

    public String getInstagramAccount() {
        return instagramAccount;
    }

    public String getAuthorAudioGuide() {
        return authorAudioGuide;
    }

    public String getFileIntroAudioGuide() {
        return fileIntroAudioGuide;
    }

    public String getRobotIntroAudioGuide() {
        return robotIntroAudioGuide;
    }
}
