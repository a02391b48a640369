/*
 * Same two callbacks as PeripheralDataListener under a separate type, a string vital update and a
 * cancel signal.
 */
package com.selbevan.vitals.vitalInterface;

public interface PeripheralDataListener2 {

    void updatePeripheralVitalData(String peripheralVital);

    void cancelPeripheralVital();
}
