/*
 * Plays a lesson's recording through the PlayerService and checks the like, comment and share
 * controls on the lesson screen. bind builds the service by hand and registers its binder, so the
 * screen's bindService connects to the very instance whose MediaPlayer the test reads through
 * reflection. The player is set to throw on calls its state doesn't allow, so a play or pause at
 * the wrong moment fails the test. FreeArticalContentActivityTest reuses bind and state for
 * articles opened from the grid.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FreeArticalMp3ActivityTest {

	/**
	 * Used both as the recording's address and as the lesson's content extra.
	 */
	private static final String AUDIO = "http://api.homeservice.example/Public/audio/1.mp3";
	private StubServer server;
	/**
	 * The first article on the server. Likes and comments sent from the screen land in this
	 * object.
	 */
	private JsonObject lessonOnServer;
	/**
	 * The service that the screen binds to in each test. Its player's state is what the assertions
	 * check.
	 */
	private PlayerService player;

	/** Signs in, and lets the lesson's service bind as the system would: a one-minute recording at its URL. */
	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.signIn(server);
		lessonOnServer = server.state().getAsJsonArray("articles").get(0).getAsJsonObject();
		player = bind(AUDIO, AUDIO);
	}

	/** A one-minute recording at the audio address, and the service that a screen playing the content binds. */
	static PlayerService bind(String audio, String content) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PlayerService.class).putExtra("content", content);
		// Created by hand and given the same intent the screen sends. The binder it returns is
		// handed to every bind for the service's component.
		PlayerService player = Robolectric.buildService(PlayerService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.onBind(intent));
		// MediaInfo gives a 60000 ms duration and no preparation delay, so preparing finishes at
		// once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// as on a device, a call that the player's state doesn't allow throws
		shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		return player;
	}

	static ShadowMediaPlayer.State state(PlayerService player) {
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getState();
	}

	/** The lesson as the article list opens it. */
	private static ActivityController<FreeArticalMp3Activity> lesson() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeArticalMp3Activity.class).putExtra("id", "1").putExtra("content", AUDIO);
		return Robolectric.buildActivity(FreeArticalMp3Activity.class, intent).setup();
	}

	private ShadowMediaPlayer.State playerState() {
		return state(player);
	}

	@Test
	public void playPauseAndSeek() {
		ActivityController<FreeArticalMp3Activity> controller = lesson();
		FreeArticalMp3Activity lesson = controller.get();
		// The title arrives from the server asynchronously. An empty title means the lesson is not
		// loaded yet.
		idleUntil(() -> text(lesson, R.id.tv_music_title).length() > 0);
		assertEquals("新生儿洗澡", text(lesson, R.id.tv_music_title));
		assertEquals("主播： 林老师", text(lesson, R.id.tv_music_author));

		click(lesson, R.id.iv_music_mid);
		assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
		// Two seconds of looper time let playback advance and the progress updates run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		SeekBar bar = (SeekBar) lesson.findViewById(R.id.sb_music_ctime);
		// The bar's maximum comes from the 60000 ms duration, and its progress follows the playing
		// position.
		idleUntil(() -> bar.getMax() == 60000 && bar.getProgress() >= 2000);

		int before = bar.getProgress();
		// The right control skips forward, raising progress by at least 5000 ms.
		click(lesson, R.id.fl_music_right);
		idleUntil(() -> bar.getProgress() >= before + 5000);

		click(lesson, R.id.iv_music_mid);
		assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());
		click(lesson, R.id.iv_music_mid);
		assertEquals(ShadowMediaPlayer.State.STARTED, playerState());

		// played to the end, it starts again with one timer
		Timer first = ReflectionHelpers.getStaticField(PlayerService.class, "timer");
		// Moving the bar to its maximum puts playback at the end, so the next play starts over.
		bar.setProgress(bar.getMax());
		click(lesson, R.id.iv_music_mid);
		assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
		// Timer.schedule throws IllegalStateException only once the timer is cancelled. So
		// replaying must cancel the old timer and leave one running.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
		// Destroying the screen only pauses the player. The service's onDestroy is what ends it.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());
		player.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, playerState());
	}

	@Test
	public void playWaitsForTheService() {
		// Binding is refused, so the screen never gets the service.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class));
		ActivityController<FreeArticalMp3Activity> controller = lesson();
		click(controller.get(), R.id.iv_music_mid);
		// Without the service, the play click leaves the player idle instead of failing.
		assertEquals(ShadowMediaPlayer.State.IDLE, playerState());
		controller.pause().stop().destroy();
	}

	@Test
	public void commentLikeShareAndLeaveBeforePlaying() {
		ActivityController<FreeArticalMp3Activity> controller = lesson();
		FreeArticalMp3Activity lesson = controller.get();
		ListView comments = (ListView) lesson.findViewById(R.id.lv_freeartical_mp3_comment);
		// One comment on the server plus one extra row.
		idleUntil(() -> comments.getAdapter().getCount() == 1 + 1);
		assertEquals("1", text(lesson, R.id.tv_commentview_3));

		// Liking sends the signed-in user's id, 7, which lands in the article's likes on the
		// server, and the count becomes 1.
		click(lesson, R.id.fl_music_islike);
		idleUntil(() -> "1".equals(text(lesson, R.id.tv_commentview_1)));
		assertTrue(lessonOnServer.getAsJsonArray("likes").toString().contains("\"7\""));

		click(lesson, R.id.btn_setting_suggest);
		// Sending with the box empty is refused with a toast, and nothing reaches the server.
		assertEquals("说点什么吧!", toast());
		type(lesson, R.id.et_setting_suggest, "学到了");
		click(lesson, R.id.btn_setting_suggest);
		// The new comment is posted and the list reloads to two comments. The count text follows.
		idleUntil(() -> comments.getAdapter().getCount() == 1 + 2);
		assertEquals("学到了", lessonOnServer.getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("2", text(lesson, R.id.tv_commentview_3));

		click(lesson, R.id.title_start_save);
		// Sharing is not available in this environment, and the toast names the lesson's title.
		assertEquals("分享不可用: 新生儿洗澡", toast());

		controller.pause().stop().destroy();
	}
}
