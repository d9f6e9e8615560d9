package com.selnera.ejemplo;

/**
 * Modelo Gson de una entrada de <appName>_tickets_<lang>.json
 */
public class GsonTicket {

    private long nuid;

    public long getNuid() {
        return nuid;
    }
}
