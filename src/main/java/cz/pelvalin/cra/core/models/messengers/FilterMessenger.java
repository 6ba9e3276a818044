/*
 * Carries a filter, held as a JSON string, together with an integer offset; both values are
 * mutable and nothing here checks or parses them.
 */
package cz.pelvalin.cra.core.models.messengers;

public class FilterMessenger {

    private String filterJson;

    private int offset;

    public FilterMessenger(String filterJson, int offset) {
        this.filterJson = filterJson;
        this.offset = offset;
    }

    public String getFilterJson() {
        return filterJson;
    }

    public int getOffset() {
        return offset;
    }

    public void setFilterJson(String filterJson) {
        this.filterJson = filterJson;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
