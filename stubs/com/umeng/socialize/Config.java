// Stand-in for Umeng Share (not served by any registry): share settings (the progress dialog a share would show).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
