/*
 * Shows a lead as a user section with its own section type and screen name.
 */
package com.galvotor.fragments.ui_sections;

/**
 * A lead of the current exhibitor: the user the exhibitor met.
 */
public class LeadSectionFragment extends UserSectionFragment {
    @Override
    public String getSectionType() {
        return "UiSections::Lead";
    }

    @Override
    public String getScreenName() {
        return "/lead/member/" + getZId();
    }
}
