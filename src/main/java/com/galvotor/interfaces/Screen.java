/*
 * Gives the name under which a screen is tracked, such as "/user/member/42".
 */
package com.galvotor.interfaces;

/**
 * A screen that is tracked under its own name.
 */
public interface Screen {
    String getScreenName();
}
