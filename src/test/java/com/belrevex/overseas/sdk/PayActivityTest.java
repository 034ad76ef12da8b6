/*
 * Drives PayActivity in its wallet and cash-card models through several flows: the channel list
 * loaded from the server, Google and PayPal purchases, the MOL pay page, the cash card through
 * AgentActivity, and closing the screen. Before each test, placeOrder empties the channel lists,
 * resets PayPal and fills the single OrderInfo with a 499 USD order. open builds the screen and
 * waits for the expected number of rows. choose clicks a channel by its shown name, and pay
 * presses the pay button. Results reach payResults through PayActivity's static callback.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.belrevex.SdkTestBase;
import com.belrevex.overseas.sdk.activity.AgentActivity;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.pay.R;
import com.belrevex.server.SdkServerStandIn;
import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.createorder.OrderIntent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The payment screen, PayPal and the other channels, from PayActivity. */
public class PayActivityTest extends SdkTestBase {
    private ActivityController<PayActivity> controller;

    @Before
    public void placeOrder() {
        // Emptied so that each screen asks the server for its channels again instead of reusing a
        // list set by an earlier test.
        PayChannelModel.setSupporterWallet(new ArrayList<>());
        PayChannelModel.setSupporterCodePay(new ArrayList<>());
        PayPalCheckout.reset();
        OrderInfo order = OrderInfo.getInstance();
        order.setItemId("gem_100");
        order.setItemName("100 gems");
        // The amount is in cents: 499 is shown as USD4.99 and sent to PayPal as 4.99.
        order.setItemAmount(499);
        order.setCurrencyCode("USD");
        order.setExtInfo("role-7");
        // Every outcome, a success or a failure text, is added to payResults through this
        // callback.
        PayActivity.payCallback = payCallback;
    }

    private PayActivity open(String model, int channels) throws Exception {
        Intent intent = new Intent().putExtra("payActivityModel", model);
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = controller.get();
        RecyclerView list = pay.findViewById(R.id.hl_rv_payTypes);
        // The channel list fills after setup, so the row count is waited for. The short idle then
        // lets the RecyclerView lay out its rows, which choose walks.
        waitFor(() -> list.getAdapter().getItemCount() == channels);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return pay;
    }

    private static void choose(PayActivity pay, PayChannelModel.PayChannel channel) {
        RecyclerView list = pay.findViewById(R.id.hl_rv_payTypes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Rows are matched on the shown name equal to the enum constant's name, e.g. GOOGLE.
            if (((TextView) item.findViewById(R.id.hl_tv_payTypeName)).getText().toString().equals(channel.name())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The row at the same position is read after the idle, so the click has taken
                // effect.
                assertTrue(list.getChildAt(i).isSelected());
                return;
            }
        }
        // Reached only when no row shows that channel.
        throw new AssertionError(channel + " is not listed");
    }

    private static void pay(PayActivity pay) {
        pay.findViewById(R.id.hl_btn_doPay).performClick();
    }

    private SdkServerStandIn.Order onlyOrder() {
        // Fails unless exactly one order reached the server.
        assertEquals(1, server.orders.size());
        return server.orders.values().iterator().next();
    }

