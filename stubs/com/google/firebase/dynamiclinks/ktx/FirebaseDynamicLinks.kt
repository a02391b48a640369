// Stand-in for the extension property of firebase-dynamic-links-ktx (served by no registry here):
// Firebase.dynamicLinks is the served FirebaseDynamicLinks.getInstance().
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
