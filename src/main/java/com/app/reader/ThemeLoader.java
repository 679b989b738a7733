/*
 * Loads reading-view color themes from bundled XML assets into day and night lists, shared through
 * a lazily created singleton. Construction prepares an icon folder under external storage, deletes
 * leftover .td files there, parses theme.xml into ThemeStyle objects and only then reads
 * color_maps.xml, whose maps are attached to themes found through getTheme. getTheme finds a style
 * by mode and id, falling back to the first theme or a blank one and resetting the selected id
 * held in UiConstants. Parse and I/O errors are printed and swallowed, leaving the affected lists
 * empty.
 */
package com.app.reader;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.zalratec.app.theme.ThemeStyle;
import com.zalratec.app.common.UiConstants;
import com.zalratec.app.common.ViewState;

public final class ThemeLoader {
  /**
   * Created on the first getInstance call and kept afterwards; the Activity is only used during
   * construction.
   */
  private static ThemeLoader instance = null;

  /**
   * Root folder where the icon subfolder is created and stale .td files are removed.
   */
  public static String themeDir = Environment.getExternalStorageDirectory() + "/NorroBex/ReadTheme";

  /**
   * 日间模式主题
   */
  public ArrayList/* <ThemeStyle> */dayThemes = new ArrayList();
  /**
   * 夜间模式主题
   */
  public ArrayList/* <ThemeStyle> */nightThemes = new ArrayList();
  /**
   * 字体
   */
  public Typeface typeface;

  /**
   * All asset parsing happens on the first call, so later callers' activity argument is never
   * used.
   */
  public static ThemeLoader getInstance(Activity activity) {
    if (instance == null)
      instance = new ThemeLoader(activity);
    return instance;
  }

