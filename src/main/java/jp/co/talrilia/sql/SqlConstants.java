/*
 * Groups the string constants and enums used by the SQL layer: SQL keyword fragments, data source
 * property keys, conversion policies, table types, pattern-match kinds, database products and
 * metadata column names. The private constructor prevents instantiation. Each DatabaseProduct
 * lookup scans values() in declaration order and returns the first match or null; the name lookups
 * compare without regard to case, so declaration order decides which entry wins if two ever share
 * a name.
 */
package jp.co.talrilia.sql;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;

/**
 * SQL関連情報定数クラス.<br>
 *
 */
public final class SqlConstants {

    /** プライベートデフォルトコンストラクタ. */
    private SqlConstants() {
    }

    /** NULL. */
    public static final String NULL = "NULL";

    /** AS. */
    public static final String AS = " AS ";
    
    /** OR. */
    public static final String OR = " OR ";

    /**
     * SQLコネクション用データソースのプロパティ.
     */
    public static enum DataSourceProperty {

        /** ドライバ. */
        driver,

        /** URL. */
        url,

        /** ユーザ. */
        user,

        /** パスワード. */
        password,
    }

    /**
     * SQL定義情報変換方針.<br>
     */
    public static enum ConversionPolicy {
        /**
         * This enum constant is the one SqlDefinitionCondition.createDefault sets; it is distinct
         * from the string constant SqlConstants.NULL.
         */
        NULL,

        MAX,

        TEXT
    }

    /**
     * テーブル種別.<br>
     */
    public static enum TableType {
        /** TABLE型. */
        TABLE,

        /** VIEW型. */
        VIEW,

        /** システムテーブル型. */
        SYSTEM_TABLE,

        /** グローバル一時テーブル型. */
        GLOBAL_TEMPORARY,

        /** ローカル一時テーブル型. */
        LOCAL_TEMPORARY,


        /** ALIAS型. */
        ALIAS,

        /** SYNONYM型. */
        SYNONYM;

        /** 文字列表記型. */
        public final String value;
        {
            // Built from the constant name by replacing each BsUnicode.underScore character with
            // BsUnicode.space, so a name that lacks that character, such as TABLE, is kept as is.
            value = name().replace(BsUnicode.underScore.char_, BsUnicode.space.char_);
        }
    }

    /**
     * Pattern Match区分.<br>
     *
     *
     */
    public static enum PatternMatch {
        /** 部分一致. */
        partialMatch(1, "Partial Match","部分一致"),

        /** 完全一致. */
        exactMatch(2, "Exact Match","完全一致"),

        /** 前方一致. */
        forwardMatch(3, "Forward Match","前方一致"),

        /** 後方一致. */
        backwardMatch(4, "Backward Match","後方一致"),
        ;

        /** ID. */
        public final short id;

        /** 名称(英). */
        public final String nameEn;

        /** 名称(和). */
        public final String nameJp;

        /**
         * The int id is narrowed to short; the values used here, 1 to 4, fit in that range.
         */
        private PatternMatch(int id, String nameEn, String nameJp) {
            this.id = (short)id;
            this.nameEn = nameEn;
            this.nameJp = nameJp;
        }
    }

    /**
     * DatabaseProduct.<br>
     */
    public static enum DatabaseProduct {
        /**
         * getById depends on every id here being distinct. Entries given a null short name fall
         * back to their product name in the constructor.
         */
        H2(101, "H2", null, null),
        HSQLDB(201, "HSQL Database Engine", null, null),
        Derby(301, "Apache Derby", null, null),
        PostgreSQL(401, "PostgreSQL", null, null),
        MySQL(501, "MySQL", null, null),
        Oracle(601, "Oracle", null, "Oracle"),
        /**
         * SQLServer is the only entry with its own short name, so getByShortName("sql server")
         * finds it while its product name is "Microsoft SQL Server".
         */
        SQLServer(701, "Microsoft SQL Server", "SQL Server", "Microsoft"),
        Access(702, "Access", null, "Microsoft"),
        DB2(901, "DB2", null, "IBM"),
        UCanAccess(1001,"UCanAccess", null, null),
        SQLite(1101, "SQLite", null, null),
        ;

