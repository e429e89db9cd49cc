/*
 * Declares the two outcomes of an exchange: an error, or order details.
 */
package com.alvito.libgame3;

public interface ExchangeCallback
{
	void onError(int code, String message);

	void onSuccess(String orderId, String response, int amount, String currency);
}
