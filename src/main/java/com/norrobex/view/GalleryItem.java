/*
 * Pairs a banner image URL with the payload that the gallery adapter's getItem returns.
 */
package com.norrobex.view;

public final class GalleryItem {
	public String imageUrl	=	"";
	public Object data		=	null;
}
