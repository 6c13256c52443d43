/*
 * Exercises the wallet screen and the add money, add card, withdraw and transfer screens it opens,
 * checking the server's Driver record after each step. Each test signs in, sets a starting balance
 * with giveBalance where it needs one, opens the wallet with host.launch and waits for the balance
 * text. Child screens are started through host.follow, and their results are handed back to the
 * wallet or add-money screen by hand with receiveResult, after which the receiving screen reloads.
 * Success is recognised by the dialog holding btnDone, and bad input by the screen staying open
 * while the balance stays unchanged.
 */
package com.telteren.bookingnormal.sidemenu;

import static com.telteren.bookingnormal.sidemenu.SideMenu.click;
import static com.telteren.bookingnormal.sidemenu.SideMenu.text;
import static com.telteren.bookingnormal.sidemenu.SideMenu.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.AddCardActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.AddMoneyActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TransferMoneyActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.WalletActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.WithdrawMoneyActivity;
import com.stripe.android.Stripe;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** Wallet jobs: balance and transactions, add money with a saved card, add a card, withdraw, transfer. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private AppHost host;
    private MainActivity main;
    private State.Driver driver;

    @Before
    public void signIn() throws Exception {
        host = new AppHost();
        main = SideMenu.signIn(host);
        driver = SideMenu.driver(host);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Launched directly rather than through the drawer; the balance text is the sign the server
     * answer has arrived.
     */
    private WalletActivity wallet() throws Exception {
        WalletActivity wallet = host.launch(WalletActivity.class, new Intent(main, WalletActivity.class));
        host.waitFor(() -> text(wallet, R.id.tvWalletBalance).length() > 0);
        return wallet;
    }

    @Test
    public void walletShowsBalanceAndTransactions() throws Exception {
        // The credit of 25 shows as a successful "Balance from the operator" transaction.
        host.server.giveBalance(driver.id, 25);
        WalletActivity wallet = wallet();
        assertTrue(text(wallet, R.id.tvWalletBalance).contains("25"));
        assertTrue(AppHost.visibleTexts(wallet).contains("Balance from the operator"));
        assertTrue(AppHost.visibleTexts(wallet).contains(wallet.getString(R.string.successful)));
        // a cash top-up (the screen's default) waits for the operator: listed as pending, the balance unchanged
        click(host, wallet, "Add Money");
        Activity add = host.follow(wallet);
        type(add, R.id.etAmount, "35");
        click(host, add, R.id.btnSubmit);
        // The success dialog is found by its done button, then its message names a requested cash
        // top-up.
        host.waitFor(() -> SideMenu.dialogWith(R.id.btnDone) != null);
        android.app.Dialog done = SideMenu.dialogWith(R.id.btnDone);
        assertEquals(add.getString(R.string.cash_topup_requested), ((android.widget.TextView) done.findViewById(R.id.tvPaymentSuccess)).getText().toString());
        done.findViewById(R.id.btnDone).performClick();
        assertTrue(add.isFinishing());
        // Robolectric does not route results, so RESULT_OK is delivered to the wallet by hand,
        // which reloads its list.
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        host.waitFor(() -> AppHost.visibleTexts(wallet).contains(wallet.getString(R.string.by_cash)));
        assertTrue(AppHost.visibleTexts(wallet).contains(wallet.getString(R.string.pending)));
        // The pending cash request of 35 leaves both the shown and the stored balance at 25.
        assertTrue(text(wallet, R.id.tvWalletBalance).contains("25"));
        assertEquals(25.0, driver.wallet, 0.001);
    }

    @Test
    public void addMoneyChargesASavedCardAndRefreshesTheWallet() throws Exception {
        WalletActivity wallet = wallet();
        click(host, wallet, "Add Money");
        Activity add = host.follow(wallet);
        assertEquals(AddMoneyActivity.class, add.getClass());
        // a card first: the billing service gives this card a token
        click(host, add, "Add Card");
        Activity card = host.follow(add);
        assertEquals(AddCardActivity.class, card.getClass());
        type(card, R.id.etCardNumber, "4242424242424242");
        type(card, R.id.etCardHolder, "Sam Driver");
        type(card, R.id.etExpiryMonth, "12");
        type(card, R.id.etExpiryYear, "2031");
        type(card, R.id.etCVV, "123");
        // Queues the token the next card save receives; without it the card is declined, as the
        // next test shows.
        Stripe.issueNextToken("tok_visa");
        click(host, card, R.id.btnSave);
        host.waitFor(card::isFinishing);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The saved card shows masked with only its last four digits, and its expiry as
        // month/year.
        host.waitFor(() -> AppHost.visibleTexts(add).contains("**** **** ****4242"));
        assertTrue(AppHost.visibleTexts(add).contains("12/2031"));
        // pick the card and an amount, then top up
        android.support.v7.widget.RecyclerView cards = add.findViewById(R.id.recycler);
        cards.getChildAt(0).findViewById(R.id.linCard).performClick();
        // "abc" is refused; tapping the "$50" amount then sets a valid amount and the second
        // submit charges the selected card.
        type(add, R.id.etAmount, "abc");
        click(host, add, R.id.btnSubmit);
        click(host, add, "$50");
        click(host, add, R.id.btnSubmit);
        host.waitFor(() -> SideMenu.dialogWith(R.id.btnDone) != null);
        assertEquals(50.0, driver.wallet, 0.001);
        SideMenu.dialogWith(R.id.btnDone).findViewById(R.id.btnDone).performClick();
        assertTrue(add.isFinishing());
        // The result from the add-money screen is handed to the wallet, which then lists a by-card
        // entry.
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        host.waitFor(() -> AppHost.visibleTexts(wallet).contains(wallet.getString(R.string.by_card)));
    }

    @Test
    public void aCardTheBillingServiceDeclinesIsNotSaved() throws Exception {
        AddCardActivity card = host.launch(AddCardActivity.class, new Intent(main, AddCardActivity.class));
        type(card, R.id.etCardNumber, "4242424242424242");
        type(card, R.id.etCardHolder, "Sam Driver");
        type(card, R.id.etExpiryMonth, "12");
        type(card, R.id.etExpiryYear, "2031");
        type(card, R.id.etCVV, "123");
        // No token was queued, so the save fails: after one second the screen is still open and no
        // card is stored on the server.
        click(host, card, R.id.btnSave);
        host.advance(1000);
        assertFalse(card.isFinishing());
        assertTrue(driver.cards.isEmpty());
    }

    @Test
    public void withdrawSendsTheAmountAndRefusesMoreThanTheBalance() throws Exception {
        host.server.giveBalance(driver.id, 40);
        WalletActivity wallet = wallet();
        click(host, wallet, "Withdraw Money");
        Activity withdraw = host.follow(wallet);
        assertEquals(WithdrawMoneyActivity.class, withdraw.getClass());
        // "abc" is refused, and 60 exceeds the balance of 40, so after 500 ms the balance is still
        // 40.
        type(withdraw, R.id.etAmount, "abc");
        click(host, withdraw, R.id.btnSubmit);
        type(withdraw, R.id.etAmount, "60");
        click(host, withdraw, R.id.btnSubmit);
        host.advance(500);
        assertEquals(40.0, driver.wallet, 0.001);
        type(withdraw, R.id.etAmount, "15");
        // 15 is accepted: 40 − 15 = 25 leaves the balance at once, and the transaction at the
        // front of the list has status "P".
        click(host, withdraw, R.id.btnSubmit);
        host.waitFor(() -> SideMenu.dialogWith(R.id.btnDone) != null);
        assertEquals(25.0, driver.wallet, 0.001);
        assertEquals("P", driver.transactions.get(0).status);
    }

    @Test
    public void withdrawBelowTheMinimumBalanceStaysOnTheWallet() throws Exception {
        // A balance of 5 is below the minimum, so tapping withdraw must not start the withdraw
        // screen.
        host.server.giveBalance(driver.id, 5);
        WalletActivity wallet = wallet();
        click(host, wallet, "Withdraw Money");
        // Drains every recorded start until none remain, failing if any of them is
        // WithdrawMoneyActivity.
        for (Intent started; (started = shadowOf(wallet).getNextStartedActivity()) != null; )
            assertFalse(WithdrawMoneyActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void transferMovesMoneyToAnotherDriver() throws Exception {
        // The recipient is inserted directly into server state with the same dial code, so the
        // form finds them by the phone number alone.
        State.Driver other = new State.Driver();
        other.id = "900";
        other.firstName = "Omar";
        other.dialCode = host.dialCode;
        other.phone = "50999999";
        host.server.state().drivers.put(other.id, other);
        host.server.giveBalance(driver.id, 30);
        WalletActivity wallet = wallet();
        click(host, wallet, "Transfer Money");
        Activity transfer = host.follow(wallet);
        assertEquals(TransferMoneyActivity.class, transfer.getClass());
        type(transfer, R.id.etPhoneNo, "50999999");
        // "." alone is not an amount, so the form stays open.
        type(transfer, R.id.etAmount, ".");
        click(host, transfer, R.id.btnSubmit);
        assertFalse(transfer.isFinishing());
        type(transfer, R.id.etAmount, "12");
        click(host, transfer, R.id.btnSubmit);
        host.waitFor(transfer::isFinishing);
        // The sender goes from 30 to 30 − 12 = 18, and the recipient's wallet reads 12.
        assertEquals(18.0, driver.wallet, 0.001);
        assertEquals(12.0, other.wallet, 0.001);
    }
}
