package com.galvirio.reader;

// Kinds of HTML elements tracked while parsing a chapter
public enum EpsElementType {
    EPS_PARAGRAPH, // Text element: p, strong or span
    EPS_HEAD, // Heading element: h1 to h6
    EPS_IMG, // Image element: img or image
    /**
     * Not assigned anywhere in HtmlContentHandler.
     */
    EPS_LINK,
    EPS_NULL; // No element seen yet
}