    @Test
    public void walletListsTheServersChannelsAndAsksForOne() throws Exception {
        // The wallet model lists four channels and shows the goods message.
        PayActivity pay = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.hl_pay_include_goods_msg).getVisibility());
        assertEquals("USD4.99", ((TextView) pay.findViewById(R.id.hl_tv_amount)).getText().toString());
        assertEquals("100 gems", ((TextView) pay.findViewById(R.id.hl_tv_itemName)).getText().toString());
        pay(pay);
        // Paying with no channel chosen only shows this toast and places no order.
        assertEquals(pay.getString(R.string.hl_pay_center_choose_paychannel), ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());

        // a recreated screen keeps its list, without asking the server again
        server.stop();
        // With the server stopped and the stored list emptied, the four rows after recreate can
        // only come from the screen itself.
        PayChannelModel.setSupporterWallet(new ArrayList<>());
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.hl_rv_payTypes);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void googlePurchaseFinishesTheScreen() throws Exception {
        // the game queries the products through a GooglePayImp of its own
        GooglePayTest.openGooglePlay(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>());
        PayActivity pay = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        choose(pay, PayChannelModel.PayChannel.GOOGLE);
        BillingClient.payNextPurchase();
        pay(pay);
        waitFor(() -> payResults.contains("success"));
        assertTrue(pay.isFinishing());
        // A successful purchase finishes the screen with result code 1001.
        assertEquals(1001, shadowOf(pay).getResultCode());
        assertTrue(onlyOrder().paid);
    }

    @Test
    public void payPalApprovalIsConfirmedAndCancelFails() throws Exception {
        PayActivity pay = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        choose(pay, PayChannelModel.PayChannel.PAYPAL);
        // approveNext makes the next checkout approve for payer-1; the approved order is then
        // captured and confirmed on the server.
        PayPalCheckout.approveNext("payer-1");
        pay(pay);
        waitFor(() -> payResults.contains("success"));
        assertEquals(1001, shadowOf(pay).getResultCode());
        SdkServerStandIn.Order order = onlyOrder();
        assertTrue(order.paid);
        assertEquals("4.99", PayPalCheckout.getLastOrder().getPurchaseUnits().get(0).getAmount().getValue());
        // PayPal's reference id is the server's order id, which ties the capture to that order.
        assertEquals(order.orderId, PayPalCheckout.getLastOrder().getPurchaseUnits().get(0).getReferenceId());
        assertEquals(OrderIntent.CAPTURE, PayPalCheckout.getLastOrder().getIntent());

        // without the sandbox setting PayPal is still set up (live), and the cancel is reported
        BuildPackageInfo.getInstance().getExtendInfo().remove("paypalTest");
        PayPalCheckout.reset();
        // reset cleared the approval, so this checkout is cancelled. The cancel reaches payResults
        // as "Order cancelled" and the screen stays open.
        PayActivity cancelled = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        choose(cancelled, PayChannelModel.PayChannel.PAYPAL);
        pay(cancelled);
        waitFor(() -> payResults.size() == 2);
        assertEquals("Order cancelled", payResults.get(1));
        assertTrue(!cancelled.isFinishing());
    }

    @Test
    public void molWalletOpensItsPayPage() throws Exception {
        PayActivity pay = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        choose(pay, PayChannelModel.PayChannel.MOL);
        pay(pay);
        waitFor(() -> payResults.contains("success"));
        // MOL opens an ACTION_VIEW to the /pay/mol page with the order id as a query parameter,
        // and the server records the order as WALLET.
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("/pay/mol", page.getData().getPath());
        assertEquals(onlyOrder().orderId, page.getData().getQueryParameter("orderId"));
        assertEquals("WALLET", onlyOrder().payType);
    }

    @Test
    public void cashCardGoesThroughTheAgent() throws Exception {
        // a screen started with no extras lists the cash-card channels
        RecyclerView plain = Robolectric.buildActivity(PayActivity.class).setup().get().findViewById(R.id.hl_rv_payTypes);
        waitFor(() -> plain.getAdapter().getItemCount() == 3);
        // The cash-card model lists three channels and hides the goods message.
        PayActivity pay = open(PayActivity.PAYACTIVITY_MODEL_CASHCARD, 3);
        assertEquals(View.GONE, pay.findViewById(R.id.hl_pay_include_goods_msg).getVisibility());
        choose(pay, PayChannelModel.PayChannel.BLUEPAY);
        pay(pay);
        // BluePay starts AgentActivity for a result. The test runs the agent with that intent and
        // hands its result code back to PayActivity, which then finishes with the same code.
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class, started).setup().get();
        waitFor(agent::isFinishing);
        assertEquals(1001, shadowOf(agent).getResultCode());
        assertEquals("CASHCARD", onlyOrder().payType);
        assertEquals("bluepay", onlyOrder().channel);
        shadowOf(pay).receiveResult(started, shadowOf(agent).getResultCode(), null);
        assertTrue(pay.isFinishing());
        assertEquals(1001, shadowOf(pay).getResultCode());
    }

    @Test
    public void closeAndBackReportFailure() throws Exception {
        PayActivity pay = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        // Close and Back both finish the screen and report a failure text, in the order they
        // happened.
        pay.findViewById(R.id.hl_btn_close).performClick();
        assertTrue(pay.isFinishing());
        PayActivity back = open(PayActivity.PAYACTIVITY_MODEL_WALLET, 4);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(List.of("onKeyDown KEYCODE_CLOSE", "onKeyDown KEYCODE_BACK"), payResults);
    }
}
