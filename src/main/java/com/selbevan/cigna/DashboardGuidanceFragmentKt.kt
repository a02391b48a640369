@file:JvmName("DashboardGuidanceFragmentKt")

package com.selbevan.cigna

// Argument keys of the guidance fragment's bundle
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
