/*
 * Stand-in for the sign-in page of a sign-in and billing SDK that can't be had (see Game3);
 * the stand-in never opens it.
 */
package com.alvito.libgame3;

import android.app.Activity;

public class Login extends Activity
{
}
