/*
 * SAX handler that turns one chapter's XHTML into Token objects appended to section.ranges, in
 * document order, and numbers them with blockIndex. Nothing is recorded until the body start tag
 * sets inBody. Text inside recognised p, strong, span or heading elements collects in textBuffer.
 * That buffer is emitted as a single indented text token, type 1, when body closes. Other text in
 * the body becomes its own token at once. img and image tags resolve their path against baseDir
 * and read only the image bounds, giving a type 4 token with a Span of width, height and path.
 */
package com.galvirio.reader;

import android.graphics.BitmapFactory;

import com.galvirio.reader.core.model.ChapterTokens;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class HtmlContentHandler extends DefaultHandler {
    String baseDir;
    String currentTag;
    final EpubBookSource owner;
    int blockIndex;
    boolean inBody;
    /**
     * Holds the kind of the most recent recognised start tag inside body; endElement does not
     * reset it. Later text in unrecognised tags is therefore still buffered if a paragraph or
     * heading came before it.
     */
    EpsElementType elementType;
    int chapterId;
    ChapterTokens section;
    StringBuffer textBuffer;

    public HtmlContentHandler(EpubBookSource epubBookSource, ChapterTokens chapterTokens,
            String href) {
        currentTag = null;
        blockIndex = 0;
        inBody = false;
        elementType = EpsElementType.EPS_NULL;
        textBuffer = new StringBuffer();
        owner = epubBookSource;
        section = chapterTokens;
        // Every token from this handler carries the token list's chapterIndex as its chapter.
        chapterId = section.chapterIndex;
        // baseDir is the folder of the chapter's href, used to resolve image paths.
        // "OEBPS/ch1.xhtml" gives "OEBPS", and "ch1.xhtml" has no parent, so it gives "".
        baseDir = new File(href).getParent();
        if (baseDir == null)
            baseDir = "";
        else if (baseDir.endsWith(File.separator))
            baseDir = baseDir.substring(0, baseDir.length());
    }

    // Add an image token to the token list
    private void addImage(String imgPath) {
        // Resolve image path relative to the current document
        String resolvedImgPath = EpubBookSource.resolveRelativePath(baseDir, imgPath);
        // Open the image entry stream
        InputStream imgStream = owner.openEntryStream(resolvedImgPath);
        // If the stream is null, the image can't be appended
        if (imgStream == null)
            return;
        // Else decode image dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without building the bitmap's pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(imgStream, null, options);
        } finally {
            try {
                imgStream.close();
            } catch (IOException e) {
                // Closing failed; the bounds already read are still used.
            }
        }
        // If image dimensions are valid, create token and append to the token list
        if (options.outWidth > 0 && options.outHeight > 0) {
            // An undecodable image leaves the sizes at zero or below, so no token is added and
            // blockIndex does not advance.
            section.ranges.add(new Token(owner.id, chapterId,
                    blockIndex++,
                    4, new Span(options.outWidth,
                            options.outHeight, resolvedImgPath)));
        }
    }

    @Override
    public final void characters(char ac[], int i, int j) throws SAXException {
        super.characters(ac, i, j);
        // Text outside body, such as the head's title, is ignored.
        if (!inBody)
            return;
        switch (elementType) {
            case EPS_PARAGRAPH:
            case EPS_HEAD:
                textBuffer.append(ac, i, j);
                break;

            default:
                // A SAX parser may split one text run across several calls, so each call here can
                // add a separate token. Empty chunks and a chunk that is only a newline are
                // skipped.
                if (j > 0 && (j != 1 || ac[i] != '\n'))
                    section.ranges.add(new Token(owner.id,
                            chapterId, blockIndex++, 1, owner.indentParagraph(String.valueOf(ac, i, j))));
                break;
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public final void endElement(String s, String s1, String s2)
            throws SAXException {
        super.endElement(s, s1, s2);
        // Uses the qualified name, and falls back to the local name when the qualified name is
        // empty.
        String s3 = s2.length() != 0 ? s2 : s1;
        // Closing body flushes every buffered paragraph and heading as one text token, then
        // empties the buffer for reuse.
        if (s3.equals("body")) {
            inBody = false;
            String s4 = textBuffer.toString();
            if (s4 != null && s4.length() > 0)
                section.ranges.add(new Token(owner.id, chapterId,
                        blockIndex++, 1, owner.indentParagraph(s4)));
            textBuffer.delete(0, textBuffer.length());
        } else {
            // A closing p or heading adds a newline so paragraphs stay separated within the
            // buffered text.
            if (s3.equals("p") || s3.matches("h[1-6]"))
                textBuffer.append('\n');
            currentTag = null;
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String s, String s1, String s2,
            Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        String s3 = s2.length() != 0 ? s2 : s1;
        currentTag = s3;
        // The body tag is matched by exact name, so a prefixed or uppercase form does not turn on
        // collection.
        if (currentTag.equals("body")) {
            inBody = true;
        }
        if (!inBody)
            return;
        if (s3.equals("p") || s3.equals("strong") || s3.equals("span"))
            elementType = EpsElementType.EPS_PARAGRAPH;
        else if (s3.equals("h1") || s3.equals("h2") || s3.equals("h3")
                || s3.equals("h4") || s3.equals("h5") || s3.equals("h6"))
            elementType = EpsElementType.EPS_HEAD;
        else if (s3.equals("img")) {
            elementType = EpsElementType.EPS_IMG;
            addImage(attributes.getValue("src"));
        } else if (s3.equals("image")) {
            elementType = EpsElementType.EPS_IMG;
            // SVG image elements carry their path in xlink:href rather than src.
            addImage(attributes.getValue("xlink:href"));
        }
    }
}
