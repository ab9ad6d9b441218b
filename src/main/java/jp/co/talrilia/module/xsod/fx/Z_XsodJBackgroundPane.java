/*
 * Builds a decorative backdrop by stacking three nodes in one Pane: a blurred gradient disc, an
 * image drawn with combined effects, and a blurred gold title. A Pane paints its children in list
 * order, so the title added last is drawn over the image, and the image over the disc.
 * XsodUiFactory wraps the Pane, with Color.BLACK and the value 1, and the result becomes this
 * border pane's center. Each loader resolves its file under AfbConstants.DIR_data through
 * AfbApplication.toReal, and any load error propagates out of the constructor.
 */
package jp.co.talrilia.module.xsod.fx;

import java.io.File;
import java.io.FileInputStream;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.Effect;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.effect.Reflection;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxEffectUtil;

public class Z_XsodJBackgroundPane extends FxBorderPane {

    public Z_XsodJBackgroundPane() throws Exception {
        Pane group = new Pane();

        Node sunNode = createSunNode();
        group.getChildren().add(sunNode);

        Node fujiNode = createFujiNode();
        // The Pane does no layout of its own, so these coordinates place the image exactly; the
        // disc and the title carry their own positions.
        fujiNode.setLayoutX(320);
        fujiNode.setLayoutY(500);
        group.getChildren().add(fujiNode);


        Node titleNode = createTitleNode();
        group.getChildren().add(titleNode);

        // All three children must be in the group before this call, because the wrapped node is
        // built from the group as it stands.
        Parent baseParent = XsodUiFactory.getInstance().createBackgrondNode(group, Color.BLACK, 1);
        setCenter(baseParent);
    }

    protected Node createBackground() throws Exception {
        String filePath;

        // If the file is missing, only a debug line is written; the FileInputStream below then
        // throws FileNotFoundException out of the method.
        filePath = AfbApplication.getInstance().toReal(AfbConstants.DIR_data + "MIYA160131480493_TP_V.jpg");
        File file = new File(filePath);
        BsLogUtil.debug("file=" + file.getPath());
        if (!file.exists()) {
            BsLogUtil.debug("Not found. file=" + file.getPath());
        }

        FileInputStream is;
        is = new FileInputStream(file);
        Image image = new Image(is);
        ImageView imageView = new ImageView(image);
        // Keeping the ratio means that, if a fit width or height is set later, the image scales
        // without distortion.
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);

        return imageView;
    }


    protected Node createSunNode() throws Exception {
        Circle circle = new Circle();
        // A center of (1500, 140) with radius 450 gives bounds from x 1050 to 1950 and y -310 to
        // 590, so the top of the disc lies above the visible area.
        circle.setCenterX(1500);
        circle.setCenterY(140);
        circle.setRadius(450);
        Stop[] stops = new Stop[]{new Stop(0, Color.RED), new Stop(1, Color.BLACK)};
        // The gradient uses proportional coordinates with both ends at x 0, so it runs straight
        // down the 900-pixel bounds: red at y -310 fading to black at y -310 + 0.9 × 900 = 500,
        // and NO_CYCLE keeps the last 90 pixels solid black.
        LinearGradient gradient = new LinearGradient(0, 0, 0, 0.9, true, CycleMethod.NO_CYCLE, stops);
        circle.setFill(gradient);
        // Caching keeps the disc as a bitmap, so the blur below is not recomputed on every
        // repaint.
        circle.setCache(true);

        GaussianBlur gaussianBlur = new GaussianBlur();
        gaussianBlur.setRadius(40);
        circle.setEffect(gaussianBlur);

        return circle;
    }

    protected Node createFujiNode() throws Exception {
        String filePath;

        filePath = AfbApplication.getInstance().toReal(AfbConstants.DIR_data + "fujiyama_2.png");

        File file = new File(filePath);
        BsLogUtil.debug("file=" + file.getPath());
        // As with the background image, a missing file is only logged before the stream
        // constructor throws.
        if (!file.exists()) {
            BsLogUtil.debug("Not found. file=" + file.getPath());
        }

        FileInputStream is = new FileInputStream(file);
        Image image = new Image(is);
        ImageView imageView = new ImageView(image);

        GaussianBlur blur = new GaussianBlur();
        blur.setRadius(30);

        // Neither the blur nor the reflection is given an input, so each one works on the image
        // itself.
        Reflection reflection = new Reflection();

        Blend blend = new Blend();
        blend.setTopInput(blur);
        // ADD sums the color channels of a 30-pixel blurred copy and a reflected copy, which
        // brightens the area where the two overlap.
        blend.setMode(BlendMode.ADD);
        blend.setBottomInput(reflection);

        imageView.setEffect(blend);

        return imageView;
    }

    protected Node createTitleNode() throws Exception {
        String filePath;

        filePath = AfbApplication.getInstance().toReal(AfbConstants.DIR_data + "飛龍TTF教育漢字.ttf");
        // The path becomes a file URL and the font is loaded at size 300.
        Font font = Font.loadFont("file:" + filePath, 300);

        // 店名
        Text shopName = new Text();
        shopName.setFont(font);
        shopName.setTextAlignment(TextAlignment.LEFT);
        shopName.setFill(Color.GOLD);
        // Fill and stroke use the same gold, so the stroke only thickens the glyph edges.
        shopName.setStroke(Color.GOLD);
        shopName.setText("回天");

        Effect effect;
        effect = FxEffectUtil.createDropShadow();
        // The drop shadow sits on the Text, while the TextFlow's blur further down softens both
        // the glyphs and this shadow.
        shopName.setEffect(effect);


        TextFlow textFlow = new TextFlow();
        // The TextFlow at (200, 700) positions the title inside the group Pane.
        textFlow.setLayoutX(200);
        textFlow.setLayoutY(700);
        textFlow.getChildren().add(shopName);

        GaussianBlur gaussianBlur = new GaussianBlur();
        gaussianBlur.setRadius(10);
        textFlow.setEffect(gaussianBlur);

        return textFlow;
    }
}
