/*
 * Receives the note text the add-note dialog saves, already trimmed and non-empty.
 */
package com.prinevio.ichframework.mygoals.callback

interface IAddNoteListener {
    fun addNote(text: String)
}
