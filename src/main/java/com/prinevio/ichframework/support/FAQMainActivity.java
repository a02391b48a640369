package com.prinevio.ichframework.support;

import com.zendesk.sdk.support.SupportActivity;

/**
 * FAQ screen: the Zendesk Help Center, opened with the category ids and button extras that
 * SupportMainFragment puts in the intent.
 */
public class FAQMainActivity extends SupportActivity {
}
