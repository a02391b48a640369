/*
 * Callbacks for a tapped top-level or sub-menu item and for moving back to a breadcrumb level.
 */
package com.prinevio.ichframework.education.ui.dynamic;

public interface IDynEducationNotification {
	public void notifyTopMenuSelection(TopMenuItems item);
	public void notifySubMenuSelection(SubMenuItems item);
	public void notifyOnBackKeyListner(int pos);
}
