/*
 * Reads an EPUB archive through a ZipFile and presents it as a book of chapters made of tokens.
 * load finds the OPF through META-INF/container.xml, reads its manifest, spine and dc: metadata,
 * merges the NCX table of contents into the spine, and sums each chapter entry's uncompressed size
 * into totalLength. restore can fill the same fields from a saved BookRecord, and saveState writes
 * them back. Chapters are parsed into token lists on demand by loadChapter, and only one is kept
 * in currentChapter, so the navigation methods reload it whenever they are asked for another spine
 * index. Progress and ratio seeking convert between chapter byte sizes and character offsets
 * inside a chapter.
 */
package com.galvirio.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.ChapterTokens;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;
import com.galvirio.reader.core.collection.MultiMap;
import com.zalratec.app.common.ViewState;
import com.zalratec.app.error.AppException;
import com.zalratec.app.error.XmlReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps all parsed state in instance fields, so one instance serves one archive, and the methods
 * share currentChapter and zipFile without synchronization.
 */
public final class EpubBookSource extends Book {

	/**
	 * ManifestItem entries in OPF document order, each holding the id, href and media-type of one
	 * item element. parseOpf clears the list each time it runs.
	 */
	private List manifestItems = new LinkedList();

	/**
	 * Directory of the OPF inside the archive, ending in File.separator when not empty (e.g.
	 * "OEBPS/"). It is prefixed to spine and navigation hrefs so that they become archive entry
	 * names.
	 */
	protected String basePath = "";

	/**
	 * Href of the manifest item named by the spine's toc attribute, relative to basePath. load
	 * prefixes basePath before passing it to parseNcx.
	 */
	private String ncxPath;

	/**
	 * Keyed by the dc: element name without its prefix, so dc:title is stored under "title".
	 */
	protected MultiMap metadata = new MultiMap();

	/**
	 * Chapter list. OPF itemrefs come first, parseNcx appends navigation entries after them, and
	 * load merges those back in. A chapter index anywhere in this class is a position in this
	 * list.
	 */
	protected ChapterBookmarks spine = new ChapterBookmarks();

	/**
	 * Value of the spine element's toc attribute, which is a manifest id.
	 */
	private String tocId;

	/**
	 * Starts as basePath plus the cover href. For an .html, .xml or .xhtml cover page,
	 * resolveCoverHref replaces it with an img src from that page. getCover relies on load,
	 * restore or its own fallback having set it.
	 */
	protected String currentHref;

	/**
	 * The one parsed chapter kept in memory. Its chapterIndex is compared with the requested spine
	 * index to decide whether loadChapter must run again.
	 */
	private ChapterTokens currentChapter;

	/**
	 * -1 until chapter sizes are summed in load or read back in restore.
	 */
	protected int totalLength = -1;

	/**
	 * Reopened by the stream helpers when it is null. It is also reopened when getEntry throws
	 * IllegalStateException because the archive was closed. release closes it and sets it to null.
	 */
	private ZipFile zipFile = null;

	/**
	 * Controls whether parseOpf adds itemref entries to the spine. restore sets it to true when no
	 * saved record can be read.
	 */
	private boolean spineEnabled = true;

	/**
	 * Full-width ideographic spaces that indentParagraph uses as the paragraph indent.
	 */
	String indentOne = "\u3000";

	String indentTwo = "\u3000\u3000";

