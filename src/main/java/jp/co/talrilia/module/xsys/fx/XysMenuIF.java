/*
 * Optional module menu hooks. Every method has a do-nothing default, so implementers override only
 * what they need, and the title and image default to null.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.image.ImageView;

public interface XysMenuIF {

    default public String getTitle() throws Exception {
        return null;
    };

    default public void setWindowMenu(Menu menu) throws Exception {

    };

    default public void setMenu(MenuBar menuBar) throws Exception {

    };

    default public ImageView getImageView() throws Exception {

        return null;
    };

    default public void start() throws Exception {

    };

}
