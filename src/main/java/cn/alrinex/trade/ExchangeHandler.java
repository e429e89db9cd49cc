/*
 * Callback for a currency exchange through the Game3 library. It keeps the product id, item code
 * and extra string needed to open a payment. On error it reads the balance, shows a toast with
 * that balance and the error code, starts a Game3.Payment with the same product details and a
 * PaymentFinishCallback, and logs the code and message. On success it only shows a toast.
 */
package cn.alrinex.trade;

import android.util.Log;
import android.widget.Toast;

import cn.alrinex.pgup.client.PGUPMidlet;

import com.alvito.libgame3.ExchangeCallback;
import com.alvito.libgame3.Game3;

final class ExchangeHandler implements ExchangeCallback
{
    final GuildPanel outer;

    private final int productId;
    private final String itemCode;
    private final String extra;

    ExchangeHandler(GuildPanel outer, int productId, String itemCode, String extra)
    {
        this.outer = outer;
        this.productId = productId;
        this.itemCode = itemCode;
        this.extra = extra;
    }

    @Override
    public final void onError(int errorCode, String message)
    {
        // The second argument to GetBalance is passed as true; its meaning lies in the library.
        int balance = Game3.GetBalance(Game3.id, true);
        Toast.makeText(PGUPMidlet.getInstance(), "You just have " + balance + ". Not enough ssroll. [" + errorCode + "]",
                Toast.LENGTH_SHORT).show();
        // The payment reuses the three values stored at construction.
        Game3.Payment(PGUPMidlet.getInstance(), productId, itemCode, extra,
                new PaymentFinishCallback(this));
        Log.e("", errorCode + "::::" + message);
    }

    @Override
    public final void onSuccess(String orderId, String serverResponse, int amount, String currency)
    {
        Toast.makeText(PGUPMidlet.getInstance(), "exchange success!",
                Toast.LENGTH_SHORT).show();
    }
}
