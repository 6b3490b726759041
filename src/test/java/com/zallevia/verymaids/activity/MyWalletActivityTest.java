/*
 * Robolectric tests that drive MyWalletActivity through its modes, chosen by the integer extra
 * under MyWalletActivity.KEY: wallet overview, money details, recharge, withdrawal, adding,
 * confirming and unbinding a bank card, phone check and pay password. Each test starts a stub
 * server and signs in, changes the signed-in user's JSON before opening a screen, and reads it
 * back afterwards to see what the server recorded. Several tests chain screens by starting the
 * next activity from the intent the previous one launched, so the extras passed between modes are
 * checked along the way.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	/**
	 * A new stub backend for each test; its state() holds the collections the tests inspect, such
	 * as prepaid orders and the SMS codes it sent.
	 */
	private StubServer server;
	/**
	 * The signed-in user's record as the server holds it. Changes made here before a screen opens
	 * appear in the server's answers. Afterwards, money, paypasswd and card show what the screen's
	 * requests changed.
	 */
	private JsonObject user;

	@Before
	public void signIn() {
		server = TestServer.start();
		user = TestServer.signIn(server);
	}

	/**
	 * Builds the intent for one wallet mode. The overview itself is opened with no KEY extra, as
	 * in the first two tests.
	 */
	private static Intent wallet(int key) {
		return new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class).putExtra(MyWalletActivity.KEY, key);
	}

	/**
	 * Binds a card on the server whose account ends in 3445, which is why the card screens show
	 * "**** **** **** 3445".
	 */
	private void bindCard() {
		JsonObject card = new JsonObject();
		card.addProperty("realname", "王秀兰");
		card.addProperty("account", "6222020200112233445");
		card.addProperty("bank", "中国工商银行");
		user.add("card", card);
	}

	@Test
	public void walletShowsBalanceAndStoresBankLockMoney() {
		bindCard();
		MyWalletActivity wallet = start(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
		// The balance comes from a network request, so the test waits for the field to fill before
		// reading it.
		idleUntil(() -> text(wallet, R.id.tv_my_wallet_had_money).length() > 0);
		assertEquals("200.00", text(wallet, R.id.tv_my_wallet_had_money));
		// Loading the wallet also stores the card's bank and the locked money in VmaApp.
		assertEquals("中国工商银行", VmaApp.getInstance().getBank());
		assertEquals("50.00", VmaApp.getInstance().getLockMoney());
		assertNull("a set pay password leads nowhere else", nextStarted(wallet));

		// with a card bound, the title's withdraw goes straight to the withdrawal
		click(wallet, R.id.title_start_save);
		assertEquals(MyWalletActivity.KEY_EXTRACT, nextStarted(wallet).getIntExtra(MyWalletActivity.KEY, 0));
	}

	@Test
	public void walletWithoutPayPasswordAsksToCheckThePhone() {
		// "0" marks the pay password as unset, so the wallet sends the user on to the phone check
		// as soon as it loads.
		user.addProperty("paypasswd", "0");
		MyWalletActivity wallet = start(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
		idleUntil(() -> text(wallet, R.id.tv_my_wallet_had_money).length() > 0);
		assertEquals(MyWalletActivity.KEY_CARD_PHONE, nextStarted(wallet).getIntExtra(MyWalletActivity.KEY, 0));

		// no card: withdraw offers to bind one first
		click(wallet, R.id.title_start_save);
		// With no card bound, the withdraw tap shows a dialog instead of starting a screen; its
		// yes button leads to adding a card.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_extract_yes).performClick();
		assertEquals(MyWalletActivity.KEY_CARD_ADD_CARD, nextStarted(wallet).getIntExtra(MyWalletActivity.KEY, 0));
	}

	@Test
	public void moneyDetailsListNewestFirst() {
		MyWalletActivity list = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_LIST));
		ListView lv = (ListView) list.findViewById(R.id.wiget_lv);
		// The rows load asynchronously, so the adapter count is polled until both server entries
		// are in.
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		// A ListView builds no child rows until it is measured and laid out, so without these
		// calls getChildAt(0) would be null.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		TextView first = (TextView) lv.getChildAt(0).findViewById(R.id.tv_item_mywallet_list_des);
		TextView money = (TextView) lv.getChildAt(0).findViewById(R.id.tv_item_mywallet_list_money);
		assertEquals("抢单押金", first.getText().toString());
		assertEquals("-30.00元", money.getText().toString());
	}

	@Test
	public void rechargeByAlipayEndsUnpaid() {
		MyWalletActivity charge = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_CHARGE));
		click(charge, R.id.btn_my_wallet_charge_confrim);
		// An empty amount is refused locally before any order reaches the server.
		assertEquals("请输入金额", toast());

		type(charge, R.id.et_my_wallet_charge, "100");
		click(charge, R.id.btn_my_wallet_charge_confrim);
		// The Alipay flow ends with the 支付失败 toast, and by then the prepaid order is on the
		// server.
		idleUntil(() -> "支付失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// The order stays unpaid and the balance stays 200.00, since nothing was credited.
		JsonObject order = server.state().getAsJsonArray("prepaid").get(0).getAsJsonObject();
		assertEquals("alipay", order.get("paytype").getAsString());
		assertEquals("100", order.get("money").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
		assertEquals("200.00", user.get("money").getAsString());
	}

	@Test
	public void rechargeByWeChatEndsUnpaid() throws InterruptedException {
		MyWalletActivity charge = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_CHARGE));
		// Picking WeChat Pay first changes the paytype sent with the order from alipay to weixin.
		click(charge, R.id.ll_my_wallet_charge_wechat_pay);
		type(charge, R.id.et_my_wallet_charge, "50");
		click(charge, R.id.btn_my_wallet_charge_confrim);
		idleUntil(() -> server.state().getAsJsonArray("prepaid").size() == 1);
		JsonObject order = server.state().getAsJsonArray("prepaid").get(0).getAsJsonObject();
		assertEquals("weixin", order.get("paytype").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
		assertFalse(charge.isFinishing());
	}

	@Test
	public void withdrawToTheBoundCardWithinTheFreeBalance() {
		bindCard();
		CommonUtils.requestInfo(); // as sign-in does: the balance that the withdrawal counts from
		idleUntil(() -> "200.00".equals(VmaApp.getInstance().getMoney()));
		// Sets the locked part locally, so the free amount is 200.00 − 50.00 = 150.0.
		VmaApp.getInstance().setLockMoney("50.00");
		MyWalletActivity extract = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_EXTRACT));
		idleUntil(() -> text(extract, R.id.tv_my_wallet_card_bank2).length() > 0);
		assertEquals("**** **** **** 3445", text(extract, R.id.tv_my_wallet_card_num2));
		// The free amount is shown with one decimal, "150.0", unlike the two-decimal balance.
		assertEquals("150.0", text(extract, R.id.tv_my_wallet_extract_money));

		// 180 exceeds the 150.0 free amount, so a toast refuses it and the server balance stays
		// 200.00.
		type(extract, R.id.et_my_wallet_extract, "180");
		click(extract, R.id.btn_my_wallet_extract);
		assertEquals("可提现余额不足", toast());
		assertEquals("200.00", user.get("money").getAsString());

		// the button takes no second tap before the answer
		type(extract, R.id.et_my_wallet_extract, "50");
		click(extract, R.id.btn_my_wallet_extract);
		// The button is disabled right after the tap, while the request is still out.
		assertFalse(extract.findViewById(R.id.btn_my_wallet_extract).isEnabled());
		idleUntil(extract::isFinishing);
		assertEquals("提现申请已提交", toast());
		// 50 fits within 150.0, so the server lowers the balance from 200.00 to 150.00 and the
		// screen closes.
		assertEquals("150.00", user.get("money").getAsString());
	}

	@Test
	public void bindACardThatBankInfoNames() {
		VmaApp.getInstance().setRealName("王秀兰"); // as the wallet stores it
		MyWalletActivity add = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_CARD_ADD_CARD));
		click(add, R.id.btn_my_wallet_pay_pwd);
		// With no card number typed, the next button shows the toast_no_res message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_no_res), toast());

		type(add, R.id.et_my_wallet_add_card_num, "6222020200112233445");
		click(add, R.id.btn_my_wallet_pay_pwd);
		// The add-card step passes the bank found for the number, and the real name stored in
		// VmaApp, as extras to the card-info step.
		Intent next = nextStarted(add);
		assertEquals("中国工商银行", next.getStringExtra("bank"));
		assertEquals("王秀兰", next.getStringExtra("realname"));

		MyWalletActivity info = start(MyWalletActivity.class, next);
		click(info, R.id.btn_my_wallet_card_info);
		idleUntil(info::isFinishing);
		// Confirming binds the card on the server and also stores the bank in VmaApp.
		assertEquals("中国工商银行", user.getAsJsonObject("card").get("bank").getAsString());
		assertEquals("中国工商银行", VmaApp.getInstance().getBank());

		// After binding, the info step opens the card screen, which loads the bound card's bank
		// and masked number.
		MyWalletActivity card = start(MyWalletActivity.class, nextStarted(info));
		idleUntil(() -> card.findViewById(R.id.tv_my_wallet_card_num2) != null);
		assertEquals("中国工商银行", text(card, R.id.tv_my_wallet_card_bank2));
		assertEquals("**** **** **** 3445", text(card, R.id.tv_my_wallet_card_num2));
	}

	@Test
	public void bindACardWithTheBankPickedFromTheList() {
		// With an empty bank extra the bank must be picked from a list, as the toast below shows.
		Intent intent = wallet(MyWalletActivity.KEY_CARD_CARDINFO).putExtra("bank", "")
				.putExtra("bankCard", "9999990000111122").putExtra("realname", "王秀兰");
		MyWalletActivity info = start(MyWalletActivity.class, intent);
		click(info, R.id.tv_my_wallet_card_aggrement);
		Intent agreement = nextStarted(info);
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
		assertNotNull(agreement.getStringExtra("url"));

		click(info, R.id.btn_my_wallet_card_info);
		assertEquals("请选择开户银行", toast());

		click(info, R.id.ev_my_wallet_cardinfo_name);
		// Tapping the name field opens a dialog whose grid holds five banks.
		GridView banks = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_dialog_list_view);
		assertEquals(5, banks.getAdapter().getCount());
		// Picks position 3; the server then stores 中国建设银行 as the card's bank.
		banks.performItemClick(null, 3, 3);
		click(info, R.id.btn_my_wallet_card_info);
		idleUntil(info::isFinishing);
		assertEquals("中国建设银行", user.getAsJsonObject("card").get("bank").getAsString());
	}

	@Test
	public void unbindTheCard() {
		bindCard();
		VmaApp.getInstance().setBank("中国工商银行");
		MyWalletActivity unbind = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_CARD_UNBIND));
		idleUntil(() -> unbind.findViewById(R.id.tv_my_wallet_card_bank2) != null);
		// In this mode the title button unbinds. On success the server drops the card, VmaApp's
		// bank is cleared and the screen closes.
		click(unbind, R.id.title_start_save);
		idleUntil(unbind::isFinishing);
		assertFalse(user.has("card"));
		assertEquals("", VmaApp.getInstance().getBank());

		// a refused unbinding keeps the card and the screen
		VmaApp.getInstance().setBank("中国工商银行");
		// The server now has no card, so the screen shows the not-bound toast as soon as it opens.
		MyWalletActivity again = start(MyWalletActivity.class, wallet(MyWalletActivity.KEY_CARD_UNBIND));
		assertEquals("您还没有绑定银行卡", toast());
		click(again, R.id.title_start_save);
		assertEquals("您还没有绑定银行卡", toast());
		assertFalse(again.isFinishing());
		assertEquals("中国工商银行", VmaApp.getInstance().getBank());
	}

	@Test
	public void setThePayPasswordAfterAnSmsCode() {
		user.addProperty("paypasswd", "0");
		// Built with an ActivityController so the test can destroy this screen at the end and
		// check that its SMS observer is gone.
		ActivityController<MyWalletActivity> screen = Robolectric.buildActivity(MyWalletActivity.class, wallet(MyWalletActivity.KEY_CARD_PHONE)).setup();
		MyWalletActivity phone = screen.get();
		click(phone, R.id.btn_my_wallet_pay_pwd);
		assertEquals("验证码不能为空", toast());
		assertNull(nextStarted(phone));
		// Ten digits, one short of 11, so sending is refused with a format toast.
		type(phone, R.id.et_my_wallet_phone, "1380000000");
		click(phone, R.id.tv_my_wallet_send_vcode);
		assertEquals("手机号码格式不正确", toast());

		type(phone, R.id.et_my_wallet_phone, "13800000001");
		click(phone, R.id.tv_my_wallet_send_vcode);
		// The server records each sent code by phone number. The button then counts down, ending
		// in "s", and stays disabled.
		idleUntil(() -> server.state().getAsJsonObject("vcodes").has("13800000001"));
		idleUntil(() -> text(phone, R.id.tv_my_wallet_send_vcode).endsWith("s"));
		assertFalse(phone.findViewById(R.id.tv_my_wallet_send_vcode).isEnabled());
		// a code sent again after the wait is watched for once, and the watch ends with the screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Removing the first code lets the next wait detect the second send.
		server.state().getAsJsonObject("vcodes").remove("13800000001");
		click(phone, R.id.tv_my_wallet_send_vcode);
		idleUntil(() -> server.state().getAsJsonObject("vcodes").has("13800000001"));
		idleUntil(() -> text(phone, R.id.tv_my_wallet_send_vcode).endsWith("s"));
		// Two sends have been made, yet only one observer watches the SMS content URI.
		assertEquals(1, shadowOf(phone.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
		String code = server.state().getAsJsonObject("vcodes").get("13800000001").getAsString();

		// a wrong code is refused by the server and the screen stays
		type(phone, R.id.et_my_wallet_vcode, code.equals("000000") ? "111111" : "000000");
		// The typed code never matches: it is 111111 when the server's code is 000000, and 000000
		// otherwise.
		click(phone, R.id.btn_my_wallet_pay_pwd);
		// The phone step moves on to the password step, and the server refuses the code only when
		// the password is sent.
		MyWalletActivity wrong = start(MyWalletActivity.class, nextStarted(phone));
		click(wrong, R.id.btn_my_wallet_pay_pwd);
		assertEquals("请输入数据", toast());
		type(wrong, R.id.et_my_wallet_pay_pwd, "123456");
		click(wrong, R.id.btn_my_wallet_pay_pwd);
		assertEquals("验证码不正确", toast());
		assertFalse(wrong.isFinishing());
		// The refusal leaves paypasswd at "0".
		assertEquals("0", user.get("paypasswd").getAsString());

		type(phone, R.id.et_my_wallet_vcode, code);
		click(phone, R.id.btn_my_wallet_pay_pwd);
		Intent next = nextStarted(phone);
		assertEquals(MyWalletActivity.KEY_CARD_PAY_PWD, next.getIntExtra(MyWalletActivity.KEY, 0));
		MyWalletActivity pwd = start(MyWalletActivity.class, next);
		type(pwd, R.id.et_my_wallet_pay_pwd, "123456");
		click(pwd, R.id.btn_my_wallet_pay_pwd);
		idleUntil(pwd::isFinishing);
		// The server sets paypasswd to "1". The password screen then starts the overview with no
		// KEY extra, so the -1 default comes back.
		assertEquals("1", user.get("paypasswd").getAsString());
		Intent main = nextStarted(pwd);
		assertEquals(-1, main.getIntExtra(MyWalletActivity.KEY, -1));

		MyWalletActivity wallet = start(MyWalletActivity.class, main);
		idleUntil(() -> text(wallet, R.id.tv_my_wallet_had_money).length() > 0);
		assertEquals("200.00", text(wallet, R.id.tv_my_wallet_had_money));
		assertNull("the wallet no longer sends her to the phone check", nextStarted(wallet));
		// Destroying the phone screen unregisters its SMS observer, leaving none.
		screen.destroy();
		assertEquals(0, shadowOf(phone.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
	}
}
