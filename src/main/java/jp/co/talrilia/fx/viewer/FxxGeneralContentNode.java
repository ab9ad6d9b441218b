/*
 * Border pane showing content in its centre and a dark grey caption at the bottom, with a 100×100
 * preferred size.
 */
package jp.co.talrilia.fx.viewer;

import java.net.URI;

import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public class FxxGeneralContentNode extends BorderPane {

	public URI	uri;
	public Text	text;

	public FxxGeneralContentNode() {
		super();
		text = new Text();
		text.setTextAlignment(TextAlignment.LEFT);
		text.setFill(Color.DARKGREY);
		setBottom(text);

		setPrefWidth(100d);
		setPrefHeight(100d);

	}

}
