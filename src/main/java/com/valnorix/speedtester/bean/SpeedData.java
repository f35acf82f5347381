/*
 * Holds one speed test result: the sampled ping, download and upload series, the final value of
 * each, the network kind and name, the device serial and a formatted time. The no-argument
 * constructor stamps the serial and time. The five-argument constructor runs it first, then stores
 * the arrays and takes each headline figure from the last element of its array.
 * NetWorkUtils.saveRecord sends these fields as form values, and getRecord rebuilds lists of them
 * from JSON with Gson.
 */
package com.valnorix.speedtester.bean;

import com.valnorix.speedtester.utils.GetDeviceInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class SpeedData{
    /**
     * The pattern holds month, day, hour and minute but no year or seconds, so stored dates cannot
     * tell years apart.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
    private String phoneId;
    private double[] pingDatas;
    private double[] downloadDatas;
    private double[] uploadDatas;
    private double ping;
    private double upload;
    private double download;
    private String date;
    private boolean isWifi;
    private String netName;

    /**
     * Gson uses this constructor when it decodes records, so any field missing from the JSON keeps
     * the local device serial and the decoding time.
     */
    public SpeedData(){
        phoneId = GetDeviceInfoUtils.getDeviceSerial();
        date = formatter.format(new Date());
    }
    public SpeedData(boolean isWifi,String netName,double[] pingDatas,double[] downloadDatas,double[] uploadDatas){
        this();
        this.isWifi =isWifi;
        this.netName = netName;
        // The arrays are stored as passed, not copied, so later changes to them show through the
        // getters, while ping, download and upload keep the values read below.
        this.pingDatas = pingDatas;
        this.downloadDatas = downloadDatas;
        this.uploadDatas = uploadDatas;
        // The last sample is the result: pingDatas {30.0, 25.0, 22.0} gives ping 22.0. An empty
        // array throws ArrayIndexOutOfBoundsException and a null array throws
        // NullPointerException.
        ping = pingDatas[pingDatas.length-1];
        download = downloadDatas[downloadDatas.length-1];
        upload = uploadDatas[uploadDatas.length-1];
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public double[] getPingDatas() {
        return pingDatas;
    }

    public void setPingDatas(double[] pingDatas) {
        this.pingDatas = pingDatas;
    }

    public double[] getDownloadDatas() {
        return downloadDatas;
    }

    public void setDownloadDatas(double[] downloadDatas) {
        this.downloadDatas = downloadDatas;
    }

    public double[] getUploadDatas() {
        return uploadDatas;
    }

    public void setUploadDatas(double[] uploadDatas) {
        this.uploadDatas = uploadDatas;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public double getPing() {
        return ping;
    }

    /**
     * Setting a headline value does not touch its sample array; the two are kept in step only by
     * the constructor.
     */
    public void setPing(double ping) {
        this.ping = ping;
    }

    public double getDownload() {
        return download;
    }

    public void setDownload(double download) {
        this.download = download;
    }

    public double getUpload() {
        return upload;
    }

    public void setUpload(double upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Leaves out phoneId, netName, isWifi and the three headline figures.
        return "SpeedData{" +
                "pingDatas=" + Arrays.toString(pingDatas) +
                ", downloadDatas=" + Arrays.toString(downloadDatas) +
                ", uploadDatas=" + Arrays.toString(uploadDatas) +
                ", date='" + date + '\'' +
                '}';
    }
}
