/*
 * Shows a media player's picture and keeps a control bar in step with it. Changes in the player's
 * time and status go through its listeners to updateValues, which refreshes the time label and the
 * slider. Moving the slider by hand seeks the player, and the updatingSlider flag keeps the code's
 * own slider updates from being taken as seeks. Nothing plays until setMediaPlayer attaches a
 * player, and each later call moves the listeners to the new player.
 */
package jp.co.talrilia.fx.media;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.control.Slider;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * Media view with a bar below it: a play/pause button, a seek slider and the time as
 * "elapsed / total".
 */
public class FxxMediaControl2 extends FxBorderPane {

	private MediaPlayer mediaPlayer;

	private final MediaView mediaView = new MediaView();

	private final Button playButton = new Button(">");

	private final Slider timeSlider = new Slider(0, 100, 0);

	private final Label timeLabel = new Label();

	/** True while the slider is moved from code, so that move is not taken as a seek. */
	private boolean updatingSlider;

	/**
	 * Fires as playback advances, so the label and slider follow the running time.
	 */
	private final ChangeListener<Duration> currentTimeListener = new ChangeListener<Duration>() {
		@Override
		public void changed(ObservableValue<? extends Duration> observable, Duration oldValue, Duration newValue) {
			updateValues();
		}
	};

	private final ChangeListener<MediaPlayer.Status> statusListener = new ChangeListener<MediaPlayer.Status>() {
		@Override
		public void changed(ObservableValue<? extends MediaPlayer.Status> observable, MediaPlayer.Status oldValue, MediaPlayer.Status newValue) {
			// The button text tracks the status. The values are also refreshed here, so the bar
			// updates on a status change even when the current time has not moved.
			playButton.setText(newValue == MediaPlayer.Status.PLAYING ? "||" : ">");
			updateValues();
		}
	};

	public FxxMediaControl2() {
		super();

		// The view fits the area it is given, keeping the picture's ratio.
		Pane mediaViewPane = new Pane(mediaView);
		mediaViewPane.setMinSize(0, 0);
		mediaView.setPreserveRatio(true);
		mediaView.fitWidthProperty().bind(mediaViewPane.widthProperty());
		mediaView.fitHeightProperty().bind(mediaViewPane.heightProperty());
		setCenter(mediaViewPane);

		playButton.setOnAction(ev -> {
			if (mediaPlayer == null) {
				return;
			}
			if (mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.play();
			}
		});

		timeSlider.setMaxWidth(Double.MAX_VALUE);
		timeSlider.valueProperty().addListener(ov -> {
			if (!updatingSlider && mediaPlayer != null && mediaPlayer.getTotalDuration() != null) {
				// The slider runs from 0 to 100 as a percentage of the total, so a value of 25 on
				// 200 s of media seeks to 50 s.
				mediaPlayer.seek(mediaPlayer.getTotalDuration().multiply(timeSlider.getValue() / 100.0));
			}
		});
		HBox.setHgrow(timeSlider, Priority.ALWAYS);

		HBox mediaBar = new HBox(8, playButton, timeSlider, timeLabel);
		mediaBar.setAlignment(Pos.CENTER_LEFT);
		mediaBar.setPadding(new Insets(4, 8, 4, 8));
		setBottom(mediaBar);
	}

	/**
	 * Attaches the controls to the player, replacing any earlier player.
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		// The listeners come off the old player so it no longer drives this bar after being
		// replaced.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.currentTimeProperty().removeListener(currentTimeListener);
			this.mediaPlayer.statusProperty().removeListener(statusListener);
		}
		this.mediaPlayer = mediaPlayer;
		mediaView.setMediaPlayer(mediaPlayer);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.currentTimeProperty().addListener(currentTimeListener);
		mediaPlayer.statusProperty().addListener(statusListener);
		// At the end the player goes back to the start and waits.
		mediaPlayer.setOnEndOfMedia(() -> {
			mediaPlayer.pause();
			mediaPlayer.seek(mediaPlayer.getStartTime());
		});
		// This fills the label and slider at once instead of waiting for the first change event.
		updateValues();
	}

	private void updateValues() {
		if (mediaPlayer == null) {
			return;
		}
		Duration currentTime = mediaPlayer.getCurrentTime();
		Duration totalDuration = mediaPlayer.getTotalDuration();
		timeLabel.setText(formatTime(currentTime) + " / " + formatTime(totalDuration));

		// Only a positive, finite total enables the slider, which also keeps the division below
		// from dividing by zero.
		boolean known = totalDuration != null && !totalDuration.isUnknown() && !totalDuration.isIndefinite()
				&& totalDuration.greaterThan(Duration.ZERO);
		timeSlider.setDisable(!known);
		// While the user drags the thumb, the code leaves the slider alone so the thumb is not
		// pulled away from under the pointer.
		if (known && !timeSlider.isValueChanging()) {
			updatingSlider = true;
			// For example, 30 s of 120 s puts the thumb at 25.
			timeSlider.setValue(currentTime.toMillis() / totalDuration.toMillis() * 100.0);
			updatingSlider = false;
		}
	}

	/**
	 * e.g. 75 s gives "1:15", 3675 s gives "1:01:15"; an unknown time gives "--:--".
	 */
	private static String formatTime(Duration duration) {
		if (duration == null || duration.isUnknown() || duration.isIndefinite()) {
			return "--:--";
		}
		// The time is rounded down to whole seconds, so 59.9 s shows as 0:59. Minutes are taken
		// modulo 60 because whole hours are shown in their own field.
		int seconds = (int) Math.floor(duration.toSeconds());
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}
}
