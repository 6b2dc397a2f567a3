/*
 * Exercises the chat screen against the streaming gateway of AppTestRunner.server. openChat points
 * the stream client at the server, logs in and opens ChatBotActivity from the me tab; ask types
 * and sends a question, and lastAnswer and answerText read the newest chat item. holdChatStreams
 * lets a test stop the stream after its first piece and release the rest later, so stopping and
 * clearing can be checked while an answer is still arriving.
 */
package com.welvefen.safesky.chatbot

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.feature.chatbot.ChatBotActivity
import com.welvefen.safesky.R
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.MainIds

/** The AI chat bot: questions stream from the backend stand-in's SSE gateway into the chat screen. */
@RunWith(AppTestRunner::class)
class ChatBotTest {

    private fun openChat(phone: String): Activity {
        // Trailing slashes are trimmed from the base URL so that joining it with
        // /api/qianwen/stream yields a single slash.
        System.setProperty("ssf.llmStreamUrl", AppTestRunner.server.baseUrl().trimEnd('/') + "/api/qianwen/stream")
        // The URL is set on the client before the main screen starts, so the chat uses the test
        // server.
        com.welvefen.safesky.core.network.SsfLlmSseClient.llmStreamUrl = System.getProperty("ssf.llmStreamUrl")
        val main = startToMainScreen()
        logIn(main, phone)
        main.findViewById<BottomNavigationView>(MainIds.bottomNav).selectedItemId = MainIds.meNavGraph
        idle()
        // Scrolling to the last item and idling lets the list lay out the row holding the AI 助手
        // entry, which findText needs to find.
        main.findViewById<RecyclerView>(R.id.recyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        idle(4)
        (findText(main.window.decorView, "AI 助手")!!.parent.parent as View).findViewById<View>(R.id.clickView).performClick()
        return startActivity(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!).also { assertTrue(it is ChatBotActivity) }
    }

    /**
     * Does not idle: callers idle or poll afterwards, which lets a test act while the answer is
     * still streaming.
     */
    private fun Activity.ask(question: String) {
        findViewById<EditText>(R.id.inputEditText).setText(question)
        findViewById<View>(R.id.sendButton).performClick()
    }

    /**
     * The answer is the last adapter item; the !! throws if that row is not laid out yet.
     */
    private fun Activity.lastAnswer(): View {
        val list = findViewById<RecyclerView>(R.id.chatRecyclerView)
        return list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
    }

    private fun Activity.answerText() = lastAnswer().findViewById<TextView>(R.id.messageText).text.toString()

    @Test
    fun questionStreamsIntoOneAnswerThatEndsAndRegenerateOpensTheReportSheet() {
        val chat = openChat("13900001501")
        val send = chat.findViewById<View>(R.id.sendButton)
        assertFalse("blank question can't be sent", send.isEnabled)

        chat.ask("起飞前要看哪些天气？")
        idle()
        assertNotNull(findText(chat.window.decorView, "起飞前要看哪些天气？"))
        // One question yields two items, the question and its answer.
        assertEquals(2, chat.findViewById<RecyclerView>(R.id.chatRecyclerView).adapter!!.itemCount)
        val answer = chat.answerText()
        // The answer starts by echoing the question and ends with a fixed notice.
        assertTrue(answer, answer.startsWith("关于「起飞前要看哪些天气？」："))
        assertTrue(answer, answer.contains("阵风") && answer.endsWith("（本回答由离线替身模型生成，仅供参考。）"))
        assertEquals(View.VISIBLE, chat.lastAnswer().findViewById<View>(R.id.actionBar).visibility)
        assertFalse("back to send mode, input empty", send.isEnabled)

        chat.lastAnswer().findViewById<View>(R.id.regenerateButton).performClick()
        idle()
        assertNotNull(findText("反馈问题"))
        val submit = findText("提交")!!
        // Submit stays disabled until a reason such as 内容不正确 is picked.
        assertFalse(submit.isEnabled)
        findText("内容不正确")!!.performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
        idle()
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        assertNull(findText("反馈问题"))
    }

    @Test
    fun stopKeepsWhatArrivedAndTakesNoMoreThenAGatewayErrorShowsTheBusyMessage() {
        val chat = openChat("13900001502")
        val send = chat.findViewById<View>(R.id.sendButton)
        val list = chat.findViewById<RecyclerView>(R.id.chatRecyclerView)
        fun shown() = list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString().orEmpty()
        // The stand-in sends the answer's first piece and holds the rest until released.
        AppTestRunner.server.holdChatStreams(true)
        chat.ask("飞行高度有什么限制？")
        val until = System.currentTimeMillis() + 20_000
        // The loop idles one round at a time until item 1 shows text, bounded by 20 seconds of
        // wall time rather than a fixed number of rounds.
        while (shown().isEmpty() && System.currentTimeMillis() < until) idle(1)
        assertEquals("关于「飞行高度有", shown())
        // The rest reaches the app but the main looper has not applied it yet when the user stops.
        AppTestRunner.server.holdChatStreams(false)
        Thread.sleep(1000)
        // The send button doubles as stop while an answer streams; stopping drops the pieces not
        // yet applied.
        send.performClick()
        idle()
        assertEquals("关于「飞行高度有", chat.answerText())
        assertEquals(View.VISIBLE, chat.lastAnswer().findViewById<View>(R.id.actionBar).visibility)
        assertFalse("back to send mode, input empty", send.isEnabled)

        // This question is answered with a gateway error, so the answer item holds the busy
        // message.
        chat.ask("error please")
        idle()
        // Two exchanges give four items.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("服务器繁忙，请稍后再试。", chat.answerText())
        assertFalse("back to send mode, input empty", send.isEnabled)
    }

    @Test
    fun clearingTheChatWhileAnAnswerStreamsLetsTheNextQuestionHaveItsOwnAnswer() {
        val chat = openChat("13900001503")
        val list = chat.findViewById<RecyclerView>(R.id.chatRecyclerView)
        fun shown() = list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString().orEmpty()
        AppTestRunner.server.holdChatStreams(true)
        chat.ask("飞行高度有什么限制？")
        val until = System.currentTimeMillis() + 20_000
        while (shown().isEmpty() && System.currentTimeMillis() < until) idle(1)
        assertEquals("关于「飞行高度有", shown())

        chat.findViewById<View>(R.id.clearButton).performClick()
        idle()
        // Clearing removes both items while the answer is held mid-stream.
        assertEquals(0, list.adapter!!.itemCount)
        chat.ask("起飞前要看哪些天气？")
        idle()
        // The rest of the cleared answer reaches the app only now.
        AppTestRunner.server.holdChatStreams(false)
        idle()
        // After the release, the late pieces of the cleared answer add nothing: the list holds
        // only the new question and its own answer.
        assertEquals(2, list.adapter!!.itemCount)
        val answer = chat.answerText()
        assertTrue(answer, answer.startsWith("关于「起飞前要看哪些天气？」：") && answer.endsWith("（本回答由离线替身模型生成，仅供参考。）"))
    }
}
