package com.selnera.ejemplo;

import java.io.Serializable;

/**
 * Posición del monumento en el mapa ("gps": {"lat", "lng"})
 */
public class GPS implements Serializable {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
