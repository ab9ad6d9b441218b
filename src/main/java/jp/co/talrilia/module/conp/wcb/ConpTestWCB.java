/*
 * Renders a score page for a tournament by loading it, its games and each game's scores, and
 * laying them out as a table with one column per player, one row per game and a final totals row.
 * form opens a data source session that form_L2 uses and that closes when form returns. tournament
 * builds the table model, and createScoreTable turns it into HTML through the inner model, which
 * shows the totals row as the footer.
 */
package jp.co.talrilia.module.conp.wcb;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.conp.dao.ConpGameDAO;
import jp.co.talrilia.module.conp.dao.ConpPlayerDAO;
import jp.co.talrilia.module.conp.dao.ConpScoreDAO;
import jp.co.talrilia.module.conp.dao.ConpTournamentDAO;
import jp.co.talrilia.module.conp.model.ConpGame;
import jp.co.talrilia.module.conp.model.ConpPlayer;
import jp.co.talrilia.module.conp.model.ConpScore;
import jp.co.talrilia.module.conp.model.ConpTournament;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.wbs1.wcb.WbsHtmlTableCreator;
import jp.co.talrilia.module.xweb.common.HtmlTableModelForBcTable;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * sample.
 */
public class ConpTestWCB extends Wbs1AbstractWCB
{

  /**
   * Route constants whose path is built from the constant and the given name; each names this
   * class and its own constant name as the target.
   */
  public enum Method implements WbxPath {
    form(//
        "score"//
    ), //
    ;
    private final String path;

    private Method(String name) {
      this.path = XwebUtil.createPath(this, name);
    }

    @Override
    public String getClassName() {
      return ConpTestWCB.class.getName();
    }

    @Override
    public String getMethodName() {
      return name();
    }

    @Override
    public String getPath() {
      return this.path;
    }

  }

