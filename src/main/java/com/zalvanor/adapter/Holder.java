/*
 * Holds one list entry's display values (icon path, title, city name, vcard icon path, a category
 * flag and a count string) as plain mutable fields behind getter and setter pairs, and renders
 * them as newline-separated text.
 */
package com.zalvanor.adapter;

public class Holder {

    private String icon_image;
    private String title;
    private String city_name;
    private String vcard_icon;
    /**
     * The constructor does not set this or count, so this stays false and count stays null until
     * their setters run.
     */
    private boolean is_category;
    private String count;

    /**
     * Arguments are stored in order as icon image, title, city name and vcard icon.
     */
    public Holder(String icon, String ttl, String city, String vcard) {
        icon_image = icon;
        title = ttl;
        city_name = city;
        vcard_icon = vcard;
    }

    public boolean getCheckCategory() {
        return is_category;
    }

    public void setCheckCategory(boolean cat) {
        is_category = cat;
    }

    public String getcontactcount() {

        return count;
    }

    public void setcontactcount(String con) {

        count = con;

    }

    public String getVcardIconImage() {
        return vcard_icon;
    }

    public void setVcardIconImage(String vicon) {
        vcard_icon = vicon;
    }

    public String getIconImage() {
        return icon_image;
    }

    public void setIconImage(String imageId) {
        icon_image = imageId;
    }

    public String getCityName() {
        return city_name;
    }

    public void setCityName(String cit) {
        city_name = cit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String ttl) {
        title = ttl;
    }

    /**
     * Joins all six fields with newlines in title, city, icon, vcard, category, count order, so a
     * freshly constructed holder ends with the lines false and null.
     */
    public String toString() {
        return title + "\n" + city_name + "\n" + icon_image + "\n"
                + vcard_icon + "\n" + is_category + "\n" + count;
    }
}
