/*
 * Table cell that renders a CSV list of thumbnail file names as a row of images. For a non-empty
 * row it reads the entity id from column 0 of the row item and resolves that entity's thumbnail
 * directory. Each file that loads is added as an image 60 pixels high. On an exception it logs the
 * error and falls back to the superclass graphic.
 */
package jp.co.talrilia.module.xfil.fx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.fx.table.FxTableCell;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;

/**
 * リストテーブルセル。
 */
class InnerTableCell<S, T> extends FxTableCell<S, T> {

	public InnerTableCell(FxTableColumn tableColumn) {
		super(tableColumn);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Node getGraphicNode(boolean isEdit, T cellValue) {
		// the table view's trailing empty rows have no item to read the entity ID from
		if (isEmpty()) {
			return super.getGraphicNode(isEdit, cellValue);
		}
		FxTableColumn tableColumn = (FxTableColumn) getTableColumn();
		Object item = getTableView().getItems().get(getIndex());
		// Column 0 of the row item must hold a Long. Any other type fails this cast outside the
		// try, so the fallback does not apply.
		Long entityId = (Long) FxTableUtil.getCellValue(item, 0);
		try {
			HBox hBox = new HBox(2);
			hBox.setPrefHeight(60);
			hBox.setAlignment(Pos.CENTER_LEFT);

			// For example, a value of a.png,b.png gives two names, each looked up in the entity's
			// thumbnail directory.
			List<String> fileNameList = BsCsvUtil.parseCsvRow(BsStringUtil.toStringNotNull(cellValue), true);
			File dir = XfilUtil.getThumbnailDir(entityId);

			for (int i = 0; i < fileNameList.size(); i++) {
				String fileName = fileNameList.get(i);
				File file = new File(dir, fileName);
				BufferedImage bufferedImage = null;
				if (file.exists()) {
					bufferedImage = AwtImageUtil.loadImage(file);
				}
				// Files that are missing, or for which loadImage returns null, are skipped. The
				// HBox is still returned, even if it ends with no children.
				if (bufferedImage == null) {
					continue;
				}

				Image image = SwingFXUtils.toFXImage(bufferedImage, null);
				ImageView imageView = new ImageView(image);
				imageView.setPreserveRatio(true);
				// The height is fitted to the 60-pixel row and the aspect ratio is kept, so a
				// 120x80 thumbnail shows at 90x60.
				imageView.setFitHeight(60);
				hBox.getChildren().add(imageView);
			}
			return hBox;
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}

		Node node = super.getGraphicNode(isEdit, cellValue);
		return node;
	}

	/**
	 * 加工
	 *
	 * @param cellValue セルの値
	 * @param graphicNode グラフィックノード
	 * @param mmdField フィールド情報
	 * @param isEdit 編集かどうか
	 * @throws Exception 例外
	 */
	@Override
	protected void processGraphicNode(Object cellValue, Node graphicNode, MmdField mmdField, boolean isEdit) throws Exception {
		try {
			if (Label.class.isInstance(graphicNode)) {
				Label label = (Label) graphicNode;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
