/*
 * Describes one bank by name, link, display order and a fixed-size array of rate slabs, where each
 * slab pairs a lower and upper bound with a numeric rate and its display string. The number of
 * slabs is fixed at construction, and addSlab then fills the array in order, advancing slabIndex.
 * The getters and printBankInfo index the array directly, so every slot should be filled before
 * they are used. Sorting uses the name only.
 */
package com.solnonex.utils;

public class BankInfo implements Comparable<BankInfo>{
   private String   name;
   private String   linkUrl;
   private int displayOrder;
   private int numSlabs;
   private Slab[] slabs;
   private int slabIndex;
   
   public BankInfo(String name, int numSlabs){
      this.name=name;
      this.numSlabs=numSlabs;
      slabs = new Slab[numSlabs];
      // Starting at -1 makes the first addSlab write slot 0; with numSlabs 3, slots 0 to 2 fill
      // and a fourth addSlab throws ArrayIndexOutOfBoundsException.
      slabIndex = -1;
      linkUrl = "";
   }
   
   /**
    * Builds new Slab objects through addSlab, so later setSlab calls on one copy leave the other
    * untouched. The source must have all numSlabs slots filled, or reading an empty slot throws
    * NullPointerException.
    */
   public BankInfo(BankInfo bi) {
      this.name=bi.name;
      this.numSlabs=bi.numSlabs;
      slabs = new Slab[numSlabs];
      slabIndex = -1;
      linkUrl = bi.linkUrl;
      displayOrder = bi.displayOrder;
      for (int i = 0; i < bi.numSlabs; i++) {
         this.addSlab(bi.getSlabLower(i), 
                      bi.getSlabUpper(i), 
                      bi.getSlabRate(i), 
                      bi.getSlabRateString(i));
      }
   }
   
   // banks are ordered by name
   public int compareTo(BankInfo bi) {
      // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"; displayOrder plays no
      // part in the ordering.
      return this.name.compareTo(bi.name);
   }
   
   public String getName() {
      return name;
   }
   public void setName(String name) {
      this.name = name;
   }
   
   public void setLinkUrl(String val) {
      linkUrl = val;
   }
   
   public String getLinkUrl() {
      return linkUrl;
   }
   
   public int getDisplayOrder() {
        return displayOrder;
    }
   
   public void setDisplayOrder(int newID) {
      displayOrder = newID;
  }
   
   public int getNumOfSlabs() {
      return numSlabs;
   }
   
   /**
    * Valid indexes run from 0 to numSlabs - 1; a slot not yet filled by addSlab is null and throws
    * NullPointerException.
    */
   public int getSlabLower(int index) {
      return slabs[index].lower;
   }
   public int getSlabUpper(int index) {
      return slabs[index].upper;
   }
   public float getSlabRate(int index) {
      return slabs[index].rate;
   }
   
   public String getSlabRateString(int index) {
      return slabs[index].rate_str;
   }
   
   public void addSlab(int lower, int upper, float rate, String rate_str) {
      slabIndex++;
      slabs[slabIndex] = new Slab(lower, upper, rate, rate_str);
   }
   
   public void printBankInfo() {
      System.out.println("Bank Name: " + name);
      System.out.println("No of Slabs: " + numSlabs);
      for (int i = 0; i < numSlabs; i++) {
         System.out.println(slabs[i].lower + "-" +
                            slabs[i].upper + "   " +
                            slabs[i].rate + "rate str=" +slabs[i].rate_str);
      }
   }
   
   /**
    * An inner, non-static class, so each slab instance belongs to an enclosing BankInfo.
    */
   public class Slab{
      private int lower;
      private int upper;
      private float rate;
      private String rate_str;

      public Slab(int lower, int upper, float rate, String rate_str) {
         this.lower=lower;
         this.upper=upper;
         this.rate=rate;
         this.rate_str=rate_str;
      }

      public void setSlab(int lower, int upper, float rate, String rate_str) {
         this.lower=lower;
         this.upper=upper;
         this.rate=rate;
         this.rate_str=rate_str;
      }
   }
}
