/*
 * Groups message constants: the categories each carry a numeric id and the table that stores them,
 * and the statuses each carry an id and a Japanese label, with a lookup by id for each.
 */
package jp.co.talrilia.module.cmsv.common;

public final class CmsvConstants {
    private CmsvConstants() {
    }

    public enum MessageCategory {
        /**
         * The tableName values here are the kind of name CmsvMessageDAO.getInstance keys its
         * per-table DAOs on.
         */
        mail(1, "cmsv_mail"), message(2, "cmsv_message"), bulletinBoard(3, "cmsv_bulletin_board"),;
        
        public final int id;
        public final String tableName;

        private MessageCategory(int id, String tableName) {
            this.id = id;
            this.tableName = tableName;
        }

        /**
         * Linear scan in declaration order; an unknown id such as 9 returns null rather than
         * throwing.
         */
        public static MessageCategory getById(int id) {
            for (MessageCategory x : values()) {
                if (x.id == id) {
                    return x;
                }
            }
            return null;
        }
    }

    // メールまたはメッセージの状況
    public enum MessageStatus {
        NULL(-1, "-"), Draft(1, "下書き"), Sent(2, "送信済"), Unsent(3, "未送信"), NotOpened(4, "未読"), Opened(4, "既読");

        public final int id;
        public final String nameJp;

        private MessageStatus(int id, String nameJp) {
            this.id = id;
            this.nameJp = nameJp;
        }

        /**
         * Returns the first constant in declaration order whose id matches, or null when none
         * does; -1 gives NULL.
         */
        public static MessageStatus getById(int id) {
            for (MessageStatus x : values()) {
                if (x.id == id) {
                    return x;
                }
            }
            return null;
        }
    }
}
