package com.quanenor.tma.catalog;

import java.util.ArrayList;

/**
 * The catalog of corporates the user may choose from.
 */
public class CatalogData {
    /**
     * Starts empty, so callers can add to it without a null check.
     */
    public ArrayList<CatalogItem> corporates = new ArrayList<>();
}
