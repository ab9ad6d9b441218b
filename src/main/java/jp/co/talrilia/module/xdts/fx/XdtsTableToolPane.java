/*
 * Provides a small JavaFX pane with one centered export button that sends a Swing table model and
 * its column model to an export wizard. A caller first stores the models with setDataModel. When
 * actionPerformed then sees the button as the event source, it exports them to the user's home
 * directory. The wizard itself is started on the Swing event dispatch thread.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.scf4.swg.HswgExportWizerd;

public class XdtsTableToolPane extends FxBorderPane
{

	Button exportButton;
	TableModel tableModel;
	BsTableColumnModel tableColumnModel;

	public XdtsTableToolPane() throws Exception
	{
		exportButton = new Button(BsWords.getInstance().export);

		setComponant();
	}

	protected void setComponant() throws Exception
	{
		HBox hBox = new HBox(8.0);
		exportButton.setOnAction(actionEventHandler);
		hBox.getChildren().add(exportButton);

		hBox.setAlignment(Pos.CENTER);
		setCenter(hBox);
	}

	/**
	 * Only stores the references. Until this is called, both fields are null and the button passes
	 * those nulls on to the wizard.
	 */
	public void setDataModel(TableModel tableModel, BsTableColumnModel tableColumnModel) throws Exception
	{
		this.tableModel = tableModel;
		this.tableColumnModel = tableColumnModel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception
	{
		super.actionPerformed(ev);
		if (ev.getSource() == exportButton)
		{
			// The destination is the home directory path itself, which export wraps in a File.
			export(tableModel, tableColumnModel, BsRuntimeUtil.getUserHomeDir().getPath());
		}
	}

	public void export(TableModel tableModel, BsTableColumnModel tableColumnModel, String filePath) throws Exception
	{
		// Returns at once: the wizard runs later on the Swing event dispatch thread, and any
		// exception it throws is logged there instead of reaching the caller.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					//export.
					HswgExportWizerd exportWizerd = new HswgExportWizerd();
					exportWizerd.setData(tableModel, tableColumnModel);
					exportWizerd.setDestFile(new File(filePath));
					exportWizerd.start(null);
				}
				catch (Exception ex)
				{
					BsLogUtil.error(ex);
				}
			}
		});
	}

}
