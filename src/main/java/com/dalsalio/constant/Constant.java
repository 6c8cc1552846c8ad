/*
 * Both lists come from Collections.emptyList(), which is immutable, so adding an index at run time
 * throws UnsupportedOperationException.
 */
package com.dalsalio.constant;

import java.util.Collections;
import java.util.List;

public class Constant {
    /**
     * DatabaseHelper's INDEX_ numbers of the columns stored encrypted. The shipped database is
     * plain text, so both lists are empty.
     */
    public static final List<Integer> LIST_PHRASE_FIELD_ENCRYPT = Collections.emptyList();
    public static final List<Integer> LIST_CATEGORY_FIELD_ENCRYPT = Collections.emptyList();
}
