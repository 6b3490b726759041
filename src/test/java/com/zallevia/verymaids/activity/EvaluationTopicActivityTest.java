/*
 * Covers the evaluation flow for a baby born six months before the test runs. The list of tests
 * for the baby's month, per category, leads to a title page. The question pager records one answer
 * per page into VmaApp and then opens the completion screen. That screen submits the answers and
 * opens the result. Each test starts from the server seeded in the @Before method. Tests change
 * the server's state and routes, and VmaApp's shared answer list, to reach each case.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.clickText;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.evaluation.Answer;
import com.zallevia.verymaids.vote.VoteSubmitViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import stubserver.StubServer;

/** The tests for the baby's month, a test's questions, and its result. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTopicActivityTest {

	/**
	 * Made anew before each test. The tests read its state (babies, eval_results) and replace
	 * single endpoints with route.
	 */
	private StubServer server;

	/** A six-month-old baby whose profile is saved, on the server and in VmaApp. */
	@Before
	public void babyOfSixMonths() {
		server = TestServer.start();
		TestServer.signIn(server);
		// Counted back from today, so the baby's age in months comes out as six on whatever day
		// the test runs.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -6);
		JsonObject baby = new JsonObject();
		baby.addProperty("id", "1");
		baby.addProperty("empid", "7");
		baby.addProperty("name", "豆豆");
		// The baby is added to the server's list under the same id that VmaApp is given below.
		server.state().getAsJsonArray("babies").add(baby);
		VmaApp.getInstance().setChildId("1");
		VmaApp.getInstance().setChildDate(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
		// Cleared so each test counts only the answers it adds itself.
		VmaApp.getInstance().getAnswers().clear();
	}

	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void testsForTheBabysMonthOpenTheirTitlePage() {
		EvaluationTopicActivity topics = start(EvaluationTopicActivity.class, screen(EvaluationTopicActivity.class));
		ListView list = ((PullToRefreshListView) topics.findViewById(R.id.eva_topics)).getRefreshableView();
		// The adapter count is two rows that are not tests plus the single test for this month.
		// Position 0 is one of those extra rows, so the test sits at position 1.
		idleUntil(() -> list.getAdapter().getCount() == 2 + 1);
		// the first category, 营养, is chosen when the screen opens
		assertEquals("吃饭与喝水", ((Map<?, ?>) list.getAdapter().getItem(1)).get("title"));
		// the three categories as buttons, two to a row
		ViewGroup categories = (ViewGroup) topics.findViewById(R.id.ll_pop);
		// Three category buttons laid out two to a row give two rows, the first holding two
		// buttons.
		assertEquals(2, categories.getChildCount());
		assertEquals(2, ((ViewGroup) categories.getChildAt(0)).getChildCount());
		list.performItemClick(null, 1, 0);
		EvaTopicTitleActivity first = start(EvaTopicTitleActivity.class, nextStarted(topics));
		assertEquals("营养测评", text(first, R.id.title_txt));

		// a six-month-old has the first motor test, not the walking one
		clickText(topics, "大运动");
		// Switching category reloads the list asynchronously, so the test idles until row 1 shows
		// the new title instead of asserting at once.
		idleUntil(() -> "抬头与翻身".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("title")));
		// Still exactly one test for this month, with the same two extra rows.
		assertEquals(2 + 1, list.getAdapter().getCount());
		clickText(topics, "语言");
		idleUntil(() -> "发音".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("title")));
		list.performItemClick(null, 1, 0);
		Intent titleIntent = nextStarted(topics);
		// The eid and evaType extras carry the chosen test to the title page. The page shows the
		// test's title and builds its heading from the category.
		assertEquals("21", titleIntent.getStringExtra("eid"));
		assertEquals("语言", titleIntent.getStringExtra("evaType"));

		EvaTopicTitleActivity title = start(EvaTopicTitleActivity.class, titleIntent);
		assertEquals("发音", text(title, R.id.i_e_t_title));
		assertEquals("语言测评", text(title, R.id.title_txt));
		clickText(title, "开始测评");
		assertEquals("21", nextStarted(title).getStringExtra("eid"));
		// The title page finishes itself as it opens the questions.
		assertTrue(title.isFinishing());

		// a category refused by the server empties the list, which lays out again
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// From here on, the exam endpoint answers with state "0" and a message, which the screen
		// shows as a toast.
		server.route("evaluate/getexam", (params, state) -> Map.of("state", "0", "message", "暂无测评"));
		clickText(topics, "大运动");
		assertEquals("暂无测评", toast());
		list.layout(0, 0, 480, 700);
		// Only the two extra rows remain: the refused category leaves no tests in the list.
		assertEquals(2, list.getAdapter().getCount());
	}

	/** The page of the pager that shows the question of that number. */
	private static View page(VoteSubmitViewPager pager, int number) {
		// Pages are matched by the number that begins their question text, not by child index,
		// because the pager's child order need not follow page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView question = (TextView) pager.getChildAt(i).findViewById(R.id.vote_submit_question);
			if (question.getText().toString().startsWith("第" + number + "/")) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no child's question begins with that number, so the test fails and names
		// the page it wanted.
		throw new AssertionError("no page " + number);
	}

	@Test
	public void answeringEveryPageLeadsToTheAnswers() {
		EvaTopicContentActivity content = start(EvaTopicContentActivity.class, screen(EvaTopicContentActivity.class).putExtra("eid", "11"));
		VoteSubmitViewPager pager = (VoteSubmitViewPager) content.findViewById(R.id.vote_submit_viewpager);
		// Exam 11 has three questions on the server.
		idleUntil(() -> pager.getAdapter().getCount() == 3);
		// One choice per question, in order, each with its option letter at the front.
		String[] chosen = { "A.能", "B.有时能", "C.不能" };
		for (int i = 0; i < chosen.length; i++) {
			// Only the answer clicks move the pager, so page i must be current when question i+1
			// is answered.
			assertEquals(i, pager.getCurrentItem());
			ViewGroup answers = (ViewGroup) page(pager, i + 1).findViewById(R.id.vote_submit_answers);
			assertEquals(3, answers.getChildCount());
			for (int j = 0; j < answers.getChildCount(); j++) {
				if (((TextView) answers.getChildAt(j)).getText().toString().equals(chosen[i])) {
					// A click on the matching choice records the answer and moves on. On the last
					// page it opens the completion screen instead.
					answers.getChildAt(j).performClick();
				}
			}
		}
		Intent complete = nextStarted(content);
		assertEquals(EvaTopicCompleteActivity.class.getName(), complete.getComponent().getClassName());
		assertEquals("11", complete.getStringExtra("eid"));
		// Answers are stored in question order. Index 1 is question 102, and it holds the letter
		// of its chosen option, B.
		assertEquals(3, VmaApp.getInstance().getAnswers().size());
		assertEquals(102, VmaApp.getInstance().getAnswers().get(1).getId());
		assertEquals("B", VmaApp.getInstance().getAnswers().get(1).getOpt());
	}

	@Test
	public void submittedAnswersShowTheResult() {
		// Two answers out of exam 11's three, so submitting is refused and the screen stays open.
		VmaApp.getInstance().getAnswers().add(new Answer(101, "A"));
		VmaApp.getInstance().getAnswers().add(new Answer(102, "B"));
		EvaTopicCompleteActivity unfinished = start(EvaTopicCompleteActivity.class, screen(EvaTopicCompleteActivity.class).putExtra("eid", "11"));
		clickText(unfinished, "提交答案");
		assertEquals("请答完所有题目", toast());
		assertFalse(unfinished.isFinishing());

		// The third answer completes the set. A fresh completion screen is started so that its tip
		// counts all three.
		VmaApp.getInstance().getAnswers().add(new Answer(103, "C"));
		EvaTopicCompleteActivity complete = start(EvaTopicCompleteActivity.class, screen(EvaTopicCompleteActivity.class).putExtra("eid", "11"));
		assertEquals("共3题,全部答完", text(complete, R.id.t_e_t_c_tip));
		clickText(complete, "提交答案");
		assertEquals("答案提交成功!", toast());
		Intent resultIntent = nextStarted(complete);
		// The accepted submission is stored on the server as exactly one result.
		assertEquals(1, server.state().getAsJsonArray("eval_results").size());

		EvaTopicResultActivity result = start(EvaTopicResultActivity.class, resultIntent);
		// The result tip counts the scored answers by level, one at each of three levels, and the
		// list below has three rows.
		assertEquals("良好有1个，偏迟缓有1个，迟缓有1个", text(result, R.id.t_e_t_c_tip));
		assertEquals(3, ((ListView) result.findViewById(R.id.lv_second)).getAdapter().getCount());

		// a submission that fails on the server says so and frees the screen
		server.route("evaluate/getscore", (params, state) -> {
			throw new IllegalStateException("the database is down");
		});
		EvaTopicCompleteActivity again = start(EvaTopicCompleteActivity.class, screen(EvaTopicCompleteActivity.class).putExtra("eid", "11"));
		clickText(again, "提交答案");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noresult), toast());
		// Even after the failure, the progress dialog is dismissed and the screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(again.isFinishing());
	}
}
