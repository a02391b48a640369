/*
 * Empty androidx Fragment subclass that adds no behaviour of its own.
 */
package com.prinevio.ichframework.inbox.views;

import androidx.fragment.app.Fragment;

public class BaseChatFragment extends Fragment
{

}
