/*
 * Result of an onboarding lookup: contact details, an active flag and whether an account was
 * found.
 */
package com.galvotor.api.dto;

public class OnboardingUserDTO {
    public String email;
    public String phone;
    public boolean active;
    public boolean accountFound;
}
