/*
 * Declares a List whose implementers also store a second-type value at an index.
 */
package com.prinevio.test;

import java.util.List;

public interface TestInterface<E,P>  extends List<E> {
    void setTestInterface(int i,P e);
}
