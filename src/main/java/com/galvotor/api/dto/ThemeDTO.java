/*
 * A theme's settings: the icon and header colors, each held in its own nested object.
 */
package com.galvotor.api.dto;

public class ThemeDTO {
    public ThemeSettingsDTO settings;

    public static class ThemeSettingsDTO {
        public ColorDTO icons;
        public ColorDTO header;
    }

    public static class ColorDTO {
        /** "#RRGGBB". */
        public String color;
    }
}
