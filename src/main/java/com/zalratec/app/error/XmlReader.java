/*
 * Wraps an Android XmlPullParser for reading EPUB XML. open sets up the parser on a stream, and
 * callers then step through events with next and read the current event's name, text and
 * attributes. Every checked parser error is rethrown as an AppException that carries only the
 * cause's message. The parser's own TEXT event (4) is passed through map, so callers compare
 * against this class's TEXT.
 */
package com.zalratec.app.error;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Lenient pull reader for the EPUB container, OPF and NCX files. Tag and attribute names are
 * reported in lower case, attribute lookup ignores case, and text comes as event TEXT (6).
 * Parse errors are thrown as AppException.
 */
public final class XmlReader {
	public static final int TEXT = 6;

	private final XmlPullParser parser = Xml.newPullParser();

	public final void open(InputStream in, String encoding) throws AppException {
		try {
			// With namespace processing off, getName returns prefixed names such as dc:title
			// whole.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			try {
				// The feature is asked for before setInput, so it applies to the whole document; a
				// parser that refuses it throws, and the catch below swallows that.
				parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			} catch (XmlPullParserException ignored) {
				// strict parsing where relaxed mode is not offered
			}
			// A null encoding leaves the parser to work out the encoding from the stream itself.
			parser.setInput(in, encoding);
		} catch (XmlPullParserException e) {
			throw error(e);
		}
	}

	/**
	 * Only the message is copied over; the cause is not attached to the new exception.
	 */
	private static AppException error(Exception cause) {
		AppException e = new AppException();
		e.detailMessage = cause.getMessage();
		return e;
	}

	private static int map(int event) {
		return event == XmlPullParser.TEXT ? TEXT : event;
	}

	public final int getEventType() throws AppException {
		try {
			return map(parser.getEventType());
		} catch (XmlPullParserException e) {
			throw error(e);
		}
	}

	public final int next() throws AppException, IOException {
		try {
			return map(parser.next());
		} catch (XmlPullParserException e) {
			throw error(e);
		}
	}

	public final String getName() {
		String name = parser.getName();
		// Locale.ROOT keeps the lowering the same whatever the device locale is, for example for
		// the Turkish dotted and dotless i.
		return name == null ? null : name.toLowerCase(Locale.ROOT);
	}

	public final String getText() {
		return parser.getText();
	}

	public final String getAttributeValue(String name) {
		// Returns the first match by position. On an event that is not a start tag,
		// getAttributeCount gives -1, so the loop ends at once and null comes back.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (parser.getAttributeName(i).equalsIgnoreCase(name)) {
				return parser.getAttributeValue(i);
			}
		}
		return null;
	}
}
