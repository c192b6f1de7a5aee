/*
 * Adds nothing to the videolib media activity; HomeActivity maps codes 1001 and 1003 here.
 */
package com.velsavex.viv;

public class VivMediaActivity extends com.velsavex.videolib.VivMediaActivity {
}
