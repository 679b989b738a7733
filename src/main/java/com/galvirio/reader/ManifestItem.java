/*
 * Holds one manifest entry; the three fields are final and set only in the constructor.
 */
package com.galvirio.reader;

/**
 * One OPF manifest item: id, href relative to the OPF and media type.
 */
final class ManifestItem {
    final String id;
    final String href;
    final String mediaType;

    ManifestItem(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }
}
