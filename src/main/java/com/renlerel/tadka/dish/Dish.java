package com.renlerel.tadka.dish;

/**
 * Plain data holder for one recipe, filled from the server's dish objects; the list screens set
 * the first seven fields, the details screen all of them. type is "1" for a veg dish.
 */
public final class Dish {
    public String id;
    public String categoryName;
    public String categoryId;
    public String name;
    public String image;
    public String type;
    public String views;
    public String cuisine;
    public String people;
    public String time;
    public String calory;
    public String ingredients;
    public String method;

    public boolean isVeg() {
        return "1".equals(type);
    }
}
