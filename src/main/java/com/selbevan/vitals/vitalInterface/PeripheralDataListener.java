/*
 * Two callbacks: one passes a peripheral vital reading as a string, and the other signals
 * cancellation.
 */
package com.selbevan.vitals.vitalInterface;

public interface PeripheralDataListener {

    void updatePeripheralVitalData(String peripheralVital);

    void cancelPeripheralVital();
}
