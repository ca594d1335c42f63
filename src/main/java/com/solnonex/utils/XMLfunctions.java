/*
 * Parses XML text into a DOM document, reads text and a count attribute from it, and loads the
 * app's rate data. loadXml takes the XML most recently saved by the application. When there is
 * none, it reads a bundled raw resource chosen by currency type, using getLocalXML and
 * readTextFile to turn the stream into a string, and passes the text to reloadData. The lookup
 * helpers report failure with a fallback instead of an exception: a failed parse returns null, a
 * missing element returns an empty string, and a bad count returns -1.
 */
package com.solnonex.utils;

import android.content.res.Resources;

import com.solnonex.R;
import com.solnonex.RupyaApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLfunctions {

	public final static Document XMLfromString(String strXml) {

		Document doc = null;

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();

		// keep external entities out of the parse where the parser supports it
		try {
			// A parser that lacks one of these features throws ParserConfigurationException; it is
			// caught and parsing goes on with the parser's defaults.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		docBuilderFactory.setExpandEntityReferences(false);

		try {

			DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();

			doc = docBuilder.parse(new InputSource(new StringReader(strXml)));

		} catch (ParserConfigurationException e) {
			// Every failure, whether configuration, malformed XML or read error, returns null, so
			// callers must check the result before use.
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		// return DOM
		return doc;
	}

	/**
	 * Returns the first direct text child only: <a><b/>x</a> gives "x", and <a>x<!--c-->y</a>
	 * gives "x". A null node, or one with no text child, gives "".
	 */
	public final static String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	public static int numResults(Document doc) {
		// A null doc throws here, before the try, because this call sits outside it.
		Node results = doc.getDocumentElement();
		int res = -1;
		try {
			// For count="12" the result is 12; a missing attribute makes getNamedItem return null,
			// and that NullPointerException, or a non-numeric value, ends in -1.
			res = Integer.valueOf(results.getAttributes()
					.getNamedItem("count").getNodeValue());
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}

	public static String getValue(Element item, String str) {
		// Looks at descendants at any depth, in document order; with no match, item(0) is null and
		// the result is "".
		NodeList n = item.getElementsByTagName(str);
		return XMLfunctions.getElementValue(n.item(0));
	}
	  
	/*************************************************************
	* Read the whole stream into a string
	*************************************************************/

	private static String readTextFile(InputStream inputStream) {
	  	  ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	   byte buf[] = new byte[1024];
	   int len;
	   try {
	   // Copies in 1024-byte chunks until read returns -1; an IOException stops the copy silently,
	   // and whatever was read so far is still returned.
	   while((len = inputStream.read(buf)) != -1){
	        outputStream.write(buf, 0, len);
	   }
	   outputStream.close();
	  inputStream.close();
	  } catch (IOException e){
	  }
	  // The bytes are decoded with the platform's default charset.
	  return outputStream.toString();
	 }
	
	public static String getLocalXML(InputStream is) throws Exception
	{
		return readTextFile(is);
	}
	

	public static void loadXml(Resources res) {
		RupyaApp application = RupyaApp.getInstance();
		String xmlReturn;
		try{
    		// Saved XML takes priority; the bundled files are read only when nothing has been
    		// saved.
    		xmlReturn=application.getRecentSavedXML();
    		if(xmlReturn==null){
    			// fall back to the bundled data for the current currency
    			switch(application.getCurrencyType())
    			{
    			// Types 1 to 8 each pick their own resource; any other value, including 0, falls
    			// to the same resource as type 6.
    			case 1:
        			xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_aud));
    				break;
    			case 2:
        			xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_cad));
    				break;
    			case 3:
        			xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_eur));
    				break;
    			case 4:
    				xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_gbp));
					break;
    			case 5:
    				xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_sgd));
					break;
    			case 6:
        			xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_usd));
    				break;
				case 7:
					xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_aed));
					break;
				case 8:
					xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_hkd));
					break;
				default:
					xmlReturn=XMLfunctions.getLocalXML(res.openRawResource(R.raw.rupya_usd));
				break;
    			}
    		}
    		// Any exception from opening a resource or from reloadData is printed to System.out
    		// and swallowed, so the method returns normally without reloaded data.
    		application.reloadData(xmlReturn);
    	} catch (Exception e) {e.printStackTrace(System.out);}
		
	}

}
