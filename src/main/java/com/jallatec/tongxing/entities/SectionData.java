/*
 * Represents one row of a sectioned list: either a header with a flag, an index and a title, or an
 * item wrapping a value of type T. The constructor used decides which fields are filled; the item
 * constructor leaves isHeader false, headerIndex 0 and header null.
 */
package com.jallatec.tongxing.entities;

public class SectionData<T> {
    private boolean isHeader;
    private int headerIndex;
    private T t;
    private String header;

    public SectionData(boolean isHeader, int headerIndex,String header) {
        this.isHeader = isHeader;
        this.headerIndex = headerIndex;
        this.header = header;
    }

    public SectionData(T t) {
        this.t = t;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public int getHeaderIndex() {
        return headerIndex;
    }

    public void setHeaderIndex(int headerIndex) {
        this.headerIndex = headerIndex;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Overloads setHeader(boolean): passing text sets the title, while passing a boolean sets the
     * header flag.
     */
    public void setHeader(String header) {
        this.header = header;
    }
}
