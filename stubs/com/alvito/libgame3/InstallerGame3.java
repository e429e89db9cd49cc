/*
 * Stand-in for the installer of the SDK's app of a sign-in and billing SDK that can't be had (see Game3);
 * the stand-in never opens it.
 */
package com.alvito.libgame3;

import android.app.Activity;

public class InstallerGame3 extends Activity
{
}
