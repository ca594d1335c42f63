/*
 * Holds one banner ad's image name, link, full-width flag and tab id, with empty text and zero as
 * defaults; only the name and link can be read back.
 */
package com.solnonex.utils;

public class BannerAds{
   private String   name="";
   private String   link="";
   private int      fullWidth=0;
   private int      tabId=0;

   public String getName() {
      return name;
   }
   public void setName(String name) {
      this.name = name;
   }
   public String getLink() {
      return link;
   }
   public void setLink(String link) {
      this.link = link;
   }
   public void setFullWidth(int fullWidth) {
      this.fullWidth = fullWidth;
   }
   public void setTabId(int tabId) {
      this.tabId = tabId;
   }
 }
