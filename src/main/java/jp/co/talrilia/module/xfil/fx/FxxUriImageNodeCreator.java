/*
 * Turns a URI into a viewer node: the image at the URI, sized to fit 100 by 100 and centered in an
 * FxxGeneralContentNode, with a bundled fallback when loading throws.
 */
package jp.co.talrilia.module.xfil.fx;

import java.net.URI;

import javafx.scene.Node;
import javafx.scene.image.Image;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.viewer.FxxGeneralContentNode;
import jp.co.talrilia.fx.viewer.FxxImageView;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

/**
 * urlからノードを作成するクラス。<br>
 *
 * */
public class FxxUriImageNodeCreator implements FxxUriNodeCreator{


	/** {@inheritDoc}*/
	@Override
	public Node createNode(XfilUriWrap uriWrap) throws Exception {
		FxxGeneralContentNode contentNode = new FxxGeneralContentNode();
		Image image = createImageForView(uriWrap);
		FxxImageView imageView = new FxxImageView(image);
		contentNode.setCenter(imageView);
		return contentNode;
	}

	/**
	 * 表示用の画像を作成する。取得できない場合は代替画像を返す。
	 */
	protected Image createImageForView(XfilUriWrap uriWrap) throws Exception {
		Image image = null;
		try {
			// An exception is logged together with its URI, and the fallback image below is used
			// instead.
			image = createImage(uriWrap.uri, 100, 100);
		}catch(Exception ex) {
			BsLogUtil.error(new StringBuilder("画像取得例外:uri=").append(uriWrap.uri).toString());
			BsLogUtil.error(ex);
		}
		if(image == null) {
			image = FxImageHelper.getImage("skull_64x64.png");
		}
		return image;
	}

    protected Image createImage(URI uri, int requestedWidth, int requestedHeight) throws Exception {
        boolean preserveRatio = true;
        boolean smooth = true;
        boolean backgroundLoading = true;
        // With backgroundLoading true the constructor returns at once and loads asynchronously, so
        // a bad URI usually ends in the image's error state rather than an exception.
        Image image = new Image(uri.toString(), requestedWidth, requestedHeight, preserveRatio, smooth, backgroundLoading);
        return image;
    }
}
