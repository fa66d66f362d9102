/*
 * Plain holder for an item's numeric id, summary, title and URL.
 */
package com.renlerel.tadka.dish;

public final class Item {
    public int id;
    public String summary;
    public String title;
    public String url;
}
