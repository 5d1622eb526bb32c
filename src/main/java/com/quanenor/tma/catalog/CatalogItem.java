package com.quanenor.tma.catalog;

/**
 * One corporate of the catalog; its row shows the name.
 */
public class CatalogItem {
    public String id;
    public String name;

    public CatalogItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The name alone is the row's text, since list adapters show toString.
     */
    @Override
    public String toString() {
        return name;
    }
}
