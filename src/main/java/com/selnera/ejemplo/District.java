package com.selnera.ejemplo;

import android.content.Context;

import java.io.Serializable;

public class District implements Serializable {

    private String name;
    private String time;
    private int imageResource;
    private int[] monuments;
    private int nuid;

    public void setImage(Context context){
        String fileName = "district_"+ String.valueOf(getNuid());
        try {
            this.imageResource = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

            if (context.getResources().getIdentifier(fileName, "drawable", context.getPackageName()) == 0){
                fileName = "district_0";
                this.imageResource = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
            }
        }catch (Exception e){
            this.imageResource = context.getResources().getIdentifier("district_0", "drawable", context.getPackageName());
        }
    }

    public int getImage() {
        return this.imageResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNuid() {
        return nuid;
    }

    public void setNuid(int nuid) {
        this.nuid = nuid;
    }

    public int[] getMonuments() {
        return monuments;
    }

    public void setMonuments(int[] monuments) {
        this.monuments = monuments;
    }
}
