/*
 * Single-method callback that passes one int value to its implementer.
 */
package com.prinevio.ichframework.support.view.interface_api;

public interface iNotificationListener {
	public void callback(int bundle);
}
