/*
 * SAX handler that turns layout XML into a flat list of Box elements and an id-to-element map,
 * both supplied by the caller. Text content and each kept string attribute are appended to one
 * shared buffer, and elements store start/end offsets into that buffer. startElement either lists
 * a new element at once or pushes it on an open stack. characters extends the range of the open
 * element. endElement lists finished elements and folds later blocks into their div container.
 * endDocument gives each listed element the whole buffer text and links neighbours in order.
 */
package com.a.view;

import com.norrobex.image.ParamUtil;
import com.zaldavan.style.CssManager;
import com.zaldavan.style.StyleItem;
import com.zalratec.layout.Box;
import com.zalratec.layout.Bullet;
import com.zalratec.layout.Flow;
import com.zalratec.layout.Label;
import com.zalratec.layout.PageFooter;
import com.zalratec.layout.Spacer;
import com.zalratec.layout.TextBlock;
import com.zalratec.layout.Word;
import com.zalratec.layout.WrapBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LayoutXmlHandler extends DefaultHandler {
    /**
     * Output list in document order; closing a div moves the blocks that follow the container into
     * it.
     */
    List blocks;
    /**
     * Shared text store: every range set on an element is an offset pair into this buffer, and
     * endDocument hands the final string to all blocks.
     */
    StringBuffer textBuffer = new StringBuffer();
    /**
     * Element most recently positioned by applyNesting; the next positioned element copies its
     * top.
     */
    Box lastElement = null;
    /**
     * Stack of elements still collecting text; only non-inline elements are pushed here.
     */
    List openElements = new ArrayList();
    /**
     * Set by endDocument; text is handed out to the blocks only when no element was left open.
     */
    boolean allClosed = false;
    HashMap anchors;

    public LayoutXmlHandler(List blocks, HashMap anchors) {
        this.blocks = blocks;
        this.anchors = anchors;
    }

    /**
     * Precedence is explicit attribute, then style value, then default; e.g. no size attribute and
     * no style size gives 1.0. A present attribute always goes to ParamUtil with the default, and
     * the style value is then ignored.
     */
    private static float parseFloatAttr(String value, Float fromStyle, float defaultVal) {
        if (value != null) return ParamUtil.parseFloat(value, defaultVal);
        if (fromStyle != null) return fromStyle.floatValue();
        return defaultVal;
    }

    private static int parseIntAttr(String value, Integer fromStyle, int defaultVal) {
        if (value != null) return ParamUtil.parseInt(value, defaultVal);
        if (fromStyle != null) return fromStyle.intValue();
        return defaultVal;
    }

    private Box peekOpen() {
        return openElements.size() == 0 ? null : (Box) openElements.get(openElements.size() - 1);
    }

    /**
     * Copies the previous element's top, or uses 0 for the first element. img elements and empty
     * div containers then add one to it.
     */
    private void applyNesting(Box elem) {
        if (lastElement == null) {
            elem.setRawTop(0);
        } else {
            elem.setRawTop(lastElement.getTop());
        }
    }

    /**
     * True only when the chosen value equals 1. An explicit attribute overrides the style, and
     * when both are absent the result is false.
     */
    private static boolean parseBoolAttr(String value, Integer fromStyle) {
        int v = 0;
        if (value != null) v = ParamUtil.parseInt(value, 0);
        else if (fromStyle != null) v = fromStyle.intValue();
        return v == 1;
    }

    /**
     * Inline types are listed immediately and never collect text; all other types wait on the open
     * stack for their end tag.
     */
    private void addElement(Box elem) {
        if (isInlineType(elem)) {
            blocks.add(elem);
        } else {
            openElements.add(elem);
        }
    }

    // These element types carry no text of their own and go straight into the block list.
    private static boolean isInlineType(Box elem) {
        // Type 7 is also the value endElement searches for and casts to Flow, so div containers
        // are listed at once.
        return elem.getType() == 4 || elem.getType() == 5 || elem.getType() == 6
                || elem.getType() == 10 || elem.getType() == 7 || elem.getType() == 9;
    }

    public final void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // A chunk made of a single line break is dropped, so formatting newlines between tags add
        // no text.
        if (length == 1 && start >= 0 && (ch[start] == '\n' || ch[start] == '\r'))
            return;

        // Text is kept only while a non-inline element is open, and the open element's end moves
        // to the new buffer length; e.g. a block opened at offset 10 that receives "abc" ends at
        // 13. Text arriving with nothing open is discarded.
        Box top = peekOpen();
        if (top != null && !isInlineType(top)) {
            textBuffer.append(ch, start, length);
            top.setEnd(textBuffer.length());
        }
    }

    public final void endDocument() throws SAXException {
        super.endDocument();
        allClosed = (openElements.size() == 0);
        if (allClosed) {
            // Each block receives the whole buffer string, since its ranges index into it, and
            // each consecutive pair is linked in list order.
            int n = blocks.size();
            if (n > 0) {
                String text = textBuffer.toString();
                Box prev = (Box) blocks.get(0);
                prev.setText(text);
                for (int i = 1; i < n; i++) {
                    Box cur = (Box) blocks.get(i);
                    cur.setText(text);
                    Box.link(prev, cur);
                    prev = cur;
                }
            }
        }
    }

    public final void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // Closing a div scans backwards for the latest type-7 element, which acts as the
        // container; if there is none, parsing fails with a SAXException.
        if (name.equals("div")) {
            int i = blocks.size() - 1;
            while (i >= 0) {
                Box cur = (Box) blocks.get(i);
                if (cur.getType() == 7) break;
                i--;
            }
            if (i < 0) {
                throw new SAXException("错误的布局，当前正处理page标签的结束流程，但在标队列里面找不到。" + name);
            }
            boolean removed = false;
            int n = blocks.size();
            Flow page = (Flow) blocks.get(i);
            i++;
            // Everything after the page element is moved into it.
            while (i < n) {
                // Removing at i shifts later entries down, so i stays put while n shrinks; e.g. a
                // container at index 2 of 5 takes entries 3 and 4, in their order.
                Box cur = (Box) blocks.remove(i);
                n--;
                page.addChild(cur);
                removed = true;
            }
            // An empty container takes the previous element's top plus one and becomes the new
            // lastElement.
            if (!removed) {
                applyNesting(page);
                page.setTop(page.getTop() + 1);
                lastElement = page;
            }
        } else {
            // Any other end tag closes the open top only when the top's tag matches the tag name;
            // a mismatched end tag changes nothing.
            int n = openElements.size();
            if (n > 0) {
                Box top = (Box) openElements.get(n - 1);
                String topName = top.getTag();
                if (!isInlineType(top) && name != null && topName != null && name.compareTo(topName) == 0) {
                    // When start exceeds end, the element is only popped, with its end raised to
                    // its start; otherwise it joins the block list before being popped.
                    if (top.getStart() > top.getEnd()) {
                        top.setEnd(top.getStart());
                    } else {
                        blocks.add(top);
                    }
                    openElements.remove(n - 1);
                }
            }
        }
    }

    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    public final void startElement(String uri, String localName, String name,
            Attributes attrs) throws SAXException {
        super.startElement(uri, localName, name, attrs);
        Box top = peekOpen();
        // A new start tag is accepted only when the stack is empty or its top has type 7; any
        // other open element aborts parsing.
        if (top != null && top.getType() != 7) {
            throw new SAXException("错误的布局，当前有一个非DIV标签解析没有结束。" + name);
        }
        Box elem = null;
        // The class attribute selects a style, and each value below falls back to that style when
        // its attribute is missing. margintop, marginbottom and bgcolor have no style source.
        StyleItem style = CssManager.getStyle(attrs.getValue("class"));
        int color = parseIntAttr(attrs.getValue("color"),
                style == null ? null : style.getColor(), 0);

        float size = parseFloatAttr(attrs.getValue("size"),
                style == null ? null : style.size, 1.0F);

        float marginleft = parseFloatAttr(attrs.getValue("marginleft"),
                style == null ? null : style.getMarginLeft(), 0.0F);
        float marginright = parseFloatAttr(attrs.getValue("marginright"),
                style == null ? null : style.getMarginRight(), 0.0F);
        float margintop = parseFloatAttr(attrs.getValue("margintop"), null, 0.0F);
        float marginbottom = parseFloatAttr(attrs.getValue("marginbottom"), null, 0.0F);

        int sizetype = parseIntAttr(attrs.getValue("sizetype"),
                style == null ? null : style.sizeType, 1);
        boolean canmix = parseBoolAttr(attrs.getValue("canmix"),
                style == null ? null : style.canMix);
        int align = parseIntAttr(attrs.getValue("align"),
                style == null ? null : style.align, 1);
        int bgcolor = parseIntAttr(attrs.getValue("bgcolor"), null, 0);
        float width = parseFloatAttr(attrs.getValue("width"),
                style == null ? null : style.getWidth(), 1.0F);
        float height = parseFloatAttr(attrs.getValue("height"),
                style == null ? null : style.getHeight(), 1.0F);

        // Each kept string attribute is appended and its offsets recorded; e.g. on an empty
        // buffer, id="a1" gives 0..2 and then href="x.html" gives 2..8. An absent or empty
        // attribute leaves its range at 0..0.
        int anchorSt = 0;
        int anchorEn = 0;
        String anchorName = attrs.getValue("id");
        if (anchorName != null && anchorName.length() != 0) {
            anchorSt = textBuffer.length();
            textBuffer.append(anchorName);
            anchorEn = textBuffer.length();
        }

        int linkSt = 0;
        int linkEn = 0;
        String link = attrs.getValue("href");
        if (link != null && link.length() != 0) {
            linkSt = textBuffer.length();
            textBuffer.append(link);
            linkEn = textBuffer.length();
        }

        int bgSrcSt = 0;
        int bgSrcEn = 0;
        String bgsrc = attrs.getValue("bgsrc");
        if (bgsrc != null && bgsrc.length() != 0) {
            bgSrcSt = textBuffer.length();
            textBuffer.append(bgsrc);
            bgSrcEn = textBuffer.length();
        }

        int leftLabelSt = 0;
        int leftLabelEn = 0;
        String leftLabel = attrs.getValue("alignleft");
        if (leftLabel != null && leftLabel.length() != 0) {
            leftLabelSt = textBuffer.length();
            textBuffer.append(leftLabel);
            leftLabelEn = textBuffer.length();
        }

        int rightLabelSt = 0;
        int rightLabelEn = 0;
        String rightLabel = attrs.getValue("alignright");
        if (rightLabel != null && rightLabel.length() != 0) {
            rightLabelSt = textBuffer.length();
            textBuffer.append(rightLabel);
            rightLabelEn = textBuffer.length();
        }

        if (name.equals("p")) {
            int noteSt = 0;
            int noteEn = 0;
            int altStart = 0;
            int altEnd = 0;
            String alt = attrs.getValue("alt");
            // The alt text is followed in the buffer by a fixed one-character marker. The alt text
            // becomes the word range and the marker's offsets go to the Label, e.g. alt "abc" at
            // length 10 gives word 10..13 and marker 13..14.
            if (alt != null && alt.length() != 0) {
                noteSt = textBuffer.length();
                textBuffer.append(alt);
                altStart = textBuffer.length();
                textBuffer.append("注");
                altEnd = textBuffer.length();
                noteEn = altStart;
            }
            boolean vertical = parseBoolAttr(attrs.getValue("vertical"),
                    style == null ? null : style.getVertical());
            boolean italic = parseBoolAttr(attrs.getValue("italic"),
                    style == null ? null : style.getItalic());
            boolean bold = parseBoolAttr(attrs.getValue("bold"),
                    style == null ? null : style.getBold());
            int lineStyle = parseIntAttr(attrs.getValue("line"),
                    style == null ? null : style.getLine(), 0);
            TextBlock para;
            // vertical takes precedence over alt. Each block starts at the current buffer length,
            // so the characters that follow fill it.
            if (vertical) {
                para = new WrapBlock(textBuffer.length());
            } else if (noteEn > noteSt) {
                Label lbl = new Label(altStart, altEnd);
                lbl.setWordRange(noteSt, noteEn);
                para = lbl;
            } else {
                para = new TextBlock(textBuffer.length(), -1);
            }
            elem = para;
            para.setColor(color);
            para.setBold(bold);
            para.setItalic(italic);
            para.setLineStyle(lineStyle);
            if (italic) {
                // skew is read only for italic text and defaults to -0.25.
                float skew = ParamUtil.parseFloat(attrs.getValue("skew"), -0.25F);
                para.setSkew(skew);
            }
            // Each padding falls back to the style except the bottom one; the left default is -2
            // rather than 0.
            float ptLeft = parseFloatAttr(attrs.getValue("paddingleft"),
                    style == null ? null : style.getPaddingLeft(), -2F);
            float ptRight = parseFloatAttr(attrs.getValue("paddingright"),
                    style == null ? null : style.getPaddingRight(), 0F);
            float ptTop = parseFloatAttr(attrs.getValue("paddingtop"),
                    style == null ? null : style.getPaddingTop(), 0F);
            float ptBottom = parseFloatAttr(attrs.getValue("paddingbottom"),
                    null, 0F);
            para.setStartGap(ptLeft);
            para.setEndGap(ptRight);
            para.setTopGap(ptTop);
            para.setBottomGap(ptBottom);
            applyNesting(elem);
            lastElement = elem;
            addElement(elem);
        } else if (name.equals("img")) {
            // Images read sizetype again, with a default of 2 instead of 1.
            sizetype = parseIntAttr(attrs.getValue("sizetype"),
                    style == null ? null : style.sizeType, 2);
            int srcStart = 0;
            int srcEnd = 0;
            String src = attrs.getValue("src");
            if (src != null && src.length() != 0) {
                srcStart = textBuffer.length();
                textBuffer.append(src);
                srcEnd = textBuffer.length();
            }
            int borderStart = 0;
            // Without alt, the box keeps the fixed range 0..1 rather than an empty one.
            int borderEnd = 1;
            String border = attrs.getValue("alt");
            if (border != null && border.length() != 0) {
                borderStart = textBuffer.length();
                textBuffer.append(border);
                borderEnd = textBuffer.length();
            }
            Word box = new Word(borderStart, borderEnd);
            box.setWordRange(srcStart, srcEnd);
            box.setScaleWidth(width);
            box.setScaleHeight(height);
            box.setColor(color);
            applyNesting(box);
            // Images sit one step below the previous element and become the reference for the next
            // one.
            box.setTop(box.getTop() + 1);
            lastElement = box;
            addElement(box);
            elem = box;
        } else if (name.equals("br")) {
            elem = new Spacer();
            addElement(elem);
        } else if (name.equals("hr")) {
            Bullet bullet = new Bullet();
            elem = bullet;
            bullet.setColor(color);
            addElement(elem);
        } else if (name.equals("div")) {
            // gravity becomes the container's align mode, and width and height are passed as fixed
            // sizes.
            int ati = parseIntAttr(attrs.getValue("gravity"),
                    style == null ? null : style.getGravity(), 1);
            Flow blo = new Flow();
            elem = blo;
            blo.setFixedWidth(width);
            blo.setFixedHeight(height);
            blo.setAlignMode(ati);
            addElement(elem);
        } else if (name.equals("html")) {
            // The root tag creates no element.
        } else if (name.equals("pr")) {
            elem = new PageFooter();
            addElement(elem);
        } else {
            // Any unrecognised tag becomes a text block of type 100, opened at the current buffer
            // end and pushed on the open stack.
            TextBlock para = new TextBlock(textBuffer.length(), -1);
            elem = para;
            para.setType((byte) 100);
            addElement(elem);
        }

        // Settings shared by every element; the root html tag skips them because it creates no
        // element.
        if (elem != null) {
            elem.setTag(name);
            elem.setWrapping(canmix);
            elem.setAlignment(align);
            elem.setLabelRange(linkSt, linkEn);
            elem.setBgColor(bgcolor);
            elem.setBgSrcRange(bgSrcSt, bgSrcEn);
            elem.setFactor(size);
            elem.setSizeMode(sizetype);
            elem.setMarginLeft(marginleft);
            elem.setMarginRight(marginright);
            elem.setMarginTop(margintop);
            elem.setMarginBottom(marginbottom);
            elem.setPrevRange(leftLabelSt, leftLabelEn);
            elem.setNextRange(rightLabelSt, rightLabelEn);
            elem.setSuffixRange(anchorSt, anchorEn);
            // Only a non-empty id registers the element, and a repeated id replaces the earlier
            // map entry.
            if (anchorEn > anchorSt) {
                anchors.put(anchorName, elem);
            }

        }
    }
}