        /**
         * ID.
         */
        public final int    id;

        /**
         * データベース製品名.
         */
        public final String productName;

        /**
         * データベース製品名(略).
         */
        public final String shortName;

        /**
         * メーカー名.
         */
        public final String makerName;

        private DatabaseProduct(int id, String productName, String shortName, String makerName) {
            this.id = id;
            this.productName = productName;
            // When BsStringUtil.isEmpty reports the short name empty, as for the null arguments
            // above, productName is used instead; for example, H2 gets shortName "H2".
            if (BsStringUtil.isEmpty(shortName)) {
                this.shortName = productName;
            } else {
                this.shortName =shortName;
            }

            this.makerName = makerName;
        }

        /**
         * Linear scan over values(). For example, 702 returns Access, and an id that no entry has,
         * such as 0, returns null.
         */
        public static DatabaseProduct getById(int id) {
            for (DatabaseProduct databaseProduct : values()) {
                if (databaseProduct.id == id) {
                    return databaseProduct;
                }
            }

            return null;
        }


        public static DatabaseProduct getByProductName(String productName) {
            DatabaseProduct databaseProduct = null;

            for (DatabaseProduct databaseProductLoop : values()) {
                // equalsIgnoreCase(null) is false, so a null argument matches no entry, also fails
                // the HyperSQL check, and returns null.
                if (databaseProductLoop.productName.equalsIgnoreCase(productName)) {
                    databaseProduct = databaseProductLoop;
                    break;
                }
            }

            // 製品名が"HyperSQL"の場合もHSQLDBとして扱う
            if (databaseProduct == null && "HyperSQL".equalsIgnoreCase(productName)) {
                // Consulted only after no product name matched, so "hypersql" in any case maps to
                // the same entry as "HSQL Database Engine".
                databaseProduct = HSQLDB;
            }

            return databaseProduct;
        }

        /**
         * Compares without regard to case against the resolved short names, so "ORACLE" returns
         * Oracle and null returns null.
         */
        public static DatabaseProduct getByShortName(String shortName) {
            for (DatabaseProduct databaseProduct : values()) {
                if (databaseProduct.shortName.equalsIgnoreCase(shortName)) {
                    return databaseProduct;
                }
            }

            return null;
        }
    }

    /**
     * Many constant names are column labels of JDBC DatabaseMetaData result sets, for example
     * TABLE_NAME and COLUMN_NAME from getColumns, PK_NAME and KEY_SEQ from getPrimaryKeys, and
     * INDEX_NAME from getIndexInfo.
     */
    public static enum ColumnName {
        TABLE_CAT,

        TABLE_SCHEM,

        TABLE_NAME,

        COLUMN_NAME,

        DATA_TYPE,

        TYPE_NAME,

        COLUMN_SIZE,

        BUFFER_LENGTH,

        DECIMAL_DIGITS,

        NUM_PREC_RADIX,

        NULLABLE,

        TABLE_TYPE,

        REMARKS,

        COLUMN_DEF,

        TYPE_CAT,

        TYPE_SCHEM,

        SELF_REFERENCING_COL_NAME,

        REF_GENERATION,

        SQL_DATA_TYPE, 

        SQL_DATETIME_SUB, 

        CHAR_OCTET_LENGTH, 

        ORDINAL_POSITION,

        IS_NULLABLE,

        SCOPE_CATLOG,

        SCOPE_SCHEMA,

        SCOPE_TABLE,

        SOURCE_DATA_TYPE,

        TABLE_QUALIFIER,
        TABLE_OWNER,
        PRECISION,
        SCALE,
        RADIX,
        ORDINAL,
        
        PK_NAME,

        KEY_SEQ,

        NON_UNIQUE,

        INDEX_QUALIFIER,

        INDEX_NAME,

        TYPE,

        ASC_OR_DESC,

        CARDINALITY,

        PAGES,

        FILTER_CONDITION,
    }
}
