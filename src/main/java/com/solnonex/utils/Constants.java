/*
 * Holds three integer limits and a fixed XML text as compile-time constants that any class can
 * name or inherit by implementing the interface.
 */
package com.solnonex.utils;

public interface Constants {
   public static final int MAX_BANKS             = 35;
   public static final int MAX_SLABS_PER_BANK    = 25;
   public static final int MAX_CADS              = 5;
   
   /**
    * The text holds a resources element with a base path and image entries, each giving a name and
    * modification time, followed by an appOpenAd element giving frequency, duration, image name
    * and link.
    */
   public static final String dummyXML           = "<resources>\n" +
      		"<path>http://www.vendor.example/cads/</path>\n" +
      		"<image>\n" +
      		"<LastModified>Feb 7 10:31</LastModified>\n" +
      		"<name>USA640x100-r2.jpg</name>\n" +
      		"</image>\n" +
      		"<image>\n" +
      		"<LastModified>Feb 7 10:31</LastModified>\n" +
      		"<name>axis-ad-full.jpg</name>\n" +
      		"</image>\n" +
      		"</resources>\n" +
      		"\n" + 
      		"<appOpenAd>\n" +
      		"<frequency>5</frequency>\n" +
      		"<duration>5</duration>\n" +
      		"<name>axis-ad-full.jpg</name>\n" +
      		"<link>http://www.vendor.example/</link>\n" +
      		"</appOpenAd>\n";
}
