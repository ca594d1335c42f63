/*
 * Holds one rolling ad's image name, link, position and height. Name and link start empty, and
 * FavoritesFragment adds the ad row only when both are non-empty.
 */
package com.solnonex.utils;

public class RollingAdInfo{
   private String   name="";
   private String   link="";
   private int      position=0;
   private int      height=0;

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
   public int getPosition() {
      return position;
   }
   public void setPosition(int position) {
      this.position = position;
   }
   public int getHeight() {
      return height;
   }
   public void setHeight(int height) {
      this.height = height;
   }
 }
