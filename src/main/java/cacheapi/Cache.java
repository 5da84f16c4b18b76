package cacheapi;

public interface Cache {
    /**
     * The only operation; each implementation defines what it clears.
     */
    void clear();
}
