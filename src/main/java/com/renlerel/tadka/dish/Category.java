/*
 * Plain holder for a category's id, title and icon path.
 */
package com.renlerel.tadka.dish;

public final class Category {
    public String id;
    public String title;
    public String iconPath;
}
