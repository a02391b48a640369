/*
 * Placeholder parser whose parser method returns null for any input.
 */
package com.prinevio.framework.v2.parser;

public class InboxParser {
    public Object parser(String result){
        return null;
    }
}
