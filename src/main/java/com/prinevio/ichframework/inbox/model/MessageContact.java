/*
 * Declares a model type that has no fields or behaviour.
 */
package com.prinevio.ichframework.inbox.model;

public class MessageContact {
}
