package com.selnera.ejemplo;

import java.io.Serializable;

/**
 * Un vídeo de YouTube del monumento: título, id del vídeo y URL de la miniatura
 */
public class YoutubeThumb implements Serializable {

    private String title;
    private String videoId;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
