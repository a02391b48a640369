/*
 * Three states of a network result: succeeded, failed, or still loading.
 */
package com.prinevio.framework.v2.network_new;

public enum Status {
    SUCCESS, ERROR, LOADING
}
