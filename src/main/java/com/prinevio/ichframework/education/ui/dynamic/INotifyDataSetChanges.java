/*
 * A single callback with no arguments, signalling that related data has changed.
 */
package com.prinevio.ichframework.education.ui.dynamic;

public interface INotifyDataSetChanges {
	public void notifyDataSetRelatedChanges();
}
