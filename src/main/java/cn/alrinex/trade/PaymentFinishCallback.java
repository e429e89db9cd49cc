/*
 * Completion callback given to the payment started in ExchangeHandler.onError; onFinish does
 * nothing.
 */
package cn.alrinex.trade;

import com.alvito.libgame3.PaymentCallback;

final class PaymentFinishCallback implements PaymentCallback
{
    final ExchangeHandler parent;

    PaymentFinishCallback(ExchangeHandler parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onFinish()
    {
    }
}
