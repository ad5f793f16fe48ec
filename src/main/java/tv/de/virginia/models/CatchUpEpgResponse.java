package tv.de.virginia.models;

import java.util.List;

/**
 * The Xtream EPG answer: {"epg_listings": [...]}.
 */
public class CatchUpEpgResponse {
    List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
