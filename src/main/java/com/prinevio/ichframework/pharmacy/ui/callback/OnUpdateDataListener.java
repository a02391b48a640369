/*
 * Callback with one no-argument method, marked Serializable so instances can be serialized.
 */
package com.prinevio.ichframework.pharmacy.ui.callback;

import java.io.Serializable;

public interface OnUpdateDataListener extends Serializable {
	void updateData();
}
