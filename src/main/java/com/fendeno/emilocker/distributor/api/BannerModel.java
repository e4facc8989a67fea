/*
 * One banner entry, whose image holds the URL BannerAdapter downloads.
 */
package com.fendeno.emilocker.distributor.api;

public class BannerModel {
    private String image;

    public String getImage() {
        return image;
    }
}
