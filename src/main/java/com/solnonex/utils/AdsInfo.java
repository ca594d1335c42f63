/*
 * Holds one advertisement's image path, link address, frequency and duration, each with a plain
 * getter and setter. The strings start as empty strings and the numbers at zero, so a field that
 * was never set reads back as that default rather than null.
 */
package com.solnonex.utils;

public class AdsInfo{
   private String   adsImagePath="";
   private String   adsLinkUrl="";
   private int      adsFrequency=0;
   private int      adsDuration=0;
   
   public AdsInfo(){
   }
   
   public String getAdsImagePath() {
      return adsImagePath;
   }
   public void setAdsImagePath(String adsImagePath) {
      this.adsImagePath = adsImagePath;
   }
   public String getAdsLinkUrl() {
      return adsLinkUrl;
   }
   public void setAdsLinkUrl(String adsLinkUrl) {
      this.adsLinkUrl = adsLinkUrl;
   }
   public int getAdsFrequency() {
      return adsFrequency;
   }
   public void setAdsFrequency(int adsFrequency) {
      this.adsFrequency = adsFrequency;
   }
   public int getAdsDuration() {
      return adsDuration;
   }
   public void setAdsDuration(int adsDuration) {
      this.adsDuration = adsDuration;
   }
 }
