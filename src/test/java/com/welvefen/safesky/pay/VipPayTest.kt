/*
 * Exercises the VIP centre and the payment screens from app start under Robolectric, with the test
 * server standing in for payment state. Helpers open an entry of the Me tab and launch each
 * recorded intent by hand. The subscribe screen is built through its own controller, so a test can
 * pause and resume it to trigger its order check. The tests cover a free user who buys, is marked
 * paid and refunds, a pending order that is cancelled, and a PRO member who cannot buy again.
 */
package com.welvefen.safesky.pay

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selsafen.feature.pay.center.VIPCenterActivity
import com.selsafen.feature.pay.detail.OrderDetailActivity
import com.selsafen.feature.pay.list.OrderListActivity
import com.selsafen.feature.pay.subscribe.SubscribeSuccessActivity
import com.selsafen.feature.pay.subscribe.SubscribeVipActivity
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import unnamed.MainIds

/** VIP centre, subscribe and pay, orders and refunds, driven from the app's start. */
@RunWith(AppTestRunner::class)
class VipPayTest {

    /**
     * Takes the latest intent recorded by the application shadow, failing with
     * NullPointerException if there is none, and launches it.
     */
    private fun next(): Activity = startActivity(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!)

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the subscribe screen from [centre], keeping its controller so the test can pause and resume it. */
    private fun openSubscribe(centre: Activity): ActivityController<SubscribeVipActivity> =
        Robolectric.buildActivity(SubscribeVipActivity::class.java, android.content.Intent(centre, SubscribeVipActivity::class.java))
            .setup().also { idle() }

    /** Logs [phone] in and opens the Me tab's entry [item]. */
    private fun openFromMe(phone: String, item: String, plan: String? = null): Activity {
        val main = startToMainScreen()
        logIn(main, phone)
        // The plan is set after login but before the Me tab is shown, so the centre reads it when
        // it opens.
        plan?.let { AppTestRunner.server.setVip(phone, it) }
        main.findViewById<BottomNavigationView>(MainIds.bottomNav).selectedItemId = MainIds.meNavGraph
        idle()
        (findText(main.window.decorView, item)!!.parent.parent as View).findViewById<View>(R.id.clickView).performClick()
        return next()
    }

    @Test
    fun centreShowsFreeThenSubscribeMakesAPendingOrderThatTheOrderListAndDetailShowAndOncePaidTheUserIsVipAndItIsRefunded() {
        val centre = openFromMe("13900001401", "会员中心")
        assertTrue(centre is VIPCenterActivity)
        assertEquals("免费版", centre.text(R.id.planValue))
        assertEquals("当前无有效会员", centre.text(R.id.expireText))
        assertEquals(View.GONE, centre.findViewById<View>(R.id.vipBadge).visibility)

        // The controller is kept so the screen can later be paused and resumed; `get()` gives the
        // activity itself.
        val subscribeScreen = openSubscribe(centre)
        val subscribe = subscribeScreen.get()
        val plans = subscribe.findViewById<android.view.ViewGroup>(R.id.planContainer)
        // Three plans are offered, and the first is picked.
        assertEquals(3, plans.childCount)
        assertNotNull(findText(subscribe.window.decorView, "\uffe56.00"))
        plans.getChildAt(0).performClick()
        subscribe.findViewById<View>(R.id.btnPay).performClick()
        // WeChat can't take the request here: the code checks the order, finds it pending and shows no outcome.
        idleUntil("hand-off toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "未能调起微信，正在核对订单结果" }
        // A further idle lets the order check that follows the toast finish before the status is
        // read.
        idle()
        // A pending order leaves the status empty here; the second test shows the status only
        // appears after a resume.
        assertEquals("", subscribe.text(R.id.tvOrderStatus))

        subscribe.findViewById<View>(R.id.btnOrders).performClick()
        val list = next()
        assertTrue(list is OrderListActivity)
        // The order row is found by its pending status, and its parent is the clickable row.
        val item = findText(list.window.decorView, "待支付")!!
        (item.parent as View).performClick()
        val detail = next()
        assertTrue(detail is OrderDetailActivity)
        // The order number shown in the detail is the key the server uses to mark it paid.
        assertTrue(detail.text(R.id.tvOrderNo).startsWith("SSF"))
        assertEquals("待支付", detail.text(R.id.tvOrderStatus))
        // A pending order offers no refund.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnRefund).visibility)

        // Only the test marks the order paid.
        AppTestRunner.server.setOrderPaid(detail.text(R.id.tvOrderNo))
        // Back on the subscribe screen, its order check finds the order paid: success, and the centre shows the plan.
        subscribeScreen.pause().resume()
        idleUntil("subscribe screen finishes") { subscribe.isFinishing }
        idle()
        assertTrue(next() is SubscribeSuccessActivity)
        // The centre is not resumed, so its views must update while it stays in the background.
        assertEquals("免广告版", centre.text(R.id.planValue))
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.vipBadge).visibility)
        // Opened again, the detail offers a refund, which goes through.
        (item.parent as View).performClick()
        val paid = next()
        assertEquals("已支付", paid.text(R.id.tvOrderStatus))
        val refund = paid.findViewById<View>(R.id.btnRefund)
        assertEquals(View.VISIBLE, refund.visibility)
        refund.performClick()
        idle()
        // The refund asks for confirmation in a dialog fragment tagged "refund_confirmation"; its
        // positive button confirms.
        val confirm = (paid as FragmentActivity).supportFragmentManager.findFragmentByTag("refund_confirmation") as DialogFragment
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("退款成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // After the refund the status changes and the refund button hides, so a second refund
        // cannot be started.
        assertEquals("已退款", paid.text(R.id.tvOrderStatus))
        assertEquals(View.GONE, refund.visibility)
    }

