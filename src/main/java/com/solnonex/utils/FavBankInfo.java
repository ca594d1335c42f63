/*
 * Pairs a bank name with one rate and its display string, sorts by that rate, and travels between
 * components as a Parcelable. Only the name and the rate string are written to a parcel. The
 * parcel constructor reads them back in the same order and parses the rate from the string, so the
 * string must hold a number that Float.parseFloat accepts.
 */
package com.solnonex.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class FavBankInfo implements Comparable<FavBankInfo>, Parcelable{
   private String   favBankName;
   private float   slabRate;    
   private String   slabRateString;    
  
   public FavBankInfo(String bankName, float rate, String rate_str){
      this.favBankName=new String(bankName);
      this.slabRate=rate;
      this.slabRateString=rate_str;
   }

   public FavBankInfo(Parcel p) {
      // the rate itself is not parcelled; it is parsed back from its string form
      this.favBankName=new String(p.readString());
      this.slabRateString=new String(p.readString());
      // The rate comes back from its text, so "7.25" yields 7.25f, while "7.25%" throws
      // NumberFormatException; a rate given to the other constructor that differs from its string
      // is not preserved.
      this.slabRate=Float.parseFloat(this.slabRateString);
   }
   
  public String getFavBankName() {
      return favBankName;
   }
  public float getSlabRate() {
      return slabRate;
   }
  
  public String getSlabRateString() {
      return slabRateString;
   }

   
   public int compareTo(FavBankInfo fbi) {
      // Orders by ascending rate; Float.compare places NaN after every number and -0.0 before 0.0.
      return Float.compare(this.slabRate, fbi.slabRate);
   }
   
   public void printFavBankInfo() {
      
   }
  
   @Override
   public int describeContents() 
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) 
   {
     
      // The write order must match the read order in the parcel constructor: name first, then rate
      // string.
      dest.writeString(favBankName);
      dest.writeString(slabRateString);
      
   }

   /**
    * Android uses CREATOR to rebuild instances and arrays from a parcel; createFromParcel
    * delegates to the parcel constructor.
    */
   public static final Parcelable.Creator<FavBankInfo> CREATOR = new Parcelable.Creator<FavBankInfo>() {
         public FavBankInfo createFromParcel(Parcel parcel) {
            return new FavBankInfo(parcel);
        }

        public FavBankInfo[] newArray(int size) {
            return new FavBankInfo[size];
        }
    };
    
}
