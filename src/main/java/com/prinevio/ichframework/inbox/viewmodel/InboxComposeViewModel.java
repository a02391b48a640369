/*
 * Declares an empty class with no fields or methods.
 */
package com.prinevio.ichframework.inbox.viewmodel;

public class InboxComposeViewModel {
}
