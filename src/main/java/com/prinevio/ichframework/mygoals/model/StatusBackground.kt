/*
 * Three Int styling values for a status label: background, background color and text color.
 */
package com.prinevio.ichframework.mygoals.model

data class StatusBackground(val background: Int, val backgroundColor: Int, val textColor: Int)
