package co.valmera.app.data.model.dynamiccards.cards;

/**
 * One card of a cards list: its type, the query and cache key that fetch its content, and its state. A card is
 * loading until its content (data) or an error arrives; its content is fetched when it is first shown.
 * Java, as callers read its members both as properties and as getters.
 */
public class DynamicCardsModel {

    /** The card's type; name is a CardType2 type. */
    public static class Type {
        private String name;

        public Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private Type type;
    private String query;
    private String cacheKey;
    private DynamicCardData data;
    /**
     * A new card starts as loading, so it shows its loading state until setLoading(false) is
     * called.
     */
    private boolean isLoading = true;
    private boolean hasError;
    /**
     * Stays 0 if setNewPosition is never called.
     */
    private int newPosition;

    public Type getType() {
        return type;
    }

    public String getQuery() {
        return query;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public DynamicCardData getData() {
        return data;
    }

    /** The card's content; a card whose content arrived (on a retry, say) no longer has an error. */
    public void setData(DynamicCardData data) {
        this.data = data;
        // Only the error is cleared here; isLoading keeps its value until setLoading is called.
        hasError = false;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Named getHasError rather than isHasError, so Kotlin callers read it as the property
     * hasError.
     */
    public boolean getHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public int getNewPosition() {
        return newPosition;
    }

    public void setNewPosition(int newPosition) {
        this.newPosition = newPosition;
    }
}
