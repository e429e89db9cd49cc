/*
 * Is called, with no result data, when a payment flow finishes.
 */
package com.alvito.libgame3;

public interface PaymentCallback
{
	void onFinish();
}
