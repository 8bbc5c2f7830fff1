/*
 * Reuses the exhibitor list with getSponsor() returning 1, SponsorOptions for sorting and its own
 * screen name.
 */
package com.galvotor.fragments;

import com.galvotor.options.Options;
import com.galvotor.options.SponsorOptions;

/**
 * The conference's sponsors, in sponsorship order by default.
 */
public class SponsorListFragment extends ExhibitorListFragment {
    @Override
    public int getSponsor() {
        return 1;
    }

    @Override
    public Options initOptions() {
        return new SponsorOptions(getConfig());
    }

    /**
     * Letter headers go with the sort by name, second after the sponsorship order.
     */
    @Override
    public boolean canShowSectionHeaders() {
        return getOptions().getSortIndex() == 1;
    }

    @Override
    public String getScreenName() {
        return "/exhibitor/sponsor";
    }
}