    @Test
    fun afterAFailedWechatHandOffTheResumedScreenShowsThePendingOrderAndCancelClosesIt() {
        val centre = openFromMe("13900001403", "会员中心")
        val screen = openSubscribe(centre)
        val subscribe = screen.get()
        // The second plan is picked here, while the first test took the first one.
        subscribe.findViewById<android.view.ViewGroup>(R.id.planContainer).getChildAt(1).performClick()
        subscribe.findViewById<View>(R.id.btnPay).performClick()
        idleUntil("hand-off toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "未能调起微信，正在核对订单结果" }
        idle()
        // Back from the failed hand-off, the screen checks the order again: pending, with cancel; the stand-in closes it.
        screen.pause().resume()
        // After the resume, the status line joins the order number and the pending state into one
        // text.
        idleUntil("pending order shown") { subscribe.text(R.id.tvOrderStatus).endsWith("待支付") }
        val status = subscribe.text(R.id.tvOrderStatus)
        assertTrue(status, status.startsWith("SSF") && status.endsWith("待支付"))
        val cancel = subscribe.findViewById<View>(R.id.btnCancelOrder)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        idle()
        assertEquals("订单已取消", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals("支付已取消", subscribe.text(R.id.tvOrderStatus))
        // The cancel button hides once the order is closed.
        assertEquals(View.GONE, cancel.visibility)
        subscribe.findViewById<View>(R.id.btnOrders).performClick()
        // The order list shows the cancelled order with its status.
        assertNotNull(findText(next().window.decorView, "已取消"))
    }

    @Test
    fun aProMemberSetByTheTestSeesProInTheCentreAndCantBuyAgain() {
        // The PRO plan is set on the server before the centre opens.
        val centre = openFromMe("13900001402", "会员中心", plan = "PRO")
        assertEquals("专业版", centre.text(R.id.planValue))
        // A PRO member has both the ad-free tag and the pro tag opened.
        assertEquals("已开通", centre.text(R.id.adFreeTag))
        assertEquals("已开通", centre.text(R.id.proTag))
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.vipBadge).visibility)
        assertTrue(centre.text(R.id.expireText).startsWith("会员有效期至"))

        // The screen is launched directly rather than through the controller, because it only
        // needs to be checked, not resumed.
        val subscribe = startActivity(android.content.Intent(centre, SubscribeVipActivity::class.java))
        assertEquals("您已是会员，无需重复购买", subscribe.text(R.id.tvEligibility))
        // The pay button is disabled along with the eligibility message, so a member cannot start
        // a second purchase.
        assertTrue(!subscribe.findViewById<View>(R.id.btnPay).isEnabled)
    }
}
