/*
 * Plain holder for an ad image reference and its link URL.
 */
package com.bralevo.data.bean;

public class LoadAdsImgBean {
    public String adsimg;
    public String adsimg_url;
}
