package com.prinevio.ichframework.calendar.model;

/**
 * Element type of the media lists the pillbox adapters declare; no field of it is read.
 */
public class MediaInfoModel {
}
