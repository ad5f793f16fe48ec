package tv.de.virginia.apps;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the adult categories, which open only after the parental PIN. Filled at each login.
 */
public class Constants {
    public static List<String> xxx_categories = new ArrayList<>();
    public static List<String> xxx_vod_categories = new ArrayList<>();
}
