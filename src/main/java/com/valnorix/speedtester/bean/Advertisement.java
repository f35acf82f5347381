/*
 * A mutable bean for one advertisement record, with a getter and setter for each field and no
 * logic of its own.
 */
package com.valnorix.speedtester.bean;

public class Advertisement {

    /**
     * id and adsenseId are boxed Long, so they read null until set, while the primitive fields
     * below start at false and 0.
     */
    private Long id;
    private Long adsenseId;
    private String advertisementTitle;
    private String advertisementMsg;
    private String advertisementImage;
    private String advertisementUrl;
    private String titleImage;
    /**
     * As a primitive boolean this reads false until set, and its getter is named isState rather
     * than getState.
     */
    private boolean state;
    /**
     * A plain string identifier; NetWorkUtils.saveClickRecord takes a uuid string as the key for a
     * click record it posts.
     */
    private String uuid;
    /**
     * Starts at 0 and is changed only through setClickNum; nothing in this class increments it.
     */
    private int clickNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAdsenseId() {
        return adsenseId;
    }

    public void setAdsenseId(Long adsenseId) {
        this.adsenseId = adsenseId;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public void setAdvertisementTitle(String advertisementTitle) {
        this.advertisementTitle = advertisementTitle;
    }

    public String getAdvertisementMsg() {
        return advertisementMsg;
    }

    public void setAdvertisementMsg(String advertisementMsg) {
        this.advertisementMsg = advertisementMsg;
    }

    public String getAdvertisementImage() {
        return advertisementImage;
    }

    public void setAdvertisementImage(String advertisementImage) {
        this.advertisementImage = advertisementImage;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }
}
