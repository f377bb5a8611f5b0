/*
 * Holds one other-app entry as three strings. Activity_Welcome fills them from the downloaded JSON
 * fields name, hinhanh and link, and appends urlapp to the store details address when the entry is
 * tapped.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

public class InfoMoreapp {
    private String nameapp;
    private String urlimage;
    private String urlapp;

    public String getNameapp() {
        return nameapp;
    }

    public void setNameapp(String nameapp) {
        this.nameapp = nameapp;
    }

    public String getUrlimage() {
        return urlimage;
    }

    public void setUrlimage(String urlimage) {
        this.urlimage = urlimage;
    }

    public String getUrlapp() {
        return urlapp;
    }

    public void setUrlapp(String urlapp) {
        this.urlapp = urlapp;
    }

    public InfoMoreapp(String nameapp, String urlimage, String urlapp) {
        this.nameapp = nameapp;
        this.urlimage = urlimage;
        this.urlapp = urlapp;
    }
}
