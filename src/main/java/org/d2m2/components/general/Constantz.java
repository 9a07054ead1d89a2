/*
 * Holds shared, reassignable static settings: ColorComboBox sizes its text field by
 * TEXT_FIELD_COLUMNS and picks ENABLED_COLOR or DISABLED_COLOR by editability, while
 * ColorComboBoxDialog applies FONT to all its components.
 */
package org.d2m2.components.general;

import java.awt.Color;
import java.awt.Font;

/**
 * This is constants class
 * 
 */
public class Constantz {

    // Public static constants
    public static int TEXT_FIELD_COLUMNS = 8;    
    public static Font FONT = new Font("Courier", Font.PLAIN, 12);
    public static Color ENABLED_COLOR = new Color(255,255,255);
    public static Color DISABLED_COLOR = new Color(236, 236, 236);
    public static Color BACKGROUND_COLOR = new Color(214,217,223);
    public static Color GRID_COLOR = new Color(236,236,236);
    
}
