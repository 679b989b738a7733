/*
 * Decodes one page from a binary stream: a fixed header holding the name, an int kept in flag, a
 * timestamp and one image, then a counted list of elements, each encoded as a JSON string. The
 * constructor consumes the stream in a fixed order, so a subclass such as PopupPage reads its own
 * fields only after it returns. The public fields hold layout and display state that other code
 * sets later, and the PageElement methods return fixed values.
 */
package com.norrobex.protocol.message;

import android.graphics.drawable.Drawable;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.content.element.ButtonElement;
import com.norrobex.protocol.content.element.CountdownButtonElement;
import com.norrobex.protocol.content.element.PageElement;
import com.norrobex.protocol.content.element.HyperlinkElement;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.content.element.InputBoxElement;
import com.norrobex.protocol.content.element.TextElement;
import com.norrobex.protocol.content.element.TypesetElement;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPage implements ProtocolResponse, PageElement {
    private String name;
    private long timestamp;
    private ImageElement imageElement;
    private List elements;
    public int code;
    private int count;

    public int level;
    public boolean isHignlighted = false;
    public Drawable drawable;

    public boolean lock = false;
    /** 排版所需: 页面宽高, 是否已测量、已排版 */
    public int width;
    public int height;
    public boolean measured = false;
    public boolean laidOut = false;
    public int position;
    private int flag;

    /**
     * Any read or JSON failure, including a negative count, surfaces as an IOException with one
     * fixed message, so callers handle a single exception type.
     */
    public CommonPage(DataInputStream datainputstream) throws IOException {
        try {
            // The leading int is read and discarded; dropping this read would shift every later
            // field by four bytes.
            datainputstream.readInt();
            this.name = datainputstream.readUTF();
            this.flag = datainputstream.readInt();
            this.timestamp = datainputstream.readLong();
            // This string, the next string and the int after them make up the page's header image.
            String src = datainputstream.readUTF();
            String href = datainputstream.readUTF();
            int type = datainputstream.readInt();
            this.imageElement = new ImageElement(src, href, type);
            this.count = datainputstream.readInt();
            // A negative count is rejected, while zero is allowed and gives an empty element list.
            if (count < 0) {
                throw new IOException("!!!!!OCCommonPage解释异常!!!!!");
            }
            ArrayList arraylist = new ArrayList();
            for (int j = 0; j < count; j++) {
                // Each element is a UTF string holding a JSON object; a string that is not valid
                // JSON aborts the whole page.
                String as = datainputstream.readUTF();
                JSONObject jsobinfo = new JSONObject(as);
                Object element = null;
                // Element kind is chosen by its "type" code; unknown codes add null
                if (!jsobinfo.isNull("type")) {
                    switch (jsobinfo.getInt("type")) {
                        case 10001:
                            element = new TextElement(jsobinfo);
                            break;
                        case 10002:
                            element = new HyperlinkElement(jsobinfo);
                            break;
                        case 10003:
                            element = new ImageElement(jsobinfo);
                            break;
                        case 10004:
                            element = new ButtonElement(jsobinfo);
                            break;
                        case 10005:
                            element = new InputBoxElement(jsobinfo);
                            break;
                        case 10006:
                            element = new CountdownButtonElement(jsobinfo);
                            break;
                        case 10007:
                            element = new TypesetElement(jsobinfo);
                            break;
                        default:
                            break;
                    }
                }
                arraylist.add(element);
            }
            this.elements = arraylist;
        } catch (IOException ex) {
            throw new IOException("!!!!!OCCommonPage解释异常!!!!!");
        } catch (JSONException ex) {
            throw new IOException("!!!!!OCCommonPage解释异常!!!!!");
        }
    }

    public final String getName() {
        return this.name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final ImageElement getImageElement() {
        return this.imageElement;
    }

    public final List getElements() {
        return this.elements;
    }

    /** The page's background colour as the stream gives it; -1 for none. */
    public final long getBackgroundColor() {
        // Returns the int read into flag, widened to long.
        return this.flag;
    }

    /**
     * Always false, so a page never reports a point as inside it.
     */
    public final boolean contains(int i, int j) {
        return false;
    }

    public int getProtocolId() {
        return 30003;
    }

    public final int getAlign() {
        return 0;
    }

    public final int getLeft() {
        return 0;
    }

    public final void setLeft(int i) {
    }

    public final String getHref() {
        return null;
    }
}
