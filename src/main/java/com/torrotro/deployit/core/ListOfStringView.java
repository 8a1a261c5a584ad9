/*
 * A string view over a new ArrayList of StringValue, keeping order and duplicates.
 */
package com.torrotro.deployit.core;

import java.util.ArrayList;
import java.util.List;

public class ListOfStringView extends AbstractStringView<List<StringValue>> {

    public ListOfStringView() {
        super(new ArrayList<>());
    }
}
