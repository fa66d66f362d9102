package com.renlerel.tadka.dish;

/**
 * Plain data holder for one recipe video, filled from the server's video objects.
 */
public final class Video {
    public String id;
    public String name;
    public String youtubeId;
    public String image;
    public String views;
    public String description;
    public String categoryName;
}
