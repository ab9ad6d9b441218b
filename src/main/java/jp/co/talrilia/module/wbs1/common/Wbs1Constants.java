/*
 * Groups the wbs1 module's fixed values: a datasource name; enums for operation modes, judgement
 * statuses, authorities, point events, article categories, requirements and parameter keys; and
 * column-name suffixes and position ids. Two enums offer getById lookups that scan their values
 * and return null when no id matches. ceateArticleContext derives per-category settings from an
 * ArticleCategory, and initField resets a judgement setter to the editing status. positionIds is
 * read by index alongside Wbs1Words.positionNames, so the two arrays must keep the same order.
 */
package jp.co.talrilia.module.wbs1.common;

import jp.co.talrilia.module.wbs1.model.Wbs1JudgementSetter;

public final class Wbs1Constants {

		/**
		 * コンストラクタです。
		 */
		private Wbs1Constants() {

		}

		/**
		 * Returns a fixed name; nothing in the body throws despite the throws clause.
		 */
		public static String getDatasourceName() throws Exception {
				String datasourceName = "tomcat";

				return datasourceName;
		}

		/**
		 * オペレーションモードの定義クラス
		 *
		 */
		public enum OperationMode {
				administrator,
				listForUser,
				user,
		};

		/**
		 *
		 * 判定状態定数定義
		 */
		public enum JudgementStatus {
				/**
				 * NULL is a real constant with id -1, distinct from the Java null that getById
				 * returns for an unmatched id.
				 */
				NULL(-1,"NULL")//
				,editing(0,"編集中")//
				,application(1,"申請")//
				,examination(2,"審査中")//
				,approval(3,"承認済み")//
				,hold(4,"保留")//
				,denial(5,"否認")//
				;

				public final int id;
				public final String nameJp;

				private JudgementStatus(int id, String nameJp) {
						this.id = id;
						this.nameJp = nameJp;
				}
				/**
				*
				* @param id
				* @return
				*/
		        public static JudgementStatus getById(int id) {
                // Linear scan in declaration order: getById(3) gives approval, and getById(9)
                // gives null.
                for (JudgementStatus judgementStatus : values()) {
                    if (judgementStatus.id == id) {
                        return judgementStatus;
                    }
                }
                return null;
            }
		};

		/**
		 *
		 * 権限(Authority)定数定義
		 *
		 */
		public enum Authority {
				管理者("admin")
				,勤怠管理("attendance");

				public final String code;

				private Authority(String code) {
						this.code = code;
				}
		};

	    public enum PointEvent{
	    	Join(101, 1000, true)
	    	,Message(201, 10, false)
	    	,Invite(301, 500, true);

	    		public final int id;
	    		public final int value;
	    		public final boolean addition;

	    		private PointEvent(int id, int value, boolean addition){
	    			this.id = id;
	    			this.value = value;
	    			this.addition = addition;
	    		}
	    	}

		public enum siteKey{
				button
				,submit
				,reset;
		}


		/***
		 *
		 * モジュール内での記事カテゴリテーブルのクラス定数定義
		 *
		 */
		public enum ArticleCategory{
				article(1,"wbs1_article")
				,advertisement(2,"wbs1_advertisement")
				,link(3,"wbs1_link")
				,bulletinBoard(4,"wbs1_bulletin_board")
				;

				public final int id;
				public final String tableName;

				private ArticleCategory(int id, String tableName) {
						this.id = id;
						this.tableName = tableName;
				};

				/**
				 *
				 * @param id
				 * @return
				 */
				public static ArticleCategory getById(int id) {

						// Same scan as JudgementStatus.getById: getById(4) gives bulletinBoard,
						// and any id outside 1 to 4 gives null.
						for (ArticleCategory articleClass : values()) {
								if (articleClass.id == id) {
										return articleClass;
								}
						}

						return null;
				};
		};

		/**
		 *
		 * モジュールの共通に扱う記事カテゴリに対してのコンテキスト情報
		 *
		 */
		public static class ArticleContext {

				public ArticleCategory articleCategory;
			    public String title;
				public String description;
				public boolean featuredImage;
				public boolean editorJs;
		    }

		/**
		*
		* @param articleCategory
		* @return
		* @throws Exception
		*/
		public static ArticleContext ceateArticleContext(ArticleCategory articleCategory) throws Exception {

				// description is never set here, so it stays null; featuredImage and editorJs stay
				// false for every category except article.
				ArticleContext articleContext = new ArticleContext();
				articleContext.articleCategory = articleCategory;

				if(articleCategory == ArticleCategory.article){
					articleContext.featuredImage = true;
					articleContext.editorJs = true;
				}

				// A null category passes the comparison above but makes this switch throw
				// NullPointerException; each of the four categories gets its own Japanese title.
				switch (articleCategory) {
				case article:
						articleContext.title = "記事";break;
				case advertisement:
						articleContext.title = "広告";break;
				case link:
						articleContext.title = "リンク";break;
				case bulletinBoard:
						articleContext.title = "掲示板";break;

				default: break;
				}

				return articleContext;
		};

		public static final int TEXT_LENGTH = 16;

	    public enum Requirement {
		    	/**
		    	 * NLLL has id -1 and a null dispName; the constructor narrows each id to short.
		    	 */
		    	NLLL(-1,null)//
		    	,n1_絶対出勤したい(1,"絶対出勤したい")
		    	,n2_出来たら出勤したい(2,"出来たら出勤したい")
		    	,n3_必要なら出勤可能(3,"必要なら出勤可能")
		    	;

				public final short id;
				public final String dispName;

				private Requirement(int id, String dispName) {
						this.id = (short)id;
						this.dispName = dispName;
				}
	    };

		//==============================================================================
		//定数クラス
		//==============================================================================

	    // 記事のカラム名
		public static final String CLNM_article_id = ".id";

		public static final String CLNM_article_text_1 = ".text_1";

		public static final String CLNM_article_text_2 = CLNM_article_text_1;

	    public static final String DTS_image_e01 = "image_e01";


		public static final int POS_null = -1;
		public static final int POS_top = 1;
		public static final int POS_bottom = 2;
		public static final int POS_left = 3;
		public static final int POS_right = 4;

		/**
		 * Order matters because Wbs1Words.toPositionNames returns the name at the same index. For
		 * example, POS_left (3) sits at index 3 and yields "LEFT".
		 */
		public static final int[] positionIds = new int[]{POS_null,POS_top,POS_bottom,POS_left,POS_right};

	    //==============================================================================
	    //定数クラス
	    //==============================================================================

		public enum ArticleParam {
			articleCategoryId,
			articleId
		};

		public enum ArticleItem {
			表題,本文,HTML,JSON
		};


		/**
		 * Puts a setter back into the editing state: status id 0, with the judgement time and
		 * reason cleared to null.
		 */
		public static void initField(Wbs1JudgementSetter judgementSetter) {
				judgementSetter.setJudgementDatetime(null);
				judgementSetter.setJudgementStatusId(Wbs1Constants.JudgementStatus.editing.id);
				judgementSetter.setJudgementReason(null);
		}

	}