  /**
   * Themes must be parsed before loadColorMaps runs, because color maps are attached by looking
   * themes up through getTheme.
   */
  private ThemeLoader(Activity context) {
    // 字体
    if (typeface == null)
      typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    // 创建主题图标目录
    File iconDir;
		// Failures while creating the folders are swallowed; mkdirs also creates themeDir itself
		// when it is missing.
		try {
			iconDir = new File(themeDir + File.separator + "icon");
      if (!iconDir.exists())
        iconDir.mkdirs();
		} catch (Exception e) {
		}
		
		           // 删除主题目录中之前的 .td 文件
			          File sdcardFiles = new File(ThemeLoader.themeDir);
			          // listFiles returns null when the folder does not exist or cannot be read,
			          // hence the null check.
			          File[] files = sdcardFiles.listFiles(new ThemeFileFilter(this));
			          if(files != null){
			            for (File f : files) f.delete();
			          }
		
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    DocumentBuilder db = null;
    try {
      db = dbf.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }

    try {
      // The path is relative to the app's assets; an IOException here skips all theme parsing, but
      // loadColorMaps still runs.
      InputStream is = context.getResources().getAssets().open("theme.xml");
      try {
        // A SAXException on malformed XML is thrown before any theme is read, so both lists stay
        // empty.
        Document doc = db.parse(is);
        if (doc != null) {

          Element docElement = doc.getDocumentElement();

          // getElementsByTagName searches all descendants, and only the first matching element is
          // used.
          NodeList nodeList = docElement.getElementsByTagName("dayTheme");
          // 没有日间主题时也不解析夜间主题
          if (nodeList.getLength() > 0) {
            // The child list also holds whitespace text nodes; parseThemes keeps only elements
            // named "theme".
            NodeList themeList = nodeList.item(0).getChildNodes();
            parseThemes(context, dayThemes, themeList);
            nodeList = docElement.getElementsByTagName("nightTheme");
            if (nodeList.getLength() > 0) {
              themeList = nodeList.item(0).getChildNodes();
              parseThemes(context, nightThemes, themeList);
            }
          }
        }
      } catch (SAXException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Reached after a successful parse and after a caught SAX or IO error alike.
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Runs even if theme parsing failed; lookups then fall back to a blank ThemeStyle and the
    // attached maps are not kept anywhere.
    loadColorMaps(context);
  }

  /**
   * Mode 0 searches dayThemes, mode 1 nightThemes, and any other mode returns null. The returned
   * style is the instance stored in the list, so a caller's changes persist.
   */
  public final ThemeStyle getTheme(int mode, int themeId)
  {
	  Iterator dayIterator;
	  ThemeStyle result = null;
	  
	  if (mode == 0) {
		  
		  for(dayIterator = this.dayThemes.iterator(); dayIterator.hasNext();)
		  {
		      ThemeStyle style = ((ThemeStyle)dayIterator.next());
		      
		      if(style.themeId != themeId)
		    	  continue;
		      
		      // Day styles without a backGround image get a ColorDrawable of backColor, created
		      // once and cached on the style.
		      if(style.backgroundDrawable == null)
		      {
		        style.backgroundDrawable = new ColorDrawable(style.backColor);
		      }
		      
		      // Bounds are reset to the current page size on every lookup, so a later page size
		      // change is picked up.
		      style.backgroundDrawable.setBounds(0, 0, ViewState.pageWidth, ViewState.pageHeight);

		      result = style;
		      break;
		  }

		  // Example: with day themes of ids 1 and 2 and a request for id 5, the theme with id 1
		  // (first in the list) is returned, yet UiConstants.dayThemeId becomes 0.
		  if (result == null)
		  {
		      if (this.dayThemes.size() > 0)
		    	  result = ((ThemeStyle)this.dayThemes.get(0));
		      else
		        result = new ThemeStyle();
		      
		      UiConstants.dayThemeId = 0;
		  }
	  }

	  if (mode == 1) {
		 
		     ThemeStyle nightStyle = null;
		     for (Iterator nightIterator = this.nightThemes.iterator(); nightIterator.hasNext(); ) {
		    	 ThemeStyle style = (ThemeStyle)nightIterator.next();
		    	 
		         if (style.themeId != themeId)
		        	 continue;

		        style.backgroundDrawable.setBounds(0, 0, ViewState.pageWidth, ViewState.pageHeight);
		        nightStyle = style;
		        break;
		     }

		     // Same fallback as for day themes; the stored night id is reset to 0 whenever no id
		     // matches.
		     if (nightStyle == null) {
		       if (this.nightThemes.size() > 0) {
		            nightStyle = (ThemeStyle)this.nightThemes.get(0);
		        }
		       else {
		            nightStyle = new ThemeStyle();
		        }
		       UiConstants.nightThemeId = 0;
		      }
		     result = nightStyle;
	  }

	  return result;
	
  }

  

  /*
   * 解析主题(其实就是UI)
   */
  private static void parseThemes(Activity context, ArrayList themes,
      NodeList list) {
    // Builds one ThemeStyle per child element named "theme" (ignoring case) and appends them in
    // document order.
    int nodeLen = list.getLength();
    for (int i = 0; i < nodeLen; i++) {
      Node node = list.item(i);
      // 遍历每个主题
      if (node.getNodeName().equalsIgnoreCase("theme")) {
        ThemeStyle theme = new ThemeStyle();
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null && attrs.getLength() > 0) {
          // The id is the theme element's first attribute, whatever its name, parsed as int; a
          // non-numeric value throws NumberFormatException, which the constructor does not catch.
          theme.themeId = Integer.parseInt(attrs.item(0).getNodeValue());
        }
        NodeList children = node.getChildNodes();
        int childlen = children.getLength();
        Resources resource = context.getResources();
        for (int j = 0; j < childlen; j++) {
          Node childNode = children.item(j);
          // 主题中的每一项子属性
          String name = childNode.getNodeName();
          // 主题子属性下的值
          String value;
          // Whitespace text nodes and empty elements have no children and are skipped, so an empty
          // backColor element leaves that field unchanged.
          NodeList childrenlist = childNode.getChildNodes();
          if (childrenlist.getLength() > 0) {
            value = childrenlist.item(0).getNodeValue();
          } else {
            continue;
          }
          // 在这里根据属性的不同进行不同的处理
          if (name.equalsIgnoreCase("backColor")) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise, which nothing here catches; unknown element
            // names are ignored.
            theme.backColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("cuspColor")) {
            theme.cuspColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("shadowColor")) {
            theme.shadowColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("Name")) {
            theme.name = value;
          } else if (name.equalsIgnoreCase("headerColor")) {
            theme.headerColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("lineColor")) {
            theme.lineColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("batteryColor")) {
            theme.batteryColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("timeColor")) {
            theme.timeColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("lessPageTextColor")) {
            theme.lessPageTextColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("textColor")) {
            theme.textColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("thumbnail")) {
            theme.thumbnail = value;
          } else if (name.equalsIgnoreCase("titleColor")) {
            theme.titleColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("transparentColor")) {
            theme.transparentColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("DAM_titleColor")) {
            theme.dirTitleColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("DAM_textColor")) {
            theme.dirTextColor = Color.parseColor(value);
          } else if (name.equalsIgnoreCase("DAM_lineColor")) {
            theme.dirLineColor = Color.parseColor(value);
          }else if (name.equalsIgnoreCase("DAM_selectColor")) {
              theme.dirSelectColor = Color.parseColor(value);
          }else if (name.equalsIgnoreCase("DAM_text_uncached_color")) {
              theme.dirUncachedTextColor = Color.parseColor(value);
          }else if (name.equalsIgnoreCase("backGround")) {
            // The drawable is looked up by resource name among the app's drawables and tiled in
            // both directions, so a small image fills the page.
            BitmapDrawable bd = (BitmapDrawable) resource
                .getDrawable(( resource.getIdentifier(value, "drawable",
                    context.getPackageName())));
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            theme.backgroundDrawable = bd;
          } else if (name.equalsIgnoreCase("DAM_slider")) {
            theme.dirSlider = (BitmapDrawable) resource.getDrawable((resource
                .getIdentifier(value, "drawable", context.getPackageName())));
          } else if (name.equalsIgnoreCase("DAM_nodata")) {
            theme.dirNoData = (BitmapDrawable) resource.getDrawable((resource
                .getIdentifier(value, "drawable", context.getPackageName())));
          } else if (name.equalsIgnoreCase("DAM_back")) {
            // These two keep only the resource id, which is 0 when the name is not found, instead
            // of loading the drawable.
            theme.dirBackRes = resource.getIdentifier(value, "drawable",
                context.getPackageName());
          } else if (name.equalsIgnoreCase("DAM_itemSelector")) {
            theme.dirItemSelectorRes = resource.getIdentifier(value, "drawable",
                context.getPackageName());
          }
        }
        // A theme is added even with no id or children, so list order matches the XML.
        themes.add(theme);
      }
    }
  }

