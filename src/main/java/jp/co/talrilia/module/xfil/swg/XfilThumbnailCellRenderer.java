/*
 * Builds and caches the thumbnail strip shown in one table column, and finds which thumbnail lies
 * under a given point. The cell value is a CSV of file names, which is cut down to thumbnailCnt
 * entries and resolved against the entity's thumbnail directory. Each name becomes an image, with
 * a shared placeholder image used when a file is missing or fails to load. The images are laid out
 * left to right as image panels in a JPanel. Each panel is cached in componentMap by the row's
 * entity ID, so later renders and getImage reuse it. The cache methods render rows ahead of time
 * through the same path, and need tableView2 and columnIndex set first.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.swing.SwgImagePanel;
import jp.co.talrilia.swing.SwgTableCellRenderer;

/**
 * サムネイル セルレンダラ(javax.swing.table.TableCellRenderer)
 */
class XfilThumbnailCellRenderer extends SwgTableCellRenderer {
	
	/** エンティティIDカラムインデクス */
	int columnId_entityId;
	/** コンポーネントマップ */
	Map<Long, Component> componentMap = new HashMap<>();
	/** ダミーラベル */
	Label dummyLabel = new Label();
	/** コンストラクタ */
	public XfilThumbnailCellRenderer() throws Exception {
		this.columnId_entityId = columnId_entityId;
	}
	/**
	 * サムネイルカウント(1セル分)
	 */
	int thumbnailCnt;
	/**
	 * 空イメージ<br>
	 * 画像が存在しないものに使用する
	 */
	BufferedImage emptyImage;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellRendererComponent(JTable tableView, Object value,
			boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		// Stays null when the model lookup, the cast or image creation throws, because the
		// exception is only logged, so the table gets a null component for that cell.
		Component component = null;
		try {
			// コンポーネントマップにキャッシュさせる
			BsTableModel tableModel = (BsTableModel) tableView.getModel();
			// The entity ID is read from the model's entity-ID column of the same row, and it keys
			// componentMap, so every row of one entity shares one panel.
			long entityId = (long) tableModel.getValueAt(rowIndex, columnId_entityId);
			component = getComponent(value, entityId);
			if (component != null) {
				setColor(tableView, isSelected, hasFocus, rowIndex, columnIndex, component);
			}
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return component;
	}
	
	/**
	 * コンポーネント取得
	 */
	protected Component getComponent(Object value, long entityId) throws Exception {
		// dummyLabel marks an entity whose value produced no images, so createComponent is not
		// retried for it on every repaint; callers still receive null for it.
		Component component = componentMap.get(entityId);
		if (component == null) {
			component = createComponent(value, entityId);
			if (component != null) {
				componentMap.put(entityId, component);
			} else {
				componentMap.put(entityId, dummyLabel);
			}
		} else if (component == dummyLabel) {
			component = null;
		}
		return component;
	}
	/**
	 * コンポーネント作成
	 */
	protected Component createComponent(Object value, long entityId) throws Exception {
		Component component = null;
		// 値(CSV)をイメージリストに変換
		String csv = (String) value;
		// Returns null for an empty CSV, and BsCollectionUtil.isEmpty then makes this method
		// return null, which getComponent caches as dummyLabel.
		List<Image> bufferedImageList = createBufferedImageIlist(entityId, csv);
		if (BsCollectionUtil.isEmpty(bufferedImageList)) {
			return component;
		}
		// パネル作成
		List<SwgImagePanel> ImagePanelList = new ArrayList<SwgImagePanel>();
		for (int i = 0; i < bufferedImageList.size(); i++) {
			Image bufferedImage = bufferedImageList.get(i);
			XfilImagePanel imagePanel = new XfilImagePanel();
			// Each panel keeps the image's aspect ratio while scaling to the space BoxLayout gives
			// it.
			imagePanel.setKeepRatio(true);
			imagePanel.setScaling(true);
			imagePanel.setImage(bufferedImage);
			ImagePanelList.add(imagePanel);
		}
		JPanel panel = new JPanel();
		// X_AXIS places the thumbnails side by side in CSV order.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		for (int i = 0; i < ImagePanelList.size(); i++) {
			SwgImagePanel imagePanel = ImagePanelList.get(i);
			panel.add(imagePanel);
			// ユーザーオブジェクトにインデクスを保持する
			imagePanel.setUserObject(i);
		}
		component = panel;
		return component;
	}
	/**
	 * BufferedImageIList作成
	 */
	protected List<Image> createBufferedImageIlist(long entityId, String csv)
			throws Exception {
		// Null is returned as-is for an empty CSV, which is different from a list that has only
		// placeholders.
		List<Image> bufferedImageList = null;
		// 空値
		if (BsStringUtil.isEmpty(csv)) {
			return bufferedImageList;
		}
		// CSVをファイルリストに変換
		List<String> fileNameList = BsCsvUtil.parseCsvRow(csv, true);
		// 規定数にトリミング
		BsCollectionUtil.setHeadSize(fileNameList, this.thumbnailCnt);
		// サムネイルディレクトリ
		File dir = XfilUtil.getThumbnailDir(entityId);
		// Each kept file name yields one entry, so the list stays index-aligned with the panels'
		// user objects. For example, with "a.png,b.png" where b.png does not exist, the list is
		// [a's image, placeholder].
		bufferedImageList = new ArrayList<>();
		// ファイルリスト走査
		for (int i = 0; i < fileNameList.size(); i++) {
			BufferedImage bufferedImage = null;
			try {
				bufferedImage = createBufferedImage(entityId, fileNameList, i, dir);
			} catch (Exception ex) {
				// A failure to load one file is logged and does not stop the others, and that slot
				// gets the placeholder.
				BsLogUtil.error(ex);
			}
			if (bufferedImage == null) {
				bufferedImage = getEmptyImage();
			}
			bufferedImageList.add(bufferedImage);
		}
		return bufferedImageList;
	}
	protected BufferedImage createBufferedImage(long entityId, List<String> fileNameList,
			int index, File dir) throws Exception {
		String fileName = fileNameList.get(index);
		File file = new File(dir, fileName);
		BufferedImage bufferedImage = null;
		// Returns null when the file does not exist; a load error on an existing file is thrown to
		// the caller.
		if (file.exists()) {
			// ファイル->BufferdImageに読み込み
			bufferedImage = AwtImageUtil.loadImage(file);
		}
		return bufferedImage;
	}
	/**
	 * 指定位置のサムネイル画像と画面上の矩形を取得
	 */
	protected Object[] getImage(JTable tableView, int rowId, Point point, Rectangle cellRectangle)
			throws Exception {
		// Returns {image, screen rectangle}. It returns null when the row's entity has no cached
		// panel or only dummyLabel, and {null, null} when the point falls on no thumbnail.
		BsTableModel tableModel = (BsTableModel) tableView.getModel();
		long entityId = (long) tableModel.getValueAtModel(rowId, columnId_entityId);
		Component component = this.componentMap.get(entityId);
		if (component != null && component != this.dummyLabel) {
			Container container = (Container) component;
			// セル矩形からの相対座標＝マウス位置からの相対座標に変換
			Point relativePoint = new Point();
			// Child bounds are relative to the cell panel, so the point is shifted by the cell
			// origin; for example, point (130,45) in a cell at (100,40) becomes (30,5).
			relativePoint.x = point.x - cellRectangle.x;
			relativePoint.y = point.y - cellRectangle.y;
			Component matchedComponent = null;
			for (int i = 0; i < container.getComponentCount(); i++) {
				Component child = container.getComponent(i);
				Rectangle childBounds = child.getBounds();
				// If the bounds of more than one child contain the point, the last one checked is
				// kept.
				if (childBounds.contains(relativePoint)) {
					matchedComponent = child;
				}
			}
			BufferedImage bufferedImage = null;
			Rectangle bounds = null;
			if (matchedComponent != null) {
				// サムネイルイメージパネル
				SwgImagePanel imagePanel = (SwgImagePanel) matchedComponent;
				// 画像ファイルパス(CSV)
				String image_files = null;
				if (BsStringUtil.isEmpty(image_files)) {
					bufferedImage = (BufferedImage) imagePanel.getImage();
				} else {
					// CSVのリスト化
					List<String> fileNameList = BsCsvUtil.parseCsvRow(image_files, true);
					// インデクス
					Integer index = (Integer) imagePanel.getUserObject();
					// サムネイルディレクトリ
					File dir = XfilUtil.getThumbnailDir(entityId);
					bufferedImage = createBufferedImage(entityId, fileNameList, index, dir);
					// ファイルが存在しないときは、代替アイコンから読み込む
					if (bufferedImage == null) {
						bufferedImage = AwtImageHelper.getImage("skull_64x64.png");
					}
					if (bufferedImage == null) {
						return null;
					}
				}
				// サムネイルイメージパネルの実サイズ、位置
				Point pointWk = new Point();
				// The panel's offset inside the cell plus the cell origin gives table coordinates,
				// which are then converted to screen coordinates for the returned rectangle.
				pointWk.x = cellRectangle.x + imagePanel.getX();
				pointWk.y = cellRectangle.y + imagePanel.getY();
				SwingUtilities.convertPointToScreen(pointWk, tableView);
				bounds = new Rectangle(
					pointWk.x,
					pointWk.y,
					imagePanel.getWidth(),
					imagePanel.getHeight()
				);
			}
			Object[] res = {bufferedImage, bounds};
			return res;
		}
		return null;
	}
	/**
	 * 空イメージを取得<br>
	 * 未作成なら読み込み、作成済みならそれを返す
	 */
	protected BufferedImage getEmptyImage() throws Exception {
		// The placeholder is loaded once and the same instance is reused for every missing image.
		if (this.emptyImage == null) {
			this.emptyImage = AwtImageHelper.getImage("skull_64x64.png");
		}
		return this.emptyImage;
	}
	/**
	 * The view column of the thumbnail cells, used by both cache methods when they read values and
	 * call the renderer.
	 */
	int columnIndex;
	/**
	 * The table that the cache methods read from; it must be set before cacheRowRange,
	 * cacheRowsAtInterval or ValidationTask runs.
	 */
	JTable tableView2;
	/**
	 * 指定範囲の行のコンポーネントをキャッシュする
	 */
	protected void cacheRowRange(int start, int end) throws Exception {
		BsTableModel tableModel = (BsTableModel) tableView2.getModel();
		// end is inclusive, so start=2 and end=4 covers rows 2, 3 and 4.
		for (int i = start; i <= end; i++) {
			long entityId = (long) tableModel.getValueAt(i, columnId_entityId);
			if (!this.componentMap.containsKey(entityId)) {
				BsLogUtil.debug("temp:entityId=" + entityId);
				Object value = tableView2.getValueAt(i, columnIndex);
				// The component returned here is ignored; the call is made only so that
				// getComponent fills componentMap for that entity.
				getTableCellRendererComponent(tableView2, value, false, false, i, columnIndex);
			}
		}
	}
	/**
	 * 一定間隔の行のコンポーネントをキャッシュする
	 */
	protected void cacheRowsAtInterval(int start, int gap, int max) throws Exception {
		BsTableModel tableModel = (BsTableModel) tableView2.getModel();
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			// Visits start, start+gap, start+2·gap and so on while the row is below max; for
			// example, start=3, gap=10 and max=25 visit rows 3, 13 and 23.
			int rowId = start + gap * i;
			if (rowId >= max) {
				break;
			}
			long entityId = (long) tableModel.getValueAt(rowId, this.columnId_entityId);
			if (!this.componentMap.containsKey(entityId)) {
				Object value = tableView2.getValueAt(rowId, columnIndex);
				getTableCellRendererComponent(tableView2, value, false, false, rowId, columnIndex);
			}
		}
	}
	/**
	 * Runs cacheRowsAtInterval on a Timer thread, not the Swing event thread, and logs failures so the timer
	 * keeps running.
	 */
	class ValidationTask extends TimerTask {
		int start;
		int end;
		int gap;
		int max;
		@Override
		public void run() {
			try {
				cacheRowsAtInterval(this.start, this.gap, this.max);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
	}
	ValidationTask validationTask;
	Timer validationTaskTimer;
}
