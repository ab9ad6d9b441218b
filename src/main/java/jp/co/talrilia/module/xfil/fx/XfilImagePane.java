/*
 * Borderless, fixed-size popup window that shows one image scaled by a ratio and hides itself as
 * soon as the mouse enters it.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;

class XfilImagePane extends FxBorderPane {

    Stage       stage;
    ImageView   imageView = new ImageView();

    public XfilImagePane() throws Exception {
        // The stage is built first, since the mouse handler and setImage both use it.
        this.setupStage();

        this.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Hides rather than closes, so the same window can be shown again with another
                // image.
                stage.hide();
            }
        });
    }

    protected void setImage(Image image, double ratio) throws Exception {

        this.imageView.setImage(image);
        this.imageView.setSmooth(true);

        // Fit sizes scale the view while the stage gets the unscaled size: an 800 by 600 image at
        // ratio 0.5 gives a 400 by 300 view in an 800 by 600 stage.
        this.imageView.setFitWidth(image.getWidth() * ratio);
        this.imageView.setFitHeight(image.getHeight() * ratio);
        this.setCenter(this.imageView);
        this.stage.setWidth(image.getWidth());
        this.stage.setHeight(image.getHeight());
    }

    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {

        super.actionPerformed(ev);
    }

    public void close() {

        stage.close();
    }

    protected void setupStage() throws Exception {
        this.stage = new FxStage();
        // JavaFX requires the stage style to be set before the stage is first shown.
        this.stage.initStyle(StageStyle.UNDECORATED);

        FxScene scene = new FxScene(this);
        this.stage.setScene(scene);
        this.stage.setResizable(false);

    }
}
