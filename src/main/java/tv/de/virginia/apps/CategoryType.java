/*
 * Lists the three content kinds: vod, live and series.
 */
package tv.de.virginia.apps;

public enum CategoryType {
    vod, live, series
}
