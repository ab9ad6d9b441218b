/*
 * Lets the user enter a date range with two date-time panes separated by a wave label, plus an
 * option button whose context menu fills both panes with a preset range. A click on the option
 * button reaches actionPerformed through the handler created in the constructor, and the menu is
 * built on the first click and reused. Each menu item turns its Period into two dates around today
 * with toLocalDates, converts them in toCalendars, and writes them into the start and end panes
 * through setValue. The week ranges depend on the shared static startDayOfWeek.
 */
package jp.co.talrilia.fx.extension;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Dimension2D;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxDateTimePane;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxEventHandler;
import jp.co.talrilia.fx.util.FxEventUtil;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * 期間用コントロール
 * 
 *
 */
public class FxxPeriodPane extends FxFlowPane implements FxEventHandler{

	/** 起点日DateTimePane */
	public FxDateTimePane dateTimePane1;
	/** 終点日DateTimePane */
	public FxDateTimePane dateTimePane2;
	/** 波線ラベル */
	protected FxLabel waveLabel = new FxLabel("～");
	/** オプションボタン */
	FxButton optionButton;
	/** イベントハンドラ */
	protected EventHandler<ActionEvent> actionEventHandler;
	/** コンテキストメニュー */
	protected ContextMenu contextMenu;

	/** 週の始まりとする曜日 */
	public static DayOfWeek startDayOfWeek = DayOfWeek.MONDAY;

	/**
	 * コントラクタ。
	 * 
	 * @param mode 入力モード
	 * @throws Exception
	 */
	public FxxPeriodPane(int mode) throws Exception {
		super(21);

		this.optionButton = FxUtil.createOptionButton();

		// The row adds no margin or gap of its own around the panes.
		topMargin = 0.0;
		leftMargin = 0.0;
		leftRightSpace = 0.0;

		//-------------------------------------------------------------------
		// コンポーネントを作成する。
		//-------------------------------------------------------------------
		this.dateTimePane1 = new FxDateTimePane(mode);
		// Both panes use the same mode, so start and end accept the same kind of input.
		this.dateTimePane2 = new FxDateTimePane(mode);
		waveLabel.setAlignment(Pos.CENTER);

		// One handler instance routes events to actionPerformed, which tells sources apart by
		// identity.
		this.actionEventHandler = FxEventUtil.createActionEventHandler(this);
		optionButton.setOnAction(actionEventHandler);

		//-------------------------------------------------------------------
		// コンポーネントをのせる。
		//-------------------------------------------------------------------
		FxNodeUnit nodeUnit = new FxNodeUnit(null, dateTimePane1, waveLabel, dateTimePane2, optionButton);
		// Nodes are laid out left to right: start pane, wave label, end pane, option button.
		addNodeUnit(nodeUnit);

		//-------------------------------------------------------------------
		// 推奨サイズの設定をする。
		//-------------------------------------------------------------------
		Dimension2D dim = new Dimension2D(dateTimePane1.getPrefWidth() * 2 + 24.0 * 2, dateTimePane1.getPrefHeight());
		// The width is the first pane's preferred width doubled plus 48.0, and the height is that
		// pane's preferred height. The second pane's width is not read separately because it is
		// built with the same mode.
		setPrefSize(dim.getWidth(), dim.getHeight());
	}

	/**
	 * 入力データをクリアする。
	 * コントロールへのただしい入力内容が無い場合は空となる。
	 * 
	 * @throws Exception
	 */
	public void clear() throws Exception {
		// Both ends are reset together, so no half-cleared range is left.
		dateTimePane1.setCalendar(0);
		dateTimePane2.setCalendar(0);
	}

	/**
	 * 入力データをセットする。
	 * 実際にコントロールの表示に使われる。
	 * 
	 * @throws Exception
	 */
	public void setValue(FxxPeriodPane periodPane) throws Exception {
		// Copies both ends from another period pane and only reads from that source.
		dateTimePane1.setCalendar(periodPane.dateTimePane1.getCalendar());
		dateTimePane2.setCalendar(periodPane.dateTimePane2.getCalendar());
	}

