/*
 * Builds JavaFX animations. opacity_01 gives every direct Control child of a pane two key frames
 * in one shared Timeline, fading its opacity from 0 to 1 over the given seconds. move_01 combines
 * a fade-in with a slide from the left into a ParallelTransition on one node. Both return the
 * animation without starting it, so the caller must play it.
 */
package jp.co.talrilia.fx.animation;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class FxAnimationHelper {
	public Timeline opacity_01(Pane pane, double duration) throws Exception {
		Timeline timeline = new Timeline();
		timeline.setCycleCount(1);

		ObservableList<Node> children = pane.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Node node = children.get(i);
			// Only direct children are checked, so controls inside nested panes are not animated.
			if (node instanceof Control) {
				opacity_01_L2(timeline, duration, (Control) node);
			}
		}
		return timeline;
	}

	public Timeline opacity_01(Pane pane) throws Exception {
		// The default fade lasts 0.8 seconds.
		return opacity_01(pane, 0.8);

	}

	public void opacity_01_L2(Timeline timeline, double duration, Node node) {

		KeyFrame kf;
		// Every node gets frames at the same two times, so all controls fade in together.
		kf = new KeyFrame(Duration.ZERO, new KeyValue(node.opacityProperty(), 0, Interpolator.EASE_BOTH));
		timeline.getKeyFrames().add(kf);

		kf = new KeyFrame(Duration.seconds(duration), new KeyValue(node.opacityProperty(), 1, Interpolator.EASE_BOTH));
		timeline.getKeyFrames().add(kf);

		new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
			}

		};

	}

	public ParallelTransition move_01(Node node, double duration) {

		TranslateTransition translateTransition = new TranslateTransition();
		translateTransition.setDuration(Duration.seconds(duration));
		// The node starts 1200 pixels left of its layout position and ends at translateX 0.
		translateTransition.setFromX(-1200);
		translateTransition.setToX(0);
		translateTransition.setCycleCount(1);

		FadeTransition fadeTransition = new FadeTransition();
		fadeTransition.setDuration(Duration.seconds(duration));
		fadeTransition.setFromValue(0);
		fadeTransition.setToValue(1);
		fadeTransition.setCycleCount(1);

		ParallelTransition parallelTransition = new ParallelTransition();
		// The child transitions have no node of their own, so they animate the node set on the
		// parallel transition.
		parallelTransition.setNode(node);
		parallelTransition.getChildren().addAll(fadeTransition, translateTransition);

		return parallelTransition;

	}

}
