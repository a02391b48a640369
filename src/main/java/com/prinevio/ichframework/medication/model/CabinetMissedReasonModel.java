package com.prinevio.ichframework.medication.model;

/**
 * One entry of a cabinet medication's "missedReason" list; the app keeps the list but reads no
 * field of it.
 */
public class CabinetMissedReasonModel {
}