  /**
   * Fills colorMap from child elements named "c": the key is the element's first attribute value
   * and the value its parsed text, e.g. an element with text "#FF0000" maps its attribute value to
   * opaque red.
   */
  private static void parseColorMap(Map colorMap, NodeList list) {
    int count = list.getLength();
    if (count > 0) {
      // Cleared only when the list has nodes, so an empty list keeps earlier contents.
      colorMap.clear();
      for (int i = 0; i < count; i++) {
        Node node = list.item(i);
        String name = node.getNodeName();
        String value;
        NodeList childlist = node.getChildNodes();
        if (childlist.getLength() > 0)
          value = childlist.item(0).getNodeValue();
        else
          continue;
        if (name.equalsIgnoreCase("c")) {
          NamedNodeMap attrs = node.getAttributes();
          if (attrs != null && attrs.getLength() > 0) {
            // A later "c" element with the same key overwrites the earlier one.
            colorMap.put(attrs.item(0).getNodeValue(), Color.parseColor(value));
          }
        }
      }
    }

    colorMap.size();
  }

  /**
   * color_maps.xml supplies one G_c map shared by every matched theme and one T_c map per T_c
   * element, each attached to a single theme.
   */
  private void loadColorMaps(Activity context) {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    DocumentBuilder db = null;
    try {
      db = dbf.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    try {
      InputStream is = context.getResources().getAssets()
          .open("color_maps.xml");
      try {
        Document doc = db.parse(is);
        if (doc != null) {
          // This one HashMap instance is assigned to every matched theme, so a change made through
          // one theme is seen by all.
          HashMap bitmapColors = new HashMap();
          // G_c
          Element docElement = doc.getDocumentElement();
          // Only the first G_c element is read; without one, themes still receive an empty map.
          NodeList nodeList = docElement.getElementsByTagName("G_c");
          if (nodeList.getLength() > 0) {
            parseColorMap(bitmapColors, nodeList.item(0).getChildNodes());
          }

          // T_c
          nodeList = docElement.getElementsByTagName("T_c");
          if (nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
              Node node = nodeList.item(i);
              HashMap drawableColors = new HashMap();
              NamedNodeMap attrs = node.getAttributes();
              // T_c elements with fewer than two attributes are skipped.
              if (node.getNodeName().equalsIgnoreCase("T_c") && attrs != null
                  && attrs.getLength() > 1) {
                // The first attribute, held in fontSize, is passed to getTheme as the theme id;
                // the second is the mode.
                int fontSize = Integer.valueOf(attrs.item(0).getNodeValue())
                    .intValue();
                int mode = Integer.valueOf(attrs.item(1).getNodeValue())
                    .intValue();
                parseColorMap(drawableColors, node.getChildNodes());
                // getTheme's side effects apply here: an unmatched id attaches the maps to the
                // first theme of that mode and resets the selected id in UiConstants to 0, while a
                // mode other than 0 or 1 gives null and is skipped.
                ThemeStyle theme = getTheme(mode, fontSize);
                if (theme != null) {
                  theme.bitmapCache = bitmapColors;
                  theme.drawableCache = drawableColors;
                }
              }
            }
          }
        }
      } catch (SAXException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }
}
