package cz.pelvalin.cra.core.models.messengers;

/**
 * Carries a search query (or, for episodes, the series product id) together with a paging offset;
 * neither value is checked here.
 */
public class SearchMessenger {

    private String query;

    private int offset;

    public SearchMessenger(String query, int offset) {
        this.query = query;
        this.offset = offset;
    }

    public String getQuery() {
        return query;
    }

    public int getOffset() {
        return offset;
    }
}
