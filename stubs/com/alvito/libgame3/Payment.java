/*
 * Stand-in for the payment page of a sign-in and billing SDK that can't be had (see Game3);
 * the stand-in never opens it.
 */
package com.alvito.libgame3;

import android.app.Activity;

public class Payment extends Activity
{
}
