/*
 * Declares an empty subclass of the lifecycle ViewModel with no members.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import androidx.lifecycle.ViewModel;

public class MessageViewModel extends ViewModel {
}
