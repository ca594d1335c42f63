/*
 * Holds process-wide exchange-rate state for the app as an Application singleton, published
 * through getInstance once onCreate has run. reloadData parses an XML string, staging bank rate
 * slabs in tempBanks. It copies them into banks only when parsing succeeds, then saves the raw XML
 * in a per-currency file that getRecentSavedXML reads back. The same pass fills the forex figures,
 * app-link rows, ad descriptors and paid-app upgrade fields from optional nodes. Favorites, the
 * currency mode, an upgrade counter and an installation ID persist as small text files in the
 * app's files directory.
 */
package com.solnonex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solnonex.utils.AdsInfo;
import com.solnonex.utils.BankInfo;
import com.solnonex.utils.BannerAds;
import com.solnonex.utils.Constants;
import com.solnonex.utils.RollingAdInfo;
import com.solnonex.utils.XMLfunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RupyaApp extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static RupyaApp mInstance;
	/**
	 * Default of 5000; reloadData replaces it with 3000 when no favorites file can be read.
	 */
	public int favAmount=5000;
	/**
	 * The published bank list that readers see; it only changes when a reload succeeds, so a
	 * failed parse leaves the previous banks in place.
	 */
	public BankInfo[] banks=new BankInfo[Constants.MAX_BANKS];
	/**
	 * Staging area filled by reloadData and sorted there before its first numTempBanks entries are
	 * copied into banks.
	 */
	public BankInfo[] tempBanks=new BankInfo[Constants.MAX_BANKS];
	
	/**
	 * -1 until the first successful reload, so getBankInfo returns null for any non-negative index
	 * before then.
	 */
	public int numBanks=-1;
	public int bankIndex=-1;
	/**
	 * Holds the raw count of bank nodes while parsing, then the number actually staged; both temp
	 * counters return to -1 after a commit.
	 */
	public int numTempBanks=-1;
	public int tempBankIndex=-1;
	/**
	 * Filled by setFavBanksList, readFavsDataFromFile or the defaults in reloadData; favBanksIndex
	 * is the last filled slot and numFavBanks the count.
	 */
	public String[] favBanksList=new String[Constants.MAX_BANKS]; 
	/**
	 * These three arrays are indexed by each AppLinkBank node's position among all such nodes in
	 * the document, so slots for skipped nodes keep whatever an earlier reload wrote.
	 */
	private int[] displayOrders=new int[Constants.MAX_BANKS];
	private String[] appLinkBankNames=new String[Constants.MAX_BANKS];
	private String[] appLinkBankLinks=new String[Constants.MAX_BANKS];
	
	public int favBanksIndex=-1;
	public int numFavBanks=-1;
	private Date lastUpdated=null;
	private int delta=0;
	private boolean error=false;
	private boolean favSubmitClicked=false;
	
	private static final String INSTALLATION="INSTALLATION";
	private static final String FAVORITES="FAVORITES.TXT";
	private  static final String APPMODEFILE = "RUPYAMODE.TXT";
	private static final String UPGRADECOUNT = "UPGRADECOUNT.TXT";
	private static final String TAG = "RupyaApp";
	private String forex_rate="";
	private String forex_delta_value="";
	private String forex_delta_percent="0.00";
	private String title;
	private String message;
	private int frequency;
	private String pkgName;
	private String fvTagString;
	private String fvBankName;
	private String fvLink;
	private String lvTagString;
	private String lvBankName;
	private String lvLink;
	private int paidAppInMarket;
	private int currUpgradeCount = 1;
	private AdsInfo adsInfo=new AdsInfo();
	private RollingAdInfo rollingAdInfo=new RollingAdInfo();
	private RollingAdInfo rollingAdFavInfo=new RollingAdInfo();
	private BannerAds bannerAds = new BannerAds();
	
	// 1=AUD, 2=CAD, 3=EUR, 4=GBP, 5=SGD, 6=USD, 7=AED, 8=HKD
	private int currencyType=6;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance=this;  
		
	}
	
	public static RupyaApp getInstance() {
		return mInstance;
	}
	
	/**
	 * Clamps without changing the field: a stored 0 or any out-of-range value reads back as 6.
	 */
	public int getCurrencyType() {
		if (currencyType < 1 || currencyType > 8)
			return 6;
		else
			return currencyType;
	}
	
	/**
	 * Values outside 0..8 are ignored; 0 is stored but maps to USD in every lookup below.
	 */
	public void setCurrencyType(int type) {
		if (type < 0 || type > 8)
			return;
		else
			currencyType = type;
	}
	
	/**
	 * Code 7 yields a single space rather than a symbol; unknown codes fall back to "$".
	 */
	public String getCurrencySymbol() {
		switch(currencyType) {
		case 1 : return "$";
		case 2 : return "$";
		case 3 : return "€";
		case 4 : return "£";
		case 5 : return "$";
		case 6 : return "$";
		case 7 : return " ";
		case 8 : return "$";
		default: return "$";
		}
	}
	
	/**
	 * Falls back to "1.0" if the package lookup throws.
	 */
	public String getVersionString() {
		String appVersion="";
		PackageManager manager = this.getPackageManager();		 
	    try {
	    	appVersion = manager.getPackageInfo(this.getPackageName(), 0).versionName;
	    } catch (Exception e) {
	    	appVersion=new String("1.0");
	    }
	    
	    return appVersion;
	}
	
	public String getCurrencyStr() {
		switch(currencyType) {
		case 1 : return "AUD";
		case 2 : return "CAD";
		case 3 : return "EUR";
		case 4 : return "GBP";
		case 5 : return "SGD";
		case 6 : return "USD";
		case 7 : return "AED";
		case 8 : return "HKD";
		default: return "USD";
		}
	}
	public String getCurrentURL() {
		// Example: currencyType 3 gives Dir=EUR; id() may create the installation file on first
		// use, and "au" is appended right after the version name.
		String url="http://www.rates.example/getexrate2INR.do?Dir="+ getCurrencyStr()+"&&PhoneID="+id(getApplicationContext())+"&&AppVersion="+getVersionString() +"au";
		System.out.println("TCS url="+url);
		return url;
	}
	
	
	public AdsInfo getAdsInfo() {
		return adsInfo;
	}
	
	/**
	 * These three getters return the live arrays, so callers that write into them change the app
	 * state directly.
	 */
	public int[] getDisplayOrders() {
		return displayOrders;
	}
	
	public String[] getAppLinkBankNames() {
		return appLinkBankNames;
	}
	
	public String[] getAppLinkBankLinks() {
		return appLinkBankLinks;
	}
	
	public int getCurrUpgradeCount() {
		// Rereads the file on every call, so the value always reflects what was last written to
		// disk.
		readUpgradeCountFile();
		return currUpgradeCount;
	}
	
	public void incrAndWriteUpgradeCount() {
		// Increments in memory first, then persists the new value.
		currUpgradeCount ++;
		writeUpgradeCountFile();
	}
	 
	public void resetAndWriteUpgradeCount() {
		currUpgradeCount = 1;
		writeUpgradeCountFile();
	}

	public void setSubmitButtonClicked(boolean val) {
		favSubmitClicked=val;
	}
	
	public boolean getSubmitButtonClicked() {
		return favSubmitClicked;
	}
	
	public Date getLastUpdatedTime() {
		return lastUpdated;
	}
	
	public void setLastUpdatedTime(Date val) {
		lastUpdated=val;
	}
	
	public int getFavAmount() {
		return favAmount;
	}
	
	public void setFavAmount(int val) {
		favAmount=val;
	}
	
	public boolean getError() {
		return error;
	}
	
	public void setError(boolean val) {
		error=val;
	}
	
	/**
	 * Resets only the write position; numFavBanks and old entries stay until setFavBanksList
	 * overwrites them.
	 */
	public void clearFavBanksList() {
		favBanksIndex=-1;
	}
	
	/**
	 * Appends after favBanksIndex and skips nulls, so call clearFavBanksList first; otherwise,
	 * with index 3 and two non-null names, they land in slots 4 and 5 and numFavBanks becomes 6.
	 */
	public void setFavBanksList(String[] val) {
		for (int i=0; i< val.length; i++) {
		  if (val[i]!=null) {
			  favBanksIndex++;
			  favBanksList[favBanksIndex]=val[i];
		  }
		}
		numFavBanks=favBanksIndex+1;
	}
	
	public int getNumFavBanks() {
		return numFavBanks;
	}
	
	public String[] getFavBanksList() {
		// -1 until a reload reads them, as on a page that Android restores before the main screen
		String[] list=new String[Math.max(numFavBanks, 0)];
		for (int i=0; i< numFavBanks; i++) {
			list[i]=favBanksList[i];

		}
		
		return list;
	}
	
	public BankInfo getBankInfo(int index) {
		// Only the upper bound is checked against numBanks.
		if (index < numBanks)
			return banks[index];
		else 
			return null;
	}
	
	public int getNumBanks() {
		return numBanks;
	}
	
	public int getDelta() {
		return delta;
	}
	
	public String getForexRate() {
		return forex_rate;
	}
	
	public String getDeltaValue() {
		return forex_delta_value;
	}
	
	public String getDeltaPercent() {
		return forex_delta_percent;
	}
	
	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public int getFrequency() {
		return frequency;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getPaidAppAvail() {
		return paidAppInMarket;
	}
	
	public String getfvTagString() {
		return fvTagString;
	}

	public String getfvBankName() {
		return fvBankName;
	}

	public String getfvLink() {
		return fvLink;
	}

	public String getlvTagString() {
		return lvTagString;
	}

	public String getlvBankName() {
		return lvBankName;
	}

	public String getlvLink() {
		return lvLink;
	}
	
	public RollingAdInfo getRollingAdInfo() {
		return rollingAdInfo;
	}
	
	public RollingAdInfo getRollingAdFavInfo() {
		return rollingAdFavInfo;
	}
	
	public BannerAds getBannerAds() {
		return bannerAds;
	}
	
    private class ImageData {
    	private String imageName;
    	private Date modifiedDate;
    	
    	public ImageData() {
    		imageName="";
    		modifiedDate=null;
    	}
    	
    	public String getImageName () {
    		return imageName;
    	}
    	
    	public void setImageName (String name) {
    		imageName=name;
    	}
    	
    	public Date getModifiedDate() {
    		return modifiedDate;
    	}
    	
    	public void setModifiedDate(Date date) {
    		modifiedDate=date;
    	}

    }
	public static void swap(BankInfo[] ra, int i, int j)
	{
		BankInfo temp = ra[i];
		ra[i] = ra[j];
		ra[j] = temp;
	}
	
	/**
	 * Exchange sort of the staged banks into ascending name order using String.compareTo, which is
	 * case-sensitive, so uppercase names sort before lowercase.
	 */
	public void sortBanks() {
		 for (int i=0; i < numTempBanks - 1; i++){
		        for (int j=i+1; j<numTempBanks; j++){
		            if ((tempBanks[i].getName()).compareTo(tempBanks[j].getName()) > 0) swap (tempBanks, i, j);
		        }
		    }
	}
	
	/**
	 * Compares every pair (i, j) and swaps when entry i is later than entry j, which leaves the
	 * list newest-first, so index 0 is the most recently modified image.
	 */
	public void sortImages(ArrayList<ImageData> imageList) {
		ImageData temp; 
		int len=imageList.size();
		int i,j;
		for ( i=0; i < len; i++){
		        for ( j=0; j<len; j++){
		            if ((imageList.get(i).getModifiedDate()).compareTo(imageList.get(j).getModifiedDate()) > 0) 
		            	{temp=imageList.get(i);
		            	imageList.set(i,imageList.get(j));
		            	imageList.set(j,temp);}
		        }
		    }
	}
	
	/**
	 * Returns true and commits the staged banks when no exception escapes the outer try; otherwise
	 * it returns false and leaves banks, numBanks and the saved XML untouched.
	 */
	public boolean reloadData(String str){
		  
		    // Clears the FavView/ListView link fields so a document without those nodes does not
		    // keep values from the previous reload.
		    lvBankName=null;
			lvTagString=null;
			lvLink=null;
		    fvBankName=null;
			fvTagString=null;
			fvLink=null;
			try {

		        Document doc = XMLfunctions.XMLfromString(str);
			    
				// Favorites are loaded before any rate parsing; a missing or malformed file
				// installs four default names with an amount of 3000.
				if (!(readFavsDataFromFile())) {
					favAmount=3000;
					numFavBanks=4;
					favBanksList[0]=new String("TRANSFAST (Locked-in)");
					favBanksList[1]=new String("XOOM (Locked-in)");
					favBanksList[2]=new String("Remit2India");
					favBanksList[3]=new String("CitiBank");
					favBanksIndex=3;
					
					Log.v(TAG, "Favs are set !!");
				}
		        
		        Element resourcesNode;
		        
		        /** Getting delta */
		        
		        Element deltaNode = (Element)doc.getElementsByTagName("delta").item(0);
		        // Only NumberFormatException is handled here; if delta fails to parse, delta keeps
		        // its previous value while the three forex strings are blanked.
		        try {
		            delta=Integer.parseInt(XMLfunctions.getElementValue(deltaNode));
		            Element forexRateNode = (Element)doc.getElementsByTagName("forex_rate").item(0);
		            forex_rate=new String(XMLfunctions.getElementValue(forexRateNode));
		            
		            Element forexDeltaValueNode = (Element)doc.getElementsByTagName("forex_delta_value").item(0);
		            forex_delta_value=new String(XMLfunctions.getElementValue(forexDeltaValueNode));
		            
		            Element forexDeltaPercentNode = (Element)doc.getElementsByTagName("forex_delta_percent").item(0);
		            // Reformats to two decimals in the default locale, for example "1.5" becomes
		            // "1.50".
		            forex_delta_percent=String.format("%.2f", Float.parseFloat(XMLfunctions.getElementValue(forexDeltaPercentNode)));
		            Log.v(TAG, "rate=" + forex_rate + "val="+ forex_delta_value + "pct" + forex_delta_percent);
		        } catch (NumberFormatException nume) { 
		        	 forex_rate="";
		        	 forex_delta_value="";
		        	 forex_delta_percent="";
		        }

		        NodeList appLinkNodeList = doc.getElementsByTagName("AppLinkBank");
		        for (int i=0; i < appLinkNodeList.getLength(); i++) {
		        	Element appLinkNode = (Element)appLinkNodeList.item(i);
		        	// Link rows directly under the root rupya element are skipped, and only those
		        	// under ListView are stored.
		        	if (appLinkNode.getParentNode().getNodeName().equalsIgnoreCase("rupya")) {
		        		continue;
		        	} 
		       
		        	try {
		        	  if (appLinkNode.getParentNode().getNodeName().equalsIgnoreCase("ListView")) {
		        		displayOrders[i]=Integer.parseInt(new String(XMLfunctions.getValue(appLinkNode, "displayOrder")));
			        	appLinkBankNames[i]= new String(XMLfunctions.getValue(appLinkNode, "name"));
			        	appLinkBankLinks[i]= new String(XMLfunctions.getValue(appLinkNode, "link"));
		        		}
		        	} catch (Exception eap) {
		        		// A bad row is logged and the loop moves on, leaving that slot's previous
		        		// values.
		        		eap.printStackTrace();
		        	}
		        		
		        }
		         
				 /** Getting all <bank> nodes */
			        NodeList nodes = doc.getElementsByTagName("bank");
			        // This first holds every bank element, including FavView and ListView ones; it
			        // is replaced at the commit step by the number actually staged.
			        numTempBanks = nodes.getLength();
			        for (int i=0;i < numTempBanks; i++) {
			        	Element n=(Element)nodes.item(i);
			        	// Only bank elements whose parent is named rupya, in any letter case,
			        	// become BankInfo entries with rate slabs.
			        	if (n.getParentNode().getNodeName().equalsIgnoreCase("rupya")) {
			        	// Creating a new bankInfo 'b' to hold this bank; get the number of ranges for this bank
				        int slabNum = n.getElementsByTagName("slab").getLength();
				        BankInfo b = new BankInfo(XMLfunctions.getValue(n, "name"), slabNum);
				         
						// retrieve all the slabs for this bank and store in the bankInfo object
						b.setDisplayOrder(0);					
						 for (int j=0;j < slabNum; j++) {	        	
							 Element slabNode= (Element)n.getElementsByTagName("slab").item(j);
						     String rate = new String(XMLfunctions.getValue(slabNode, "rate"));
							 // A non-numeric lower, upper or rate is not caught here, so it aborts
							 // the whole reload through the outer catch; the raw rate text is kept
							 // alongside the float.
							 b.addSlab(Integer.parseInt(XMLfunctions.getValue(slabNode, "lower")), Integer.parseInt(XMLfunctions.getValue(slabNode, "upper")), Float.parseFloat(rate), rate);
						 }
						 // Banks beyond the array capacity are dropped without error.
						 if (tempBankIndex + 1 < tempBanks.length) {
							 ++tempBankIndex; tempBanks[tempBankIndex]=b;
						 }
			        	} else {
			        		try {
			        			if (n.getParentNode().getNodeName().equalsIgnoreCase("FavView")) {
					        	   // For FavView the tagString comes from the parent element,
					        	   // while the ListView branch reads it from the bank element
					        	   // itself.
					        	   fvTagString=new String(XMLfunctions.getValue((Element)n.getParentNode(), "tagString"));
				        	       fvBankName=new String(XMLfunctions.getValue(n, "name"));
				        	       fvLink=new String(XMLfunctions.getValue(n, "link"));
			        			} else if (n.getParentNode().getNodeName().equalsIgnoreCase("ListView")){
			        				lvTagString=new String(XMLfunctions.getValue(n, "tagString"));
			        				lvBankName=new String(XMLfunctions.getValue(n, "name"));
			        				lvLink=new String(XMLfunctions.getValue(n, "link"));
			        			}
				        } catch (Exception e1) {
				        	fvTagString=null;
				        	fvBankName=null;
				        	fvLink=null;
				        	lvTagString=null;
				        	lvBankName=null;
				        	lvLink=null;
				        }
			        	}
			     }
			    			 
	 			 /* Resources node get all resource images */
			        adsInfo=new AdsInfo();
			        try {
			        	resourcesNode = (Element)doc.getElementsByTagName("resources").item(0);
			        	String path=XMLfunctions.getValue(resourcesNode, "path");
		        		NodeList imageNodeList= resourcesNode.getElementsByTagName("image");
		        		ImageData imgData=null;
		        		ArrayList<ImageData> imageList=new ArrayList<ImageData>();
		        		Date modDate;
		        		for (int k=0; k < imageNodeList.getLength();k ++) {
		        			Element imageNode=(Element)imageNodeList.item(k);
		        			String dateStr=XMLfunctions.getValue(imageNode, "LastModified");
		        			String imageName=XMLfunctions.getValue(imageNode, "name");
		        			// The pattern has no year, so images are ordered only by month, day
		        			// and time; month names are parsed in the default locale.
		        			SimpleDateFormat df = new SimpleDateFormat("MMM dd HH:mm");
				        	modDate=df.parse(dateStr);
				        	imgData=new ImageData();
				        	imgData.setModifiedDate(modDate);
				        	imgData.setImageName(imageName);
				        	imageList.add(imgData);
		        		}
		        		sortImages(imageList);
		        		String imgName="";
		        		if (imageNodeList.getLength() > 0) {
		        		  imgName=path+imageList.get(0).getImageName();
		        		}
			        } catch (Exception e1) {
		        		e1.printStackTrace();
			        }

		        	try {
			        	Element appOpenAdNode = (Element)doc.getElementsByTagName("appOpenAd").item(0);
			        	// This local frequency shadows the field, which is set later from
			        	// upgradePaidAppInfo.
			        	int frequency=Integer.parseInt(XMLfunctions.getValue(appOpenAdNode, "frequency"));
			        	int duration=Integer.parseInt(XMLfunctions.getValue(appOpenAdNode, "duration"));
			        	String imgPath= XMLfunctions.getValue(appOpenAdNode,"name");
			        	String linkUrl = XMLfunctions.getValue(appOpenAdNode,"link");
			        	adsInfo.setAdsFrequency(frequency);
			        	adsInfo.setAdsDuration(duration);
			        	adsInfo.setAdsImagePath(imgPath);
			        	adsInfo.setAdsLinkUrl(linkUrl);
		        	} catch (Exception e1) {
		        		e1.printStackTrace();
		        		}
			        
		        	rollingAdInfo=new RollingAdInfo();
			        
			        try {
			        	Element rollingAdNode = (Element)doc.getElementsByTagName("rollingAd").item(0);
			        	String imgPath= XMLfunctions.getValue(rollingAdNode,"name");
			        	String linkUrl = XMLfunctions.getValue(rollingAdNode,"link");
			        	// Position and height must be integers or the rolling ad keeps only the
			        	// values set before the failure.
			        	int position=Integer.parseInt(XMLfunctions.getValue(rollingAdNode, "position"));
			        	int height=Integer.parseInt(XMLfunctions.getValue(rollingAdNode, "height"));
			        	rollingAdInfo.setName(imgPath);
			        	rollingAdInfo.setLink(linkUrl);
			        	rollingAdInfo.setPosition(position);
			        	rollingAdInfo.setHeight(height);
		        	} catch (Exception e1) {
		        		e1.printStackTrace();
		        	}
		        	
		        	rollingAdFavInfo = new RollingAdInfo();
				        
				        try {
				        	Element rollingAdNode = (Element)doc.getElementsByTagName("rollingAdFav").item(0);
				        	String imgPath= XMLfunctions.getValue(rollingAdNode,"name");
				        	String linkUrl = XMLfunctions.getValue(rollingAdNode,"link");
				        	rollingAdFavInfo.setName(imgPath);
				        	rollingAdFavInfo.setLink(linkUrl);
				        	// Height is fixed at 300 for the favorites rolling ad rather than read
				        	// from the XML.
				        	rollingAdFavInfo.setHeight(300);
			        	} catch (Exception e1) {
			        		e1.printStackTrace();
			        	}
				        

			        bannerAds=new BannerAds();
			        
			        try {
			        	// Banner data comes from the first tabView element.
			        	Element bannerAdNode = (Element)doc.getElementsByTagName("tabView").item(0);
			        	String imgPath= XMLfunctions.getValue(bannerAdNode,"name");
			        	String linkUrl = XMLfunctions.getValue(bannerAdNode,"link");
			        	bannerAds.setName(imgPath);
			        	bannerAds.setLink(linkUrl);
			        	int fullWidth=Integer.parseInt(XMLfunctions.getValue(bannerAdNode, "fullWidth"));
			        	int tabId=Integer.parseInt(XMLfunctions.getValue(bannerAdNode, "tabId"));
			        	
			        	bannerAds.setFullWidth(fullWidth);
			        	bannerAds.setTabId(tabId);
		        	} catch (Exception e1) {
		        		e1.printStackTrace();
		        	}


			        // Recount from the staged slots so that sorting and the commit copy cover only
			        // real BankInfo entries.
			        numTempBanks=tempBankIndex + 1;
			        sortBanks();
			        // These reset values mark the upgrade info as absent if the upgradePaidAppInfo
			        // node is missing or only partly parseable.
			        title=null;
			        message=null;
			        frequency=-1;
			        pkgName=null;
			        paidAppInMarket=0;

			        // Get the information about a new paid app avail in market 
			        try {
			        	Element upgradePaidTitleInfo = (Element)doc.getElementsByTagName("upgradePaidAppInfo").item(0);
			        	title= XMLfunctions.getValue(upgradePaidTitleInfo,"title");
			        	message= XMLfunctions.getValue(upgradePaidTitleInfo,"message");
			        	frequency= Integer.parseInt(XMLfunctions.getValue(upgradePaidTitleInfo,"frequency"));
			        	pkgName= XMLfunctions.getValue(upgradePaidTitleInfo,"pkgName");
			        	paidAppInMarket=Integer.parseInt(XMLfunctions.getValue(upgradePaidTitleInfo, "availInMarket"));
			        } catch (Exception e1) {
			        	e1.printStackTrace();
			        }
				} catch (Exception ex)  { 
					 ex.printStackTrace(System.out);
					 // Resetting the staging index makes the next reload start filling tempBanks
					 // at slot 0.
					 tempBankIndex=-1;
				     return(false);
				}
			
	// Slots in banks past the new count keep old references, but getBankInfo bounds its index by
	// numBanks.
	for (int i = 0 ; i< numTempBanks; i++) {
	   	banks[i]=tempBanks[i];
	}
	
	numBanks =numTempBanks;
	bankIndex = tempBankIndex;
	// Required because staging always resumes at tempBankIndex + 1; leaving it set would append
	// the next reload after this one.
	tempBankIndex=-1;
	numTempBanks=-1;

	// The raw XML is stored only after a successful parse, under the current currency's file name.
	saveToRecentSaved(str);
	return(true);
	}
	
	/**
	 * Lines are joined without separators; it returns null on any failure, for example when
	 * nothing has been saved yet for this currency.
	 */
	public String getRecentSavedXML() {
		StringBuilder sb=null;
		BufferedReader reader = null;
	       try {
			 // Example: currency type 3 reads rupya_EUR_last_saved.xml.
			 String fileName="rupya_"+ getCurrencyStr() + "_last_saved.xml";
	         FileInputStream filein = openFileInput(fileName);
	         InputStreamReader inputreader = new InputStreamReader(filein);
	         reader = new BufferedReader(inputreader);
	         sb = new StringBuilder();
             String line;
             while (( line = reader.readLine()) != null) {
            	 sb.append(line);
              }
	         return sb.toString();
		 } catch (Exception e1) {  
	       
	       } finally {
	    	   try { if (reader != null) reader.close(); } catch (IOException e) {}
	       }
	       return null;
	}
	
	/**
	 * Write failures are silently ignored; the text is encoded with the platform default charset.
	 */
	void  saveToRecentSaved(String xmlData) {	
		String fileName = "rupya_"+ getCurrencyStr() +"_last_saved.xml";
	    try {
			FileOutputStream outFile = openFileOutput(fileName, Context.MODE_PRIVATE);
	   	    outFile.write(xmlData.getBytes());
	   	    outFile.close();
	     } catch (Exception e) {}
	}
	
	
	/**
	 * Expects line one to hold the amount, line two the count, then one name per line; for example
	 * "3000\n2\nXOOM\nCitiBank" gives 3000 and two favorites.
	 */
	public boolean readFavsDataFromFile() {
		byte[] bytearray=null;
		try {
             File file = new File(getApplicationContext().getFilesDir(),FAVORITES);
	         RandomAccessFile raf = new RandomAccessFile(file, "r");
	         bytearray=new byte[(int) raf.length()];
	         raf.readFully(bytearray);
	         raf.close();
	         String temp=new String(bytearray);
	         String[] str=temp.split("\\r?\\n");
	         if (str.length==0) 
	        	 return false;
	         
	         // Values are parsed into temporaries first, so the fields change only if the whole
	         // file parses; a missing file, bad number or too few lines returns false.
	         int favAmountTmp=Integer.parseInt(str[0]);
	         int numFavBanksTmp=Integer.parseInt(str[1]);
	         String[] favBanksTmp=new String[numFavBanksTmp];
	         for (int i = 0 ; i < numFavBanksTmp; i++)
	        	 favBanksTmp[i]=str[i+2];
	         
	         favAmount=favAmountTmp;
	         numFavBanks=numFavBanksTmp;
	         favBanksIndex=-1;
	         for (int i = 0; i < numFavBanks; i++) { 
		           favBanksIndex++;
			       favBanksList[favBanksIndex]=favBanksTmp[i];
	         }
	         return true;
	     } catch (Exception e) {
	    	 	e.printStackTrace();
		    	return false;
		 }
	   }
	
	
	/**
	 * Writes the same newline-separated layout that readFavsDataFromFile parses.
	 */
	public void writeFavsDataToFile() {
		try {	     
	    	 FileOutputStream outFile = openFileOutput(FAVORITES, Context.MODE_PRIVATE);
	   	     outFile.write(((Integer)favAmount).toString().getBytes());
	   	     outFile.write(new String("\n").getBytes());
	   	     outFile.write(((Integer)numFavBanks).toString().getBytes());
	   	     outFile.write(new String("\n").getBytes());
	   	     for (int i = 0 ; i < numFavBanks; i++) {
	   	    	 outFile.write(favBanksList[i].getBytes());
		   	     outFile.write(new String("\n").getBytes());
	        }
	   	     
	   	     outFile.close();
	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	}
		
	/**
	 * Cached for the process lifetime after the first successful read.
	 */
	private static String sID = null; 

	/**
	 * Returns a unique ID for this particular application installation. Generates a new ID if it has not
	 * been generated yet. Network connection is not required for this; does not require any
	 * permissions to be declared in the manifest.
	 * 
	 * @return unique id/installation identifier, as String
	 * @throws RuntimeException if unique installation id could not be retrieved/generated
	 */
	public static synchronized String id(Context context) {
	    // The synchronized method keeps concurrent first calls from both writing a new UUID; the
	    // file is created only if absent, then always read back.
	    if (sID == null) { 
	        File installation = new File(context.getFilesDir(), INSTALLATION);
	        try {
	            if (!installation.exists())
	                writeInstallationFile(installation);
	            sID = readInstallationFile(installation);
	        } catch (Exception e) {
	        	
	            // Any I/O failure surfaces as an unchecked RuntimeException.
	            throw new RuntimeException(e);
	        }
	    }
	    return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		byte[] bytearray=null;
	    RandomAccessFile raf = new RandomAccessFile(installation, "r");
	    bytearray=new byte[(int) raf.length()];
        raf.readFully(bytearray);
        raf.close();
	    // Returns the whole file content as the ID, using the default charset.
	    return (new String(bytearray));

	}

	private static void writeInstallationFile(File installation) throws IOException {
	    FileOutputStream out = new FileOutputStream(installation);
	    String id = UUID.randomUUID().toString();
	    out.write(id.getBytes());
	    out.close();
	}
	
	/**
	 * I/O and number-format errors propagate to the caller; there is no range check here, since
	 * getCurrencyType clamps on read.
	 */
	public void readAppModeFile() throws IOException {
		byte[] bytearray=null;
		   File file = new File(getApplicationContext().getFilesDir(),APPMODEFILE);
		   RandomAccessFile raf = new RandomAccessFile(file, "r");
	       bytearray=new byte[(int) raf.length()];
	       raf.readFully(bytearray);
	       raf.close();
	       currencyType=(Integer.parseInt((new String(bytearray))));
	}

	public void writeAppModeFile() throws IOException {
		 FileOutputStream outFile = openFileOutput(APPMODEFILE, Context.MODE_PRIVATE);
   	    
   	     // Stores the code as plain decimal digits, for example "3".
   	     outFile.write(((Integer)currencyType).toString().getBytes());
   	     outFile.close();
	}

	
	/**
	 * A missing or unreadable file yields 1, but non-numeric content throws NumberFormatException
	 * to the caller because only IOException is caught.
	 */
	public void readUpgradeCountFile() {
		   
		   byte[] bytearray=null;
		   try {
               File file = new File(getApplicationContext().getFilesDir(),UPGRADECOUNT);
	           RandomAccessFile raf = new RandomAccessFile(file, "r");
	           bytearray=new byte[(int) raf.length()];
	           raf.readFully(bytearray);
	           raf.close();
	           String temp=new String(bytearray);
	           String[] str=temp.split("\\r?\\n");
	           if (str.length==0) {
	        	   currUpgradeCount =1;
	        	   return;
	           }
	           
	           currUpgradeCount=Integer.parseInt(str[0]);
		   } catch (IOException e) {
			   currUpgradeCount = 1;
		   }
	 }
	
	
	/**
	 * Overwrites the file with the current count; failures are only logged.
	 */
	public void writeUpgradeCountFile() {
		 try {
	    	 FileOutputStream outFile = openFileOutput(UPGRADECOUNT, Context.MODE_PRIVATE);
	   	    
	   	     outFile.write(((Integer)currUpgradeCount).toString().getBytes());
	   	     outFile.close();
		 } catch (Exception e) {
			 e.printStackTrace();
	   }
		
}
}