  /**
   * @param  wcbArg WebcoreBridge用の引数
   * @throws Exception
   */
  public void form(WbsArgument wcbArg) throws Exception {
    // The session is closed when form_L2 returns or throws.
    try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
      form_L2(wcbArg, dtsSessionSite);
    }
  }

  /**
   * @param  wcbArg WebcoreBridge用の引数
   * @param  dtsSessionSite dtsSessionSite
   * @throws Exception
   */
  protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

    XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
    wcbArg.getRequestParameter();

    // The tournament id is fixed at 1, not read from the request.
    int tournamentId = 1;
    ConpTournament tournament = ConpTournamentDAO.getInstance().getById(dtsSessionSite, tournamentId);

    StringBuilder sb = tournament(wcbArg, dtsSessionSite, tournament);
    // The content is wrapped in a 12-column grid cell, then the portfolio grid, before filling the
    // content placeholder.
    sb = MdlCreator.getInstance().grid_cell(12, sb);
    sb = MdlCreator.getInstance().grid_portfolio(sb, true);
    String html = getBaseHtml(wcbArg);
    html = replace(wcbArg, tournament.name, null, html); // the page's head, navigation and footer, as every page fills them
    html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
    WbfwUtil.outputHtml(wcbArg, html.toString());
  }

  protected StringBuilder tournament(WbsArgument wcbArg, DtsSession dtsSessionSite, ConpTournament tournament) throws Exception {
    StringBuilder sb = new StringBuilder();
    sb.append(getHtmlBuilder().p(tournament.name, true));

    List<ConpGame> gameList = ConpGameDAO.getInstance().getListByTournamentId(dtsSessionSite, tournament.id);
    BsTableModel tableModel = new BsTableModel();
    // Position k here matches column k of tableModel, since both grow together when a player is
    // first seen.
    List<Long> playerIdList = new ArrayList<>();

    for (int i = 0; i < gameList.size(); i++) {
      ConpGame game = gameList.get(i);
      List<ConpScore> scoreList = ConpScoreDAO.getInstance().getListByGameId(dtsSessionSite, game.id);
      List<ConpScore> row = new ArrayList<>();

      for (int j = 0; j < scoreList.size(); j++) {
        ConpScore score = scoreList.get(j);
        // A result of -1 means no earlier score had this player, so a new column is added at the
        // end.
        int columnId = playerIdList.indexOf(score.playerId);
        getLogger().debug("columnId=" + columnId);
        if (columnId < 0) {
          ConpPlayer player = ConpPlayerDAO.getInstance().getById(dtsSessionSite, score.playerId);
          playerIdList.add(player.id);
          BsTableColumn tableColum = new BsTableColumn();
          tableColum.setHeaderValue(player);
          tableModel.addColumn(tableColum);
          columnId = tableModel.getColumnCount() - 1;
        }
        // Example: game 1 scores players 7 and 9 and game 2 scores 9 and 4, so columns become 7,
        // 9, 4 and game 2's scores go to columns 1 and 2.
        BsCollectionUtil.setElement(row, columnId, score);
      }
      tableModel.addRow(row);
    }

    // Rows from earlier games can be shorter than the final column count, and this runs before
    // totals are read across every column.
    BsTableUtil.adjustToColmnCount(tableModel, null);

    // One Integer per column, summing that player's scores over all games with empty cells as
    // zero; scores 3 and 5 give 8.
    List<Integer> row = new ArrayList<>();
    for (int i = 0; i < tableModel.getColumnCount(); i++) {
      int sum = 0;
      for (int j = 0; j < tableModel.getRowCount(); j++) {
        ConpScore score = (ConpScore) tableModel.getValueAt(j, i);
        if (score != null) {
          sum += score.score;
        }
      }
      row.add(sum);
    }

    // Added last, so the inner model reads the final row as the footer.
    tableModel.addRow(row);

    sb.append(createScoreTable(wcbArg, tableModel));

    return sb;
  }

  protected String createScoreTable(WbsArgument wcbArg, BsTableModel tableModel) throws Exception {
    InnerHtmlTableModel htmlTableModel = new InnerHtmlTableModel();
    htmlTableModel.setTableModel(tableModel);

    WbsHtmlTableCreator htmlTableCreator = new InnerHtmlTableCreator(wcbArg);
    htmlTableCreator.setTableModel(htmlTableModel);
    String html = htmlTableCreator.create(wcbArg);

    return html;
  }

  class InnerHtmlTableCreator extends WbsHtmlTableCreator {

    WbsArgument wcbArg;

    public InnerHtmlTableCreator(WbsArgument wcbArg) {
      this.wcbArg = wcbArg;
    }

  }

  class InnerHtmlTableModel extends HtmlTableModelForBcTable {

    @Override
    public int getRowCount() throws Exception {
      int size = getTableModel().getRowCount();
      // Leaves out the Integer totals row, so body rows are game rows only.
      return size - 1;
    }

    @Override
    public String getHeaderValue(int columnId) throws Exception {
      // Each header holds the ConpPlayer set when tournament created the column.
      BsTableColumn tableColumn = (BsTableColumn) getTableModel().getTableColumnModel().getColumn(columnId);
      ConpPlayer player = (ConpPlayer) tableColumn.getHeaderValue();
      return player.name;
    }

    @Override
    public String getCellValue(int rowId, int columnId) throws Exception {
      ConpScore score = (ConpScore) getTableModel().getValueAt(rowId, columnId);
      String cellValue = null;
      // A player with no score in that game gets a null cell value.
      if (score != null) {
        cellValue = BsStringUtil.toString(score.score);
      }
      return cellValue;
    }

    @Override
    public String getFooterValue(int columnId) throws Exception {
      // The last underlying row is the totals row of Integers added in tournament.
      int rowId = getTableModel().getRowCount() - 1;
      Number number = (Number) getTableModel().getValueAt(rowId, columnId);
      return number.toString();
    }
  }

}
