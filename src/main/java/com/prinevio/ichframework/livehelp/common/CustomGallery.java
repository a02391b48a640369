/*
 * Holds one gallery entry: an image path and its selection flag.
 */
package com.prinevio.ichframework.livehelp.common;

public class CustomGallery {
	public String sdcardPath;

	public boolean isSeleted = false;
}
