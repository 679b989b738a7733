/*
 * Turns a chapter's markup string into a list of layout elements and a resource map, both filled
 * by a LayoutXmlHandler during SAX parsing. loadChapter returns the two as a two-element Object
 * array. When PageView.DEBUG_DRAW is on and the chapter code matches one fixed value, the markup
 * is first replaced by a file read from the storage root. Parse exceptions are printed and shown
 * as a toast on the UI thread. Any parse that leaves tags unclosed yields an empty element list.
 */
package com.a.view;

import android.app.Activity;

import com.zalratec.layout.PageView;
import com.norrobex.image.ByteWriter;
import com.zalratec.app.common.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ContentLoader {

    /**
     * Returns the handler's allClosed flag. The check after the try block also runs when parsing
     * threw, so a partial list is cleared rather than returned half-built.
     */
    private static boolean parseXml(Activity activity , String data, List elements,
			HashMap resources) {
		LayoutXmlHandler handler = new LayoutXmlHandler(elements, resources);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 禁止加载外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时忽略
			}
			reader.setContentHandler(handler);
			// getBytes() encodes with the platform default charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(data
					.getBytes());
			InputSource inputSource = new InputSource(bais);
			reader.parse(inputSource);
		} catch (Exception e) {
			e.printStackTrace();
			// Posted through runOnUiThread because a Toast must be shown on the UI thread,
			// whichever thread is parsing.
			activity.runOnUiThread(new ErrorToastTask(activity, e));
		}
		if (!handler.allClosed) {
			elements.clear();
		}
		return handler.allClosed;
	}

    /**
     * The result of parseXml is ignored, so callers detect a failed parse only by an empty element
     * list. The method returns null only when the debug file is missing.
     */
    public static Object[] loadChapter(Activity activity, String data, int lc) {

        ArrayList elements = new ArrayList();
        HashMap resources = new HashMap();
        
        if (PageView.DEBUG_DRAW && lc == 224275){
        	
            try {
            	// Reads the whole file in 10240-byte chunks into the ByteWriter. A read error
            	// keeps whatever bytes were read before it.
            	String filePath = StoragePaths.getRootDir() + "/DemoReader/testread.html";
            	ByteWriter bw = new ByteWriter();
            	int current;
            	FileInputStream inputStream = null;
				DataInputStream dis = null;
            	try {
            		inputStream = new FileInputStream(filePath);
					dis = new DataInputStream(inputStream);					
					byte[] b = new byte[10240];
					try {
						while ((current = dis.read(b)) != -1) {
							bw.writeBytes(b, current);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					data = new String(bw.toByteArray());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The finally block still runs before this null is returned.
					return null;
				}
				finally {
					try {
						if (dis != null) {
							dis.close();
						}
						bw.close();
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
            } catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        parseXml(activity, data, elements, resources);
        return new Object[] { elements, resources };
    }
}