	/**
	 * 編集可否を設定する。
	 * 
	 * @param isEditable trueの場合編集可能、falseの場合読み取り専用となる。
	 * @throws Exception
	 */
	public void setEditable(boolean isEditable) throws Exception {
		this.dateTimePane1.setEditable(isEditable);
		this.dateTimePane2.setEditable(isEditable);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		if (ev.getSource() == optionButton) {
			// The menu is built lazily on the first click and kept, so later clicks reuse the same
			// items.
			if (contextMenu == null) {
				contextMenu = cretaeContextMenu();
			}
			// Opens to the right of the button with no offset.
			contextMenu.show(optionButton, javafx.geometry.Side.RIGHT, 0, 0);

		}
	}

	/**
	 * 起点日と終点日を設定する。
	 * @param calendarList 起点日・終点日の順のカレンダー配列
	 * 
	 * @throws Exception
	 */
	protected void setValue(Calendar[] calendarList) throws Exception {
		// Index 0 is the start and index 1 is the end. An empty array throws before either pane
		// changes, while a one-element array sets the start and then throws
		// ArrayIndexOutOfBoundsException.
		this.dateTimePane1.setCalendar(calendarList[0]);
		this.dateTimePane2.setCalendar(calendarList[1]);
	}

	/**
	 * 入力時にオプション指定するコンテキストメニューを作成する。
	 * 
	 * @return コンテキストメニュー
	 * @throws Exception
	 */
	protected ContextMenu cretaeContextMenu() throws Exception {
		ContextMenu contextMenu = new ContextMenu();

		for (Period period : Period.values()) {
			MenuItem menuItem = new MenuItem(period.displayName);
			// Each item captures its own period and computes from today when it is clicked, not
			// when the menu was built. Failures are logged and not rethrown.
			menuItem.setOnAction(ev -> {
				try {
					Calendar[] calendarList = toCalendars(period);
					setValue(calendarList);

				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			});

			// A separator goes before lastWeek and before nextWeek, splitting the nine items, in
			// declaration order, into this, last and next groups of three.
			if ((period == Period.lastWeek) || (period == Period.nextWeek)) {
				contextMenu.getItems().add(new SeparatorMenuItem());
			}
			contextMenu.getItems().add(menuItem);
		}

		return contextMenu;
	}

	/**
	 * 基準年月日より、範囲を算出する。
	 * 
	 * @param period 期間タイプ
	 * @param baseLocalDate 基準となる日
	 * @return 起点日と終点日の配列
	 * @throws Exception
	 */
	public static LocalDate[] toLocalDates(Period period, LocalDate baseLocalDate) throws Exception {
		// Both start as null, so a null period matches no branch and the result is {null, null}.
		LocalDate startLocalDate = null;
		LocalDate endLocalDate = null;

		if (period == Period.thisWeek) {
			// 今週
			startLocalDate = baseLocalDate.with(TemporalAdjusters.previousOrSame(startDayOfWeek));
			endLocalDate = startLocalDate.plusDays(6);

		} else if (period == Period.thisMonth) {
			// 今月
			startLocalDate = baseLocalDate.withDayOfMonth(1);
			// The first of next month minus one day is this month's last day, for example 29 for
			// February in a leap year.
			endLocalDate = startLocalDate.plusMonths(1).minusDays(1);

		} else if (period == Period.thisYear) {
			// 今年
			startLocalDate = baseLocalDate.with(TemporalAdjusters.firstDayOfYear());
			endLocalDate = baseLocalDate.with(TemporalAdjusters.lastDayOfYear());

		} else if (period == Period.lastWeek) {
			// 先週
			startLocalDate = baseLocalDate.minusWeeks(1).with(TemporalAdjusters.previousOrSame(startDayOfWeek));
			// Stepping back seven days before snapping keeps the range exactly one week before the
			// thisWeek range. With Monday as the start, a Wednesday base gives the Monday nine
			// days earlier through the Sunday three days earlier.
			endLocalDate = startLocalDate.plusDays(6);

		} else if (period == Period.lastMonth) {
			// 先月
			LocalDate targetLocalDate = baseLocalDate.minusMonths(1);
			// minusMonths clamps the day of month, so the 31st stepping into a 30-day month lands
			// on the 30th and the target always lies in the previous month.
			startLocalDate = targetLocalDate.with(TemporalAdjusters.firstDayOfMonth());
			endLocalDate = targetLocalDate.with(TemporalAdjusters.lastDayOfMonth());
			
		} else if (period == Period.lastYear) {
			// 先年
			LocalDate targetLocalDate = baseLocalDate.minusYears(1);
			startLocalDate = targetLocalDate.with(TemporalAdjusters.firstDayOfYear());
			endLocalDate = targetLocalDate.with(TemporalAdjusters.lastDayOfYear());

		} else if (period == Period.nextWeek) {
			// 来週
			startLocalDate = baseLocalDate.plusWeeks(1).with(TemporalAdjusters.previousOrSame(startDayOfWeek));
			// This works like lastWeek but seven days forward. A Wednesday base gives the Monday
			// five days later through the Sunday eleven days later.
			endLocalDate = startLocalDate.plusDays(6);

		} else if (period == Period.nextMonth) {
			// 来月
			startLocalDate = baseLocalDate.plusMonths(1).withDayOfMonth(1);
			endLocalDate = startLocalDate.with(TemporalAdjusters.lastDayOfMonth());

		} else if (period == Period.nextYear) {
			// 来年
			LocalDate targetLocalDate = baseLocalDate.plusYears(1);
			startLocalDate = targetLocalDate.withDayOfYear(1);
			endLocalDate = targetLocalDate.with(TemporalAdjusters.lastDayOfYear());
		}

		LocalDate[] localDates = {startLocalDate, endLocalDate};

		return localDates;
	}
	
	/**
	 * 現在日付から、範囲の算出を行う。
	 * 
	 * @param period 期間タイプ
	 * @return 起点日と終点日のカレンダー配列
	 * @throws Exception 
	 */
	public static Calendar[] toCalendars(Period period) throws Exception {
		// Uses the current date in the system default time zone, so the result follows the clock.
		// Conversion to Calendar is delegated to BsTimeUtil.
		LocalDate[] localDates = toLocalDates(period, LocalDate.now());
		Calendar startCalendar = BsTimeUtil.toCalendar(localDates[0]);
		Calendar endCalendar = BsTimeUtil.toCalendar(localDates[1]);
		Calendar[] calendarList = {startCalendar, endCalendar};

		return calendarList;
	}
	
	
	/**
	 * 期間タイプ
	 *
	 */
	public enum Period {
		/**
		 * Display names are read from BsWords once, when the enum is initialized. Declaration
		 * order drives the menu order and the separators.
		 */
		thisWeek(BsWords.getInstance().thisWeek.toPlain())
		, thisMonth(BsWords.getInstance().thisMonth.toPlain())
		, thisYear(BsWords.getInstance().thisYear.toPlain())

		, lastWeek(BsWords.getInstance().lastWeek.toPlain())
		, lastMonth(BsWords.getInstance().lastMonth.toPlain())
		, lastYear(BsWords.getInstance().lastYear.toPlain())

		, nextWeek(BsWords.getInstance().nextWeek.toPlain())
		, nextMonth(BsWords.getInstance().nextMonth.toPlain())
		, nextYear(BsWords.getInstance().nextYear.toPlain())
		;

		public final String displayName;

		private Period(String displayName) {
			this.displayName = displayName;
		}
	}

}