	public EpubBookSource(int id, String path) {
		super(id, 1, path);
		try {
			// A failed open leaves zipFile null. The stream helpers retry lazily, and load
			// returns false.
			this.zipFile = new ZipFile(this.path);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Decodes only the image bounds and returns the larger integer ratio of image size to
	 * requested size. Example: a 2000x3000 image with a 360x640 target gives max(2000/360,
	 * 3000/640) = max(5, 4) = 5. It reads the stream and does not close it, so the real decode
	 * needs a fresh stream.
	 */
	private static int computeSampleSize(InputStream is, int reqWidth,
			int reqHeight) {
		int sampleSize = 1;
		if (is == null)
			return sampleSize;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		// Unknown bounds from a failed header read, or a non-positive target, leave the sample
		// size at 1.
		if ((options.outWidth <= 0) || (options.outHeight <= 0)
				|| (reqWidth <= 0) || (reqHeight <= 0))
			return sampleSize;
		sampleSize = Math.max(options.outWidth / reqWidth, options.outHeight
				/ reqHeight);
		// An image smaller than the target gives 0 from the integer division (e.g. 300/360), so
		// the value is raised to 1.
		if (sampleSize <= 0)
			sampleSize = 1;
		return sampleSize;
	}

	/**
	 * Decodes the full image at the given sample size and closes the stream it was given, so each
	 * call needs its own unread stream. Returns null for a null stream or when decoding fails.
	 */
	private static Bitmap decodeSampled(InputStream is, int sampleSize) {
		Bitmap localBitmap = null;
		if (is == null)
			return localBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		localBitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localBitmap;
	}

	/**
	 * Loads an archive entry by its exact name and decodes it scaled toward the target size.
	 * Returns null if the entry does not exist.
	 */
	private Bitmap loadBitmapFromEntry(String paramString, int targetWidth,
			int targetHeight) {
		Bitmap localBitmap;
		InputStream is = openEntryStream(paramString);
		if (is == null) {
			localBitmap = null;
		} else {
			// A second stream is opened because computeSampleSize has already read the first.
			// decodeSampled closes the second stream, and the first is closed below.
			localBitmap = decodeSampled(openEntryStream(paramString),
					computeSampleSize(is, targetWidth, targetHeight));
			try {
				is.close();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return localBitmap;
	}

	// Adjusts the paragraph's leading indent towards two full-width spaces.
	String indentParagraph(String text) {
		// Counts leading ASCII and ideographic spaces. An empty text skips all of this and comes
		// back unchanged.
		if (text.length() > 0) {
			int length = text.length();
			int leading = 0;
			for (int i = 0; i < length; i++) {
				char ch = text.charAt(i);
				if (ch != ' ' && ch != '\u3000') {
					break;
				}
				leading++;
			}
			// Keeps only the last two leading blanks. With leading = 4, substring(2) leaves two
			// blanks before the text.
			if (leading > 2) {
				return text.substring(leading - 2);
			}
			// Texts of one or two characters are prefixed without looking at their content. For
			// example, "a" becomes two ideographic spaces plus "a".
			if (length <= 1) {
				return this.indentTwo + text;
			}
			if (length == 2) {
				return this.indentOne + text;
			}
			char first = text.charAt(0);
			char second = text.charAt(1);
			boolean firstBlank = first == ' ' || first == '\u3000';
			boolean secondBlank = second == ' ' || second == '\u3000';
			// Exactly one leading blank gets one ideographic space added. Two leading blanks are
			// left as they are. No leading blank gets two added.
			if (firstBlank) {
				if (!secondBlank) {
					text = this.indentOne + text;
				}
				return text;
			}
			return this.indentTwo + text;
		}
		return text;
	}

	// Joins an href onto its directory, stepping up one level for "../".
	static String resolveRelativePath(String baseDir, String href) {
		// Handles only one leading "../", which removes the last path part of baseDir before
		// joining. Example: baseDir "OEBPS/Text" with href "../Images/c.jpg" becomes "OEBPS" and
		// "Images/c.jpg", joined as "OEBPS/Images/c.jpg" (File.separator is "/" on Android). A
		// baseDir with no slash is kept whole. A null argument gives null.
		if (baseDir != null && href != null) {
			if (href.startsWith("../")) {
				if (baseDir.lastIndexOf('/') >= 0) {
					baseDir = baseDir.substring(0, baseDir.lastIndexOf('/'));
				}
				href = href.substring(3);
			}
			// An empty baseDir returns the href unjoined, so a page at the archive root keeps its
			// src as it is.
			if (baseDir.length() > 0) {
				href = baseDir + File.separator + href;
			}
		} else {
			href = null;
		}
		return href;
	}

	/**
	 * A record is usable only when title and bookmarks are non-null, there is at least one chapter
	 * and position is above 0; author may be null. saveState and restore both check this, so an
	 * empty or unmeasured book is never written or accepted.
	 */
	private static boolean isCacheValid(BookRecord bookRecord) {
		int i = 1;
		if ((bookRecord == null) || (bookRecord.title == null)
				|| (bookRecord.bookmarks == null)
				|| (bookRecord.chapters == null)
				|| (bookRecord.chapters.size() <= 0) || (bookRecord.position <= 0))
			i = 0;
		return i != 0;
	}

	/**
	 * Runs a SAX parse of an archive entry into the given handler, whose callbacks do the work.
	 * Returns true only when the parse reaches the end. A missing entry, a parser setup error,
	 * malformed XML or a read error gives false, and the handler keeps whatever it received before
	 * the failure.
	 */
	private boolean parseXml(String paramString, DefaultHandler defaultHandler) {
		int i = 0;
		try {
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			// Book content must not pull in external entities.
			try {
				xmlReader.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				xmlReader.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (SAXException unsupportedFeature) {
				// A parser that does not support these features is used anyway; the exception is
				// only logged.
				unsupportedFeature.printStackTrace();
			}
			xmlReader.setContentHandler(defaultHandler);
			InputStream inputStream = openStream(paramString);
			if (inputStream == null) {
				return i != 0;
			}
			SpaceReplacingStream spaceReplacingStream = new SpaceReplacingStream(
					this, inputStream);
			InputSource inputSource = new InputSource(spaceReplacingStream);
			xmlReader.parse(inputSource);
			i = 1;
		} catch (ParserConfigurationException parserConfigurationException) {
			parserConfigurationException.printStackTrace();
		} catch (SAXException saxException) {
			saxException.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return i != 0;
	}

	/**
	 * Scans the archive entries in archive order and returns the first entry whose name contains
	 * the given text and which decodes to a non-null bitmap. Entries that are not images fail to
	 * decode and are passed over. Returns null when nothing matches or the archive cannot be read.
	 */
	private Bitmap findBitmapInZip(String paramString, int targetWidth,
			int targetHeight) {

		Bitmap localBitmap = null;
		try {
			InputStream localInputStream;
			if (this.zipFile == null)
				this.zipFile = new ZipFile(this.path);
			Enumeration localEnumeration = this.zipFile.entries();
			while (localEnumeration.hasMoreElements()) {
				ZipEntry localZipEntry = (ZipEntry) localEnumeration
						.nextElement();
				// A plain substring test on the full entry name, so "cover" also matches a name
				// such as "Text/cover.xhtml".
				if (!localZipEntry.getName().contains(paramString))
					continue;
				localInputStream = this.zipFile.getInputStream(localZipEntry);
				// Two streams on the same entry again, because the bounds pass uses up the first
				// one.
				Bitmap returnBitmap = decodeSampled(
						zipFile.getInputStream(localZipEntry),
						computeSampleSize(localInputStream, targetWidth,
								targetHeight));
				try {
					localInputStream.close();
				} catch (Exception localException2) {
					localException2.printStackTrace();
				}
				if (returnBitmap == null)
					continue;
				return returnBitmap;
			}
		} catch (ZipException localZipException) {
			localZipException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		}
		return localBitmap;
	}

	private void addMetadata(String key, String value) {
		metadata.put(key, value);
	}

	/**
	 * Parses the OPF with the XmlReader pull parser. Text directly inside a dc: element goes to
	 * metadata, each item goes to manifestItems, and each itemref after the spine element is
	 * looked up and added to spine with basePath prefixed. The lookup happens as soon as an
	 * itemref is read, so the manifest must come before the spine in the file. The spine list
	 * itself is not cleared here. Returns false for a null path, a missing entry or any parse
	 * exception, and the cover and NCX steps are then skipped.
	 */
	private boolean parseOpf(String filepath) {

		boolean success = false;

		if (filepath != null) {

			int state = 0;
			int currentToken = -1;

			this.metadata.clearMap();
			this.manifestItems.clear();

			InputStream is = this.openStream(filepath);

			if (is != null) {
				try {

					XmlReader reader = new XmlReader();

					reader.open(is, "utf-8");

					currentToken = reader.getEventType();

					String currentTag = null;

					while (currentToken != XmlPullParser.END_DOCUMENT) {

						switch (currentToken) {

						// text event of XmlReader
						case XmlReader.TEXT:
							// currentTag is reset on every end tag, so only text right after a dc:
							// start tag counts. A bare "dc:" of length 3 is ignored.
							if (currentTag != null
									&& currentTag.startsWith("dc:")
									&& currentTag.length() > 3) {
								addMetadata(currentTag.substring(3),
										reader.getText());
							}
							break;
						case XmlPullParser.START_TAG:
							currentTag = reader.getName();

							if (currentTag.equals("item")) {
								this.manifestItems.add(new ManifestItem(reader.getAttributeValue("id"), reader.getAttributeValue("href"), reader.getAttributeValue("media-type")));
							} else if (currentTag.equals("spine")) {
								this.tocId = reader.getAttributeValue("toc");
								// state stays 1 for the rest of the document, so itemref elements
								// before the spine element are ignored.
								state = 1;
							} else if (this.spineEnabled && state != 0 && currentTag.equals("itemref")) {

								// The idref attribute names a manifest id. An unknown id gives
								// null, and that itemref is skipped.
								String idref = findHrefById(reader.getAttributeValue("idref"));
								if (idref != null) {
									SpineItem spineItem = new SpineItem();
									spineItem.href = basePath + idref;
									this.spine.add(spineItem);
								}
							}

							break;
						case XmlPullParser.END_TAG:
							if (currentTag != null) {
								currentTag = null;
							}

							break;
						}
						currentToken = reader.next();
					}
				} catch (AppException e) {
					e.printStackTrace();
					return success;
				} catch (IOException e) {
					e.printStackTrace();
					return success;
				} catch (Exception e) {
					e.printStackTrace();
					return success;
				}

				// The cover and NCX lookups need the full manifest, so they run only after the
				// whole file has been read.
				String coverHref = findCoverId();
				this.resolveCoverHref(coverHref);

				this.ncxPath = findHrefById(this.tocId);

				success = true;

			}
		}

		return success;
	}

	/**
	 * Reads the navMap of the NCX and appends one SpineItem per navPoint after the entries already
	 * in spine. Each item's title comes from text elements and its href from the content src. Tag
	 * and attribute names are compared in lower case. navdata marks where the OPF entries end, and
	 * tocIndex starts below it so nothing is written before the first navPoint. Returns true at
	 * the navMap end tag or at a clean document end, and false for a missing file or an exception.
	 */
	private boolean parseNcx(String ncxPath) {

		boolean success = true;

		InputStream is = openStream(ncxPath);

		if (is == null) {
			success = false;
		} else {

			boolean state = false;

			int navdata = this.spine.size();
			int tocIndex = navdata - 1;

			int currentToken = -1;

			String currentTag = null;

			try {

				XmlReader reader = new XmlReader();

				reader.open(is, "utf-8");

				currentToken = reader.getEventType();

				while (currentToken != XmlPullParser.END_DOCUMENT) {

					switch (currentToken) {

					// text event of XmlReader
					case XmlReader.TEXT:
						// Only text inside a text element of a navigation entry is used. The index
						// checks discard text met before the first navPoint.
						if (currentTag != null && tocIndex >= navdata
								&& tocIndex < spine.size()) {
							SpineItem spineItem = (SpineItem) this.spine
									.get(tocIndex);
							if (currentTag.equals("text")) {
								boolean morestate = false;
								if (spineItem.title.length() > 0) {
									morestate = true;
								}
								spineItem.title = spineItem.title + reader.getText();

								// When the title already had text, the joined string is cut at the
								// first "</text>" found after position 0.
								if (morestate) {
									int num = spineItem.title.indexOf("</text>");
									if (num > 0) {
										spineItem.title = spineItem.title.substring(0,
												num);
									}
								}
							}
						}

						break;

					case XmlPullParser.START_TAG:
						currentTag = reader.getName();
						if (state) {
							if (currentTag.equals("navpoint")) {
								// tocIndex is the size before addSorted. Later content and text
								// tags write to the entry at that index.
								tocIndex = spine.size();
								SpineItem item = new SpineItem();
								try {
									// A missing or non-numeric playorder makes parseInt throw
									// NumberFormatException, which results in -1.
									item.playOrder = Integer.parseInt(reader.getAttributeValue("playorder"));
								} catch (NumberFormatException e) {
									item.playOrder = -1;
								}

								item.navId = reader.getAttributeValue("id");
								item.title = "";
								item.fromNavMap = true;
								spine.addSorted(item);
							} else {
								// Tags other than navPoint change nothing until a navPoint has
								// been added. An index past the end of the list is ignored.
								if (tocIndex < navdata)
									break;

								if (tocIndex >= spine.size())
									break;
								SpineItem item = (SpineItem) this.spine
										.get(tocIndex);
								if (currentTag.equals("content")) {
									item.href = reader.getAttributeValue("src");
									// Cuts off the fragment, so "ch1.html#sec2" becomes "ch1.html"
									// and can be matched against OPF entries in load. A '#' at
									// position 0 is kept.
									int index = item.href.indexOf('#');
									if (index > 0) {
										item.href = item.href.substring(0, index);
									}
									item.href = basePath + item.href;
								}
							}
						} else if (currentTag.equals("navmap")) {
							state = true;
						}
						break;

					case XmlPullParser.END_TAG:
						currentTag = reader.getName();

						if (currentTag != null) {
							// The navMap end tag ends parsing with success, and the rest of the
							// file is not read.
							if (currentTag.equals("navmap")) {
								return true;
							}
							currentTag = null;
						}

						break;
					}
					currentToken = reader.next();
				}
			} catch (AppException e) {
				success = false;
				e.printStackTrace();
			} catch (IOException e) {
				success = false;
				e.printStackTrace();
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Parses the spine entry at the given index into a ChapterTokens list, or returns null for an
	 * index outside the spine. An entry with no href gets one placeholder token. Otherwise
	 * HtmlContentHandler parses the HTML, then blank text tokens are dropped, tokens are numbered
	 * with character offsets and long texts are split. tokenCount and textLength are stored on the
	 * SpineItem for paging and progress.
	 */
	private ChapterTokens loadChapter(int id) {

		ChapterTokens chapterTokens = null;
		if (id >= 0 && id < spine.size()) {
			chapterTokens = new ChapterTokens();

			chapterTokens.bookId = this.id;
			chapterTokens.chapterIndex = id;

			SpineItem item = (SpineItem) spine.get(id);

			if (item.href == null) {

				// Placeholder token, so every chapter this method returns holds at least one
				// token.
				Token token = new Token(this.id, id, 0, 1, "              ");

				chapterTokens.ranges.add(token);

			} else {

				HtmlContentHandler htmlContentHandler = new HtmlContentHandler(
						this, chapterTokens, item.href);

				// The result of the parse is not checked, so tokens produced before a failure are
				// kept.
				parseXml(item.href, htmlContentHandler);

				// Drop text tokens that contain only whitespace.
				int j;
				// Tokens for which isSpecial() holds are read as String text. One that is empty,
				// or made only of ASCII, ideographic or no-break spaces, CR and LF, is removed. j
				// steps back so the token that shifts into its place is checked too.
				for (j = 0; j < chapterTokens.ranges.size(); j++) {
					Token currentToken = (Token) chapterTokens.ranges.get(j);
					if (!currentToken.isSpecial())
						continue;
					String str = (String) currentToken.value;

					boolean bool = true;

					for (int i = 0; i < str.length(); i++) {
						char currentChar = str.charAt(i);
						if ((currentChar == ' ') || (currentChar == '\u3000')) {
							continue;
						}

						if ((currentChar == '\u00a0')) {
							continue;
						}

						if ((currentChar == '\r') || (currentChar == '\n')) {
							continue;
						}

						bool = false;
						break;
					}

					if (!bool) {
						continue;
					}
					chapterTokens.ranges.remove(j);
					--j;
				}

				// If every token was blank, the same placeholder used for a missing href is added.
				if (chapterTokens.ranges.size() <= 0) {
					Token currentToken = new Token(this.id, id, 0, 1,"              ");
					chapterTokens.ranges.add(currentToken);
				}

				// tokenCount is taken after blank removal but before the split below, so it does
				// not count the extra split pieces.
				item.tokenCount = chapterTokens.ranges.size();

				// Number the tokens, track text offsets and split long texts into 16384-char pieces.
				int k = 0;
				// Each token gets its index in the chapter. lineIndex is its
				// character offset in the chapter. The loop re-reads the size, so split pieces are
				// numbered when it reaches them.
				for (int l = 0; l < chapterTokens.ranges.size(); l++) {
					Token currentToken = (Token) chapterTokens.ranges.get(l);
					currentToken.setIndex(l);
					currentToken.lineIndex = k;

					if (!currentToken.isSpecial())
						continue;
					j = ((String) currentToken.value).length();
					// Example: a 40000-char text keeps chars 0 to 16384. Pieces 16384 to 32768 and
					// 32768 to 40000 are inserted at l + 1 and l + 2 with index -1, and they get
					// real numbers when the loop reaches them.
					if (j > 16384) {
						String str = (String) currentToken.value;
						currentToken.value = str.substring(0, 16384);

						for (int i = 16384; i < j; i += 16384) {
							int num1 = i / 16384;
							int endIndex = i + 16384;
							if (endIndex > j)
								endIndex = j;
							int startIndex = i;
							chapterTokens.ranges.add(l + num1, new Token(this.id,
									currentToken.getChapterIndex(), -1,
									currentToken.type, str.substring(
											startIndex, endIndex)));
						}
					}

					// k is the running character offset. Tokens that are not isSpecial() add
					// nothing, so they share the offset of the text that follows them.
					k += ((String) currentToken.value).length();
				}
				// getPageByRatio uses textLength to turn a fraction into a character offset, and
				// getProgress uses it to turn an offset back into a fraction.
				item.textLength = k;

				// A token of type 2 or 4 that is followed by a text token gets a lineIndex halfway
				// into that text. For example, a next text at offset 100 with length 40 gives 120.
				// The loop bounds skip the first and last tokens.
				for (int i = 1; i < chapterTokens.ranges.size() - 1; ++i) {
					Token localToken3 = (Token) chapterTokens.ranges.get(i);
					if ((2 != localToken3.type) && (4 != localToken3.type))
						continue;
					Token localToken4 = (Token) chapterTokens.ranges.get(i + 1);
					if (!localToken4.isSpecial())
						continue;
					localToken3.lineIndex = (localToken4.lineIndex + ((String) localToken4.value)
							.length() / 2);
				}
			}
		}
		return chapterTokens;
	}

	/**
	 * When the cover href is an .html, .xml or .xhtml page, it is parsed, and the first img whose
	 * src resolves to a non-empty path replaces currentHref. If img tags exist but none resolves,
	 * currentHref keeps the last value resolveRelativePath returned. A page with no img, or a
	 * missing page entry, leaves the page path.
	 */
	private void resolveCoverHref(String paramString) {
		this.currentHref = (this.basePath + paramString);
		if ((this.currentHref.endsWith(".html"))
				|| (this.currentHref.endsWith(".xml"))
				|| (this.currentHref.endsWith(".xhtml"))) {
			try {
				XmlPullParser localXmlPullParser = XmlPullParserFactory
						.newInstance().newPullParser();
				InputStream localInputStream = openStream(this.currentHref);
				if (localInputStream == null)
					return;
				localXmlPullParser.setInput(localInputStream, "utf-8");
				// Directory of the cover page, e.g. "OEBPS/Text" for "OEBPS/Text/cover.xhtml",
				// which a relative img src is resolved against.
				int pageSlash = this.currentHref.lastIndexOf('/');
				String pageDir = pageSlash >= 0 ? this.currentHref.substring(0,
						pageSlash) : "";
				// In XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG. continue moves to the
				// next event for tags other than img.
				for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser
						.next()) {
					switch (i) {
					case 2:
						String str = localXmlPullParser.getName();
						if (!str.equals("img"))
							continue;
						this.currentHref = resolveRelativePath(pageDir,
								localXmlPullParser.getAttributeValue(null, "src"));
						// A null or empty result keeps the loop going so later img tags are
						// checked.
						if ((this.currentHref == null)
								|| (this.currentHref.length() <= 0))
							break;
						return;
					default:
					}
				}
				localInputStream.close();
			} catch (XmlPullParserException localXmlPullParserException) {
				localXmlPullParserException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the image at currentHref scaled toward the target. It opens two streams because the
	 * bounds pass uses up the first. Returns null when currentHref is null or the entry is
	 * missing.
	 */
	private Bitmap loadCoverBitmap(int targetWidth, int targetHeight) {
		Bitmap bitmap = null;
		if (this.currentHref != null) {
			InputStream is = openStream(this.currentHref);

			if (is != null) {
				bitmap = decodeSampled(openStream(this.currentHref),
						computeSampleSize(is, targetWidth, targetHeight));
				try {
					is.close();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Opens an archive entry by name. It tries the name as given, then again with each '/' turned
	 * into '\\' for archives whose entries use backslashes. Returns null for a null name, a
	 * missing entry or a read error.
	 */
	private InputStream openStream(String paramString) {
		InputStream localInputStream = null;
		if (paramString == null)
			return localInputStream;
		try {
			if (this.zipFile == null)
				this.zipFile = new ZipFile(this.path);
			ZipEntry localZipEntry = null;
			try {
				localZipEntry = this.zipFile.getEntry(paramString);
			} catch (IllegalStateException localIllegalStateException) {
				// A closed ZipFile makes getEntry throw IllegalStateException, so the archive is
				// reopened once and the lookup is repeated.
				localIllegalStateException.printStackTrace();
				this.zipFile = new ZipFile(this.path);
				localZipEntry = this.zipFile.getEntry(paramString);
			}
			if (localZipEntry == null)
				localZipEntry = this.zipFile
						.getEntry(paramString.replace('/', '\\'));
			if (localZipEntry == null)
				return localInputStream;
			localInputStream = this.zipFile.getInputStream(localZipEntry);
		} catch (ZipException localZipException) {
			localZipException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException1) {
			localIllegalStateException1.printStackTrace();
		}
		return localInputStream;
	}

	/**
	 * Same lookup as openStream but without the backslash retry. loadBitmapFromEntry uses it for
	 * its fixed cover paths.
	 */
	InputStream openEntryStream(String paramString) {
		InputStream localInputStream = null;
		if (paramString == null)
			return localInputStream;
		try {
			if (this.zipFile == null)
				this.zipFile = new ZipFile(this.path);
			ZipEntry localZipEntry = null;
			try {
				localZipEntry = this.zipFile.getEntry(paramString);
			} catch (IllegalStateException localIllegalStateException) {
				localIllegalStateException.printStackTrace();
				this.zipFile = new ZipFile(this.path);
				localZipEntry = this.zipFile.getEntry(paramString);
			}
			if (localZipEntry == null)
				return localInputStream;
			localInputStream = this.zipFile.getInputStream(localZipEntry);
		} catch (ZipException localZipException) {
			localZipException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException1) {
			localIllegalStateException1.printStackTrace();
		}
		return localInputStream;
	}

	/**
	 * Returns the uncompressed size recorded for an entry, with the same backslash retry as
	 * openStream. Gives 0 for a null name or a missing entry. ZipEntry.getSize returns -1 when the
	 * size is not known. load stores the result as each chapter's byteSize.
	 */
	private long entrySize(String paramString) {
		long l = 0L;
		if (paramString == null)
			return l;
		try {
			ZipEntry localZipEntry = null;
			try {
				localZipEntry = this.zipFile.getEntry(paramString);
			} catch (IllegalStateException localIllegalStateException) {
				localIllegalStateException.printStackTrace();
				this.zipFile = new ZipFile(this.path);
				localZipEntry = this.zipFile.getEntry(paramString);
			}
			if (localZipEntry == null)
				localZipEntry = this.zipFile.getEntry(paramString.replace('/',
						'\\'));
			if (localZipEntry == null)
				return l;
			l = localZipEntry.getSize();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return l;
	}

	/**
	 * Linear search of the manifest. Returns the href of the first item whose id equals the
	 * argument, or null for a null id or no match.
	 */
	private String findHrefById(String paramString) {
		String str = null;
		if (paramString != null) {
			for (int i = 0; i < manifestItems.size(); i++) {
				ManifestItem localHashMap = (ManifestItem) manifestItems.get(i);
				if (localHashMap.id != null
						&& localHashMap.id.equals(paramString)) {
					str = localHashMap.href;
					break;
				}
			}
		}
		return str;
	}

	/**
	 * Reads META-INF/container.xml and returns the full-path attribute of the first rootfile
	 * element, which names the OPF entry. Returns null when the file is missing, has no rootfile
	 * or fails to parse. Any dc: text met before that tag is stored in metadata, as in parseOpf.
	 */
	private String findRootfilePath() {

		String rootFilePath = null;

		InputStream is = openStream("META-INF/container.xml");

		if (is != null) {

			try {

				XmlReader reader = new XmlReader();

				reader.open(is, "utf-8");

				String currentTag = null;

				int currentToken = reader.getEventType();

				while (currentToken != XmlPullParser.END_DOCUMENT) {

					switch (currentToken) {
					// text event of XmlReader
					case XmlReader.TEXT:
						if (currentTag != null
								&& currentTag.startsWith("dc:")
								&& currentTag.length() > 3) {
							addMetadata(currentTag.substring(3),
									reader.getText());
						}
						break;
					case XmlPullParser.START_TAG:
						currentTag = reader.getName();

						if (currentTag.equals("rootfile")) {
							return reader.getAttributeValue("full-path");
						}

						break;
					case XmlPullParser.END_TAG:
						if (currentTag != null) {
							currentTag = null;
						}
						break;
					}
					currentToken = reader.next();
				}

			} catch (AppException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return rootFilePath;
	}

	/**
	 * Returns an href, not an id. The order is: the item with id "cover"; otherwise, among items
	 * whose media-type starts with image/, the first whose id contains "cover"; otherwise the
	 * first image item; otherwise null. Example: images with ids img1 and cover-img give the
	 * cover-img href, and images img1 and img2 give the img1 href.
	 */
	private String findCoverId() {
		String coverFileName = findHrefById("cover");
		String str = null;
		if (coverFileName == null) {
			for (int i = 0; i < manifestItems.size(); i++) {
				ManifestItem localHashMap = (ManifestItem) manifestItems.get(i);
				if (localHashMap.mediaType == null
						|| !localHashMap.mediaType.startsWith("image/")) {
					continue;
				}
				if (str == null) {
					str = localHashMap.href;
				}
				if (localHashMap.id.contains("cover")) {
					coverFileName = localHashMap.href;
					break;
				}
			}
		}

		if (coverFileName == null) {
			coverFileName = str;
		}

		return coverFileName;
	}

	/**
	 * Decodes the archive entry named by the span's payload. The sample size is span.start divided
	 * by width, raised to at least 1, so 2160 / 1080 = 2 decodes at half size. Returns null for a
	 * null span or payload or a missing entry.
	 */
	@Override
	public final Bitmap drawPage(Span span, int width, int height) {

		Bitmap mBitmap = null;

		if (span != null && span.payload != null) {

			InputStream is = openStream((String) span.payload);

			if (is == null) {
				return mBitmap;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = false;

			options.inSampleSize = (span.start / width);
			if (options.inSampleSize <= 0)
				options.inSampleSize = 1;

			mBitmap = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mBitmap;
	}

	/**
	 * Maps a fraction of the whole book to a token. The fraction is applied to totalLength, and
	 * walking the byteSize sums finds the chapter. The remainder becomes a fraction of that
	 * chapter to four decimal places, and that fraction times textLength gives a character offset.
	 * The token holding that offset is returned with columnIndex set. Returns null when no chapter
	 * holds the offset.
	 */
	@Override
	public final Token getPageByRatio(float ratio) {

		Token token = null;

		int offset = (int) (this.totalLength * ratio);
		// A ratio of 1 would land one past the last byte and find no chapter, so the offset is
		// moved back into the last one.
		if (offset == this.totalLength) {
			--offset;
		}

		int i = 0;
		int j = 0;
		int k = -1;

		// Example: byte sizes 100 and 300 with ratio 0.5 give offset 200. Chapter 0 ends at 100
		// and chapter 1 covers 100 to 400, so i = 1, j = 100 and k = 300.
		while (i < this.spine.size()) {
			k = ((SpineItem) this.spine.get(i)).byteSize;
			if (j + k > offset) {
				break;
			}
			j += k;
			++i;
		}
		if (i >= this.spine.size()) {
			i = -1;
		}

		if (i < 0) {
			return token;
		}

		// Continuing the example, l = 10000 * 100 / 300 = 3333, so f below is 0.3333 of chapter 1.
		int l = (int) (10000.0F * ((offset - j) * 1.0F / k));

		int[] currentChapterResult = new int[2];

		currentChapterResult[0] = i;
		currentChapterResult[1] = l;

		int m = currentChapterResult[0];

		float f = currentChapterResult[1] * 1.0F / 10000.0F;

		// chapterIndex holds the spine index (see loadChapter), so it keys the one cached chapter.
		if (this.currentChapter == null || m != this.currentChapter.chapterIndex) {
			this.currentChapter = loadChapter(m);
		}

		if (this.currentChapter != null && this.currentChapter.ranges.size() > 0) {

			// With textLength 600, n = 199. An offset of 0 maps straight to the first token;
			// otherwise the search below finds the token whose text range holds n.
			int n = (int) (f * ((SpineItem) this.spine.get(m)).textLength);
			if (n == 0) {
				if (this.currentChapter.ranges.size() > 0) {
					token = (Token) this.currentChapter.ranges.get(0);
				}
			} else {
				int i1;
				for (i1 = 0; i1 < this.currentChapter.ranges.size(); ++i1) {
					token = (Token) this.currentChapter.ranges.get(i1);
					int i2 = 0;
					// Only type 1 tokens have a length here. Other tokens have an empty range and
					// are never matched.
					if (token.type == 1) {
						i2 = i2 + ((String) token.value).length();
					}

					if (n < token.lineIndex
							|| n >= token.lineIndex + i2)
						continue;
					token.columnIndex = (n - token.lineIndex);

					break;

				}
				// When nothing matches, e.g. an offset that falls between text ranges, the result
				// falls back to the chapter's first token.
				if (i1 >= this.currentChapter.ranges.size()) {
					token = null;
				}

				if (token == null) {
					token = (Token) this.currentChapter.ranges.get(0);
				}
			}
		}
		return token;
	}

	/**
	 * Loads chapter pageNumber if needed and returns the type 1 token whose range [lineIndex,
	 * lineIndex + length) holds the character offset, with columnIndex set. Example: a token at
	 * lineIndex 500 with 200 chars matches offsets 500 to 699, and offset 650 gives columnIndex
	 * 150. Returns null when nothing matches or the chapter index is out of range.
	 */
	@Override
	public final Token getPageByOffset(int pageNumber, int offset) {

		Token mToken = null;

		if (this.currentChapter == null || pageNumber != this.currentChapter.chapterIndex) {
			this.currentChapter = loadChapter(pageNumber);
		}

		if (this.currentChapter == null) {
			return mToken;
		}

		for (int i = 0; i < this.currentChapter.ranges.size(); ++i) {

			mToken = (Token) this.currentChapter.ranges.get(i);

			int j = 0;
			if (mToken.type == 1) {
				j += ((String) mToken.value).length();
			}

			if (offset < mToken.lineIndex || offset >= mToken.lineIndex + j){
				continue;
			}
			mToken.columnIndex = (offset - mToken.lineIndex);
			return mToken;
		}
		
		return null;
	}

	/**
	 * Moves one token forward using the token's chapter and index. The chapter is loaded when it
	 * is not the cached one.
	 */
	@Override
	public final Token getNextPage(Token paramToken) {

		Token mNextToken = null;

		if (paramToken != null) {

			int pageNumber = paramToken.getChapterIndex();
			int offset = paramToken.getIndex();

			if (this.currentChapter == null || pageNumber != this.currentChapter.chapterIndex) {
				this.currentChapter = loadChapter(pageNumber);
			}

			if (this.currentChapter != null) {
				// The index is the token's place in the chapter. After the last token, paging moves
				// to the first token of the next chapter, or null past the book's end.
				if (offset < this.currentChapter.ranges.size() - 1) {
					mNextToken = (Token) this.currentChapter.ranges.get(offset + 1);
				} else {
					mNextToken = getChapterPage(pageNumber + 1, 0);
				}
			}
		}

		return mNextToken;
	}

	/**
	 * Drops the cached chapter, so the next navigation call parses its chapter again.
	 */
	@Override
	public final void prepare() {
		this.currentChapter = null;
	}

	/**
	 * Returns token number token of chapter anchor, or null if either index is out of range.
	 * Loading a different chapter here replaces currentChapter.
	 */
	@Override
	public final Token getChapterPage(int anchor, int token) {

		Token mToken = null;

		if (anchor >= 0 && anchor < this.spine.size()) {
			if (this.currentChapter == null || anchor != this.currentChapter.chapterIndex) {
				this.currentChapter = loadChapter(anchor);
			}

			if (this.currentChapter != null && token >= 0
					&& token < this.currentChapter.ranges.size()) {
				mToken = (Token) this.currentChapter.ranges.get(token);
			}
		}

		return mToken;
	}

	/**
	 * Moves one token back. Index 0 of a later chapter moves to the last token of the previous
	 * chapter, and index 0 of chapter 0 gives null.
	 */
	@Override
	public final Token getPrevPage(Token paramToken) {

		Token mPrevToken = null;

		if (paramToken != null) {

			int anchor = paramToken.getChapterIndex();
			int token = paramToken.getIndex();

			if (token > 0) {
				mPrevToken = getChapterPage(anchor, token - 1);
			} else if (anchor != 0) {

				if (this.currentChapter == null || anchor - 1 != this.currentChapter.chapterIndex) {
					this.currentChapter = loadChapter(anchor - 1);
				}

				if (this.currentChapter != null && this.currentChapter.ranges.size() > 0) {
					mPrevToken = ((Token) this.currentChapter.ranges
							.get(this.currentChapter.ranges.size() - 1));
				}

			}

		}

		return mPrevToken;
	}

	/**
	 * Builds the book from the archive in order: find the OPF, parse it and the NCX, merge them,
	 * title untitled chapters, then measure. Returns false when the archive never opened, has no
	 * rootfile, the OPF fails, or neither NCX nor OPF yields a chapter. totalLength is set only on
	 * success.
	 */
	@Override
	public final boolean load() {

		int i = 0;
		if (this.zipFile == null) {
			return i != 0;
		}

		String rootFilePath = findRootfilePath();
		int j;
		if (rootFilePath == null) {
			j = 0;
		} else {

			// basePath is appended to, not replaced, and then given a trailing separator. Rootfile
			// "OEBPS/content.opf" gives "OEBPS/"; a rootfile at the archive root leaves it empty.
			File file = new File(rootFilePath);
			String str = file.getParent();
			if (str != null) {
				this.basePath += str;
			}
			if (this.basePath == null) {
				this.basePath = "";
			} else if (this.basePath.length() > 0
					&& !this.basePath.endsWith(File.separator)) {
				this.basePath += File.separator;
			}

			if (!parseOpf(rootFilePath)) {
				j = 0;
			} else {

				// k is the number of OPF spine entries, and the entries parseNcx adds come after
				// them.
				int k = spine.size();

				int l = parseNcx(this.basePath + this.ncxPath) ? 1
						: 0;

				// When the NCX fails, a trailing navigation entry that never got its content href
				// is dropped. The book still loads if any entries remain.
				if (l == 0) {
					int i1 = this.spine.size();
					if (i1 > 0
							&& ((SpineItem) this.spine.get(i1 - 1)).href == null) {
						this.spine.remove(i1 - 1);
					}

					l = this.spine.size() > 0 ? 1 : 0;
				}

				// Move table-of-contents entries onto the spine items with the same href.
				int i2 = 0;

				// Each navigation entry whose href matches an OPF entry at or after i2 replaces
				// that entry, bringing its title, and is removed from the tail. i2 moves past the
				// match so matches go forward in order. Example: OPF [a, b, c] with navigation [b
				// 'Two', x 'Extra'] gives [a, b 'Two', c, x 'Extra']. Unmatched entries stay at
				// the end.
				for (int i1 = k; i1 < this.spine.size(); ++i1) {
					SpineItem spineItem = (SpineItem) this.spine.get(i1);

					for (int i3 = i2; i3 < k && i3 < this.spine.size(); ++i3) {
						if (!spineItem.href
								.equals(((SpineItem) this.spine.get(i3)).href))
							continue;
						this.spine.remove(i3);
						this.spine.add(i3, spineItem);
						this.spine.remove(i1);
						i2 = i3 + 1;
						// The removal shifted the next navigation entry into slot i1, so i1 steps
						// back to check it.
						--i1;
						break;
					}

				}

				// An untitled entry gets its 1-based position as its title, so the third entry
				// becomes "3".
				for (int i1 = 0; i1 < this.spine.size(); ++i1) {
					SpineItem spineItem = (SpineItem) this.spine
							.get(i1);
					if (spineItem.title != null && spineItem.title.length() > 0)
						continue;
					spineItem.title = ("" + (i1 + 1));
				}

				j = l;
			}
		}

		// Each chapter's byteSize is the uncompressed size of its entry. totalLength is their sum
		// and is the base for getPageByRatio and getProgress.
		if (j != 0) {
			this.totalLength = 0;
			for (int l = 0; l < this.spine.size(); ++l) {
				SpineItem spineItem = (SpineItem) this.spine.get(l);
				int i1 = (int) entrySize(spineItem.href);
				spineItem.byteSize = i1;
				this.totalLength += i1;
			}

			i = 1;
		}

		return i != 0;
	}

	/**
	 * Returns reading progress from 0 to 1 by bytes: the sizes of earlier chapters plus the
	 * current chapter's size scaled by offset over its textLength, all divided by totalLength.
	 * Example: sizes 100 and 300, chapter 1 with textLength 600 and offset 300, gives (100 + 300 *
	 * 0.5) / 400 = 0.625. When textLength is 0, only the earlier chapters count.
	 */
	@Override
	public final float getProgress(int pageNumber, int offset) {

		int k = 0;
		int l = 0;
		int i1 = 0;

		for (int i = 0; i < this.spine.size(); ++i) {

			SpineItem spineItem = (SpineItem) this.spine.get(i);
			int j = spineItem.byteSize;
			if (i < pageNumber) {
				k += j;
			} else if (i == pageNumber) {
				l = spineItem.textLength;
				i1 = j;
			} else {
				break;
			}
		}

		if (l != 0) {
			k = (int) (k + i1 * (offset * 1.0D / l));
		}

		return k * 1.0F / this.totalLength;
	}

	/**
	 * Stores parsed state in a BookRecord by reusing its fields: basePath as title, currentHref as
	 * author, metadata as bookmarks, spine as chapters and totalLength as position. The record is
	 * written only when isCacheValid accepts it.
	 */
	@Override
	public final void saveState() {
		BookRecord bookRecord = new BookRecord();
		bookRecord.title = this.basePath;
		bookRecord.author = this.currentHref;
		bookRecord.bookmarks = this.metadata;
		bookRecord.chapters = this.spine;
		bookRecord.position = this.totalLength;
		if (isCacheValid(bookRecord)) {
			ObjectStore.writeFile(getStateFilePath(), bookRecord);
		}
	}

	/**
	 * True for the last token of the last chapter, judged by the tokenCount that loadChapter
	 * stored.
	 */
	@Override
	public final boolean isAtEnd(Token paramToken) {
		int i = 0;
		if ((paramToken != null)
				&& (paramToken.getChapterIndex() == this.spine.size() - 1))
			if (paramToken.getIndex() == ((SpineItem) this.spine
					.get(paramToken.getChapterIndex())).tokenCount - 1) {
				i = 1;
			}
		return i != 0;
	}

	/**
	 * Returns the title of chapter anchor, or null for an index outside the spine.
	 */
	@Override
	public final String textAt(int anchor, int token) {
		String str = null;
		if ((anchor >= 0) && (anchor < this.spine.size())) {
			SpineItem spineItem = (SpineItem) this.spine.get(anchor);
			str = spineItem.title;
		}
		return str;
	}

	/**
	 * Fills the fields saveState wrote, using the same mapping. Returns true only for a BookRecord
	 * that passes isCacheValid. A file that cannot be read is deleted.
	 */
	@Override
	public final boolean restore() {
		int i = 0;
		Object localObject = ObjectStore.readFile(getStateFilePath());
		if (localObject == null) {
			File localFile = new File(getStateFilePath());
			if (localFile.exists() && localFile.isFile()) {
				localFile.delete();
			}
			this.spineEnabled = true;
		} else {
			// Only a BookRecord is accepted as a cached record.
			if (localObject instanceof BookRecord) {
				BookRecord bookRecord = (BookRecord) localObject;
				if (isCacheValid(bookRecord)) {
					this.basePath = bookRecord.title;
					this.currentHref = bookRecord.author;
					this.metadata = bookRecord.bookmarks;
					this.spine = bookRecord.chapters;
					this.totalLength = bookRecord.position;
					i = 1;
				}
			}
		}
		return i != 0;
	}

	/**
	 * True only for token 0 of chapter 0.
	 */
	@Override
	public final boolean isAtStart(Token paramToken) {
		int i = 0;
		if ((paramToken != null) && (paramToken.getChapterIndex() == 0))
			if (paramToken.getIndex() == 0)
				i = 1;
		return i != 0;
	}

	/**
	 * Returns a PageState listing every chapter title in spine order.
	 */
	@Override
	public final PageState close() {
		PageState pageState = new PageState();
		for (int i = 0; i < this.spine.size(); ++i) {
			SpineItem spineItem = (SpineItem) this.spine.get(i);
			pageState.lines.add(spineItem.title);
		}
		return pageState;
	}

	/**
	 * True when the token is the last in its chapter, judged by tokenCount. A null token gives
	 * false.
	 */
	@Override
	public final boolean isEndPage(Token token) {
		boolean mEndPage = false;
		if (token == null) {
			mEndPage = false;
		} else {

			SpineItem spineItem = ((SpineItem) this.spine.get(token.getChapterIndex()));
			int i = spineItem.tokenCount;

			if (i >= 0) {
				mEndPage = token.getIndex() == --i;
			}
		}

		return mEndPage;
	}

	/**
	 * Saves state before closing the archive. zipFile becomes null only when close succeeds, and
	 * the stream helpers reopen it when it is needed again.
	 */
	@Override
	public final void release() {
		saveState();

		if (zipFile != null) {

			try {
				zipFile.close();
				zipFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the cover scaled toward a third of the page size. A known currentHref decides alone,
	 * and its bitmap is returned even when it is null. Otherwise fixed paths are tried, then
	 * entries whose names contain "cover." and then "cover". As a last step the OPF is parsed to
	 * find the cover href.
	 */
	@Override
	public final Bitmap getCover() {

		int targetWidth = ViewState.pageWidth / 3;
		int targetHeight = ViewState.pageHeight / 3;

		// XOR swap so the width is never above the height. A 1920x1080 page gives 640x360, which
		// is swapped to 360x640.
		if (targetWidth > targetHeight) {
			targetWidth ^= targetHeight;
			targetHeight ^= targetWidth;
			targetWidth ^= targetHeight;
		}

		Bitmap bitmap;
		if (this.currentHref != null) {
			bitmap = loadCoverBitmap(targetWidth, targetHeight);
			CoverCache.getInstance();
			CoverCache.init();
			return bitmap;
		}

		// No known cover href: try the usual cover locations inside the archive.
		bitmap = loadBitmapFromEntry("cover.jpg", targetWidth, targetHeight);
		if (bitmap != null) {
			CoverCache.getInstance();
			CoverCache.init();
			return bitmap;
		}
		bitmap = loadBitmapFromEntry("OPS/images/cover.jpg", targetWidth, targetHeight);
		if (bitmap != null) {
			CoverCache.getInstance();
			CoverCache.init();
			return bitmap;
		}
		bitmap = loadBitmapFromEntry("OEBPS/images/cover.jpg", targetWidth,
				targetHeight);
		if (bitmap != null) {
			CoverCache.getInstance();
			CoverCache.init();
			return bitmap;
		}
		bitmap = findBitmapInZip("cover.", targetWidth, targetHeight);
		if (bitmap != null) {
			CoverCache.getInstance();
			CoverCache.init();
			return bitmap;
		}
		bitmap = findBitmapInZip("cover", targetWidth, targetHeight);
		if (bitmap != null) {
			CoverCache.getInstance();
			CoverCache.init();
			return bitmap;
		}

		// Fallback for a book that was neither loaded nor restored: parses the container and the
		// OPF only to set currentHref.
		String rootFilePath = findRootfilePath();
		if (rootFilePath == null) {
			return null;
		}

		File file = new File(rootFilePath);
		String str = file.getParent();
		if (str != null) {
			this.basePath += str;
		}
		if (this.basePath == null) {
			this.basePath = "";
		} else if (this.basePath.length() > 0
				&& !this.basePath.endsWith(File.separator)) {
			this.basePath += File.separator;
		}

		parseOpf(rootFilePath);

		if (currentHref != null) {
			bitmap = loadCoverBitmap(targetWidth, targetHeight);
			CoverCache.getInstance();
			CoverCache.init();
		}

		return bitmap;
	}
}
