package com.selnera.ejemplo;

/**
 * Plan de un día: grupos de distritos (índices en la lista de distritos)
 */
public class DailyItineraries {

    private int[][] districts;

    public int[][] getDistricts() {
        return districts;
    }
}
