/*
 * Hands a Material alert dialog theme, which exists only from API 21, to the protected constructor
 * of DialogAds.
 */
package com.app.dev.team.EasyTouch.dialog;

import android.app.Activity;

/**
 * DialogAds in a Material dialog theme, for API 21 and up.
 */
public class DialogAds_v21 extends DialogAds {

    public DialogAds_v21(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
    }
}
