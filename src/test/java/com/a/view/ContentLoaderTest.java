/*
 * Checks that ContentLoader.loadChapter turns a small HTML chapter into layout blocks. Paragraphs
 * become TextBlocks that carry their tag, text span, colour, bold flag and line style from a CSS
 * class registered beforehand; an attribute overrides the class, and an href becomes the block's
 * label. An img becomes a Word that holds its source. Unclosed markup gives an empty block list.
 */
package com.a.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldavan.style.CssParser;
import com.zalratec.layout.TextBlock;
import com.zalratec.layout.Word;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J13: an HTML chapter's markup becomes layout blocks styled by the server's CSS and attributes. */
@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    @Test
    public void cssClassesAndAttributesStyleTheBlocks() throws Exception {
        // Only this constructor call registers the warn class; the object is not kept, so the test
        // relies on the parser recording its rules where loadChapter can find them.
        new CssParser("{\"cssmodifytime\":\"20240101\",\"csscontent\":["
                + "{\"type\":10002,\"name\":\"warn\",\"color\":5,\"bold\":1,\"line\":2}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The first element of the result is the block list; the last argument, 1, is passed as it
        // stands.
        Object[] parsed = ContentLoader.loadChapter(activity, "<html>"
                + "<p class=\"warn\">红字</p>"
                + "<p class=\"warn\" color=\"7\" href=\"book%3A1\">链接</p>"
                + "<img src=\"http://img/1.png\" alt=\"图\"/></html>", 1);
        List blocks = (List) parsed[0];
        assertEquals(3, blocks.size());

        TextBlock warn = (TextBlock) blocks.get(0);
        assertEquals("p", warn.getTag());
        // Each block marks its own text as the span from start to end of the string that getText
        // returns.
        assertEquals("红字", warn.getText().substring(warn.getStart(), warn.getEnd()));
        assertEquals(5, warn.getColor());
        assertTrue(warn.isBold());
        assertEquals(2, warn.getLineStyle());
        // A block without an href carries no label.
        assertFalse(warn.hasLabel());

        // an attribute wins over the class, and a link makes the block clickable
        TextBlock link = (TextBlock) blocks.get(1);
        assertEquals(7, link.getColor());
        // The label keeps the href percent-encoded, exactly as written in the markup.
        assertEquals("book%3A1", link.getLabel());
        assertEquals("链接", link.getText().substring(link.getStart(), link.getEnd()));

        Word image = (Word) blocks.get(2);
        // For an image, the word text is the src, not the alt.
        assertEquals("http://img/1.png", image.getWordText());

        // markup left open gives no blocks at all
        assertEquals(0, ((List) ContentLoader.loadChapter(activity, "<html><p>未完", 1)[0]).size());
    }
}
