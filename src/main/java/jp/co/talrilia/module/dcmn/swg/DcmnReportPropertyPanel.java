/*
 * A Swing editor for two text properties, laid out as a two-row grid of labels and fields.
 * setProperty copies both values from a ZScfIntProperties into the fields. storeProperty writes
 * the field text back under the same two keys, so loading and saving always touch the same pair of
 * settings. Because evaluatePropertyValue adds nothing to the list, storing never meets a
 * validation message from this panel.
 */
package jp.co.talrilia.module.dcmn.swg;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.talrilia.module.dcmn.common.DcmnConstants;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.swg.IswgIntPropertyEditor;

/**
 * レポート・印刷の設定パネル（共有プロパティ）。<br>
 * 帳票の署名欄に差し込む部署名（ドメインプロパティ 1400110）と署名者名（1400120）を編集する。
 * 値は DcmnClientModule#getReplaceProperties が帳票の置換に使う。
 */
public class DcmnReportPropertyPanel extends JPanel implements IswgIntPropertyEditor {

	private static final long serialVersionUID = 6084207593466883375L;

	/** ドメインプロパティ：署名欄の部署名 */
	private static final int PROP_signatureSectionName = DcmnConstants.SPK_signatureSectionName;
	/** ドメインプロパティ：署名欄の署名者名 */
	private static final int PROP_signaturePersonName = DcmnConstants.SPK_signaturePersonName;

	private final JTextField sectionNameField = new JTextField(30);
	private final JTextField personNameField = new JTextField(30);

	/**
	 * コンストラクタ
	 */
	public DcmnReportPropertyPanel() {
		setLayout(new GridBagLayout());
		// The border title comes from getTitle, the same text this editor reports as its title.
		setBorder(BorderFactory.createTitledBorder(getTitle()));

		// One constraints object is reused for every add, and only gridx, gridy and weighty change
		// between adds. The 4-pixel insets and the WEST anchor therefore apply to every label and
		// field.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		add(new JLabel("署名欄の部署名"), gbc);
		gbc.gridx = 1;
		add(sectionNameField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		add(new JLabel("署名欄の署名者名"), gbc);
		gbc.gridx = 1;
		add(personNameField, gbc);

		// 残りの領域を下に寄せる
		gbc.gridy = 2;
		// Only this filler has a nonzero weighty, so it alone takes the extra height when the
		// panel is taller than its rows.
		gbc.weighty = 1.0;
		add(new JLabel(), gbc);
	}

	@Override
	public String getTitle() {
		return "レポート・印刷";
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void setProperty(ZScfIntProperties intProperties) throws Exception {
		sectionNameField.setText(intProperties.get(PROP_signatureSectionName));
		personNameField.setText(intProperties.get(PROP_signaturePersonName));
	}

	/**
	 * 入力値をプロパティに格納します。空の値も（空文字で）格納し、設定を消せるようにする。
	 */
	@Override
	public void storeProperty(ZScfIntProperties intProperties) throws Exception {
		intProperties.put(PROP_signatureSectionName, sectionNameField.getText());
		intProperties.put(PROP_signaturePersonName, personNameField.getText());
	}

	/**
	 * 入力値に制約は無いため、メッセージを加えない。
	 */
	@Override
	public void evaluatePropertyValue(List list) {
	}
}
