/*
 * Both getters return the activity itself, so an inner class can reach it without a qualified
 * this.
 */
package com.bravaren.template;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the template's screens; gives the screen itself as activity and as context, e.g. to
 * dialogs built in listeners.
 */
public class BaseActivity extends Activity {

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
