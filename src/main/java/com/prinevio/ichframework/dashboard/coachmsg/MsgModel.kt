/*
 * Holds one dashboard message: chat id, date, subject and participant names.
 */
package com.prinevio.ichframework.dashboard.coachmsg

data class MsgModel(val chatId: String?, val date: String?, val subject: String?,
                    val participants: ArrayList<String>?)
