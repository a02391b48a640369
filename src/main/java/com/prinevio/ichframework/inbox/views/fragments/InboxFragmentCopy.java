/*
 * Declares an empty public class with no fields or methods.
 */
package com.prinevio.ichframework.inbox.views.fragments;

public class InboxFragmentCopy {}
