/*
 * Holds one list item: title, time, id, URL, detail text and a favourite flag. Every field is
 * fixed when the object is built except the favourite flag, which setIsfavorite can change
 * afterwards.
 */
package com.zenmerix.model;

public class HomeModel {


    String title,time,id,url,detail;
    boolean isfavorite;
    /**
     * The arguments run title, time, id, URL, favourite flag, detail, so the flag comes before the
     * detail string.
     */
    public HomeModel(String title, String time, String id, String url, boolean isfavorite, String detail) {

        this.title = title;
        this.time = time;
        this.id = id;
        this.url = url;
        this.isfavorite = isfavorite;
        this.detail = detail;
    }
    public boolean getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(boolean isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getdetail() {
        return detail;
    }


    public String getId() {
        return id;
    }



    public String getUrl() {
        return url;
    }


}
