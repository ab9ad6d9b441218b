/*
 * A node of the PDF outline (bookmark) tree. It links to its parent, to its previous and next
 * siblings, and to its first and last child. A node with a null parent is written as the root
 * "/Type /Outlines" dictionary. Any other node writes its parent, its title as a hex Unicode
 * string, its sibling links and a /Dest to a page at xPos and yPos. The setters do not keep the
 * links consistent, so callers must wire parent, siblings and children to match. /Count is taken
 * from getVisibleKidsCount, which recurses through the whole subtree.
 */
package jp.co.talrilia.pdf.object;

import jp.co.talrilia.pdf.PdfUtil;

/**
 * ★しおり
 *
 */
public class PdfOutlineEntry extends PdfObject {
    private static final long serialVersionUID = -9192976820272544079L;
    /** 親 */
    protected PdfOutlineEntry parent;
    /**
     * prev and next are sibling links at the same level, written as /Prev and /Next.
     */
    protected PdfOutlineEntry prev;
    protected PdfOutlineEntry next;
    /**
     * first and last are the child links. getVisibleKidsCount walks from first along next until it
     * reaches last.
     */
    protected PdfOutlineEntry first;
    protected PdfOutlineEntry last;
    /** ★表示先ページ */
    protected PdfPage page;
    /** X位置 */
    protected int xPos = 0;
    /** Y位置 */
    protected int yPos = 0;
    /** ★子孫を展開表示するか */
    protected boolean isOpened;
    /** タイトル */
    protected String title = "";

    /**
     * タイトル設定
     * @param title タイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * ★XPos設定
     * @param value X位置
     */
    public void setXPos(int value) {
        xPos = value;
    }

    /**
     * ★YPos設定
     * @param value Y位置
     */
    public void setYPos(int value) {
        yPos = value;
    }

    /**
     * ★IsOpened設定
     * @param value 子孫を展開表示するか
     */
    public void setIsOpened(boolean value) {
        isOpened = value;
    }

    /**
     * ★Page設定
     * @param value 表示先ページ
     */
    public void setPage(PdfPage value) {
        page = value;
    }

    /**
     * ★First設定
     * @param value 最初の子
     */
    public void setFirst(PdfOutlineEntry value) {
        first = value;
    }

    /**
     * ★Last設定
     * @param value 最後の子
     */
    public void setLast(PdfOutlineEntry value) {
        last = value;
    }

    /**
     * ★Next設定
     * @param value 次の兄弟
     */
    public void setNext(PdfOutlineEntry value) {
        next = value;
    }

    /**
     * ★Prev設定
     * @param value 前の兄弟
     */
    public void setPrev(PdfOutlineEntry value) {
        prev =  value;
    }

    /**
     * ★親設定
     * @param value 親
     */
    public void setParent(PdfOutlineEntry value){
        parent = value;
    }

    /**
     * ★First取得
     * @return 最初の子
     */
    public PdfOutlineEntry getFirst(){
        return first;
    }

    /**
     * ★Last取得
     * @return 最後の子
     */
    public PdfOutlineEntry getLast(){
        return last;
    }

    /**
     * ★Next取得
     * @return 次の兄弟
     */
    public PdfOutlineEntry getNext(){
        return next;
    }

    /**
     * ★Prev取得
     * @return 前の兄弟
     */
    public PdfOutlineEntry getPrev(){
        return prev;
    }

    /**
     * ★しおりの内容を返却します。
     *--------------------------------------------------------
     *親(/Parent)、タイトル(/Title)、兄弟連結(/Prev)、(/Next)、表示先(/Dest)
     *子孫の数(/Count)、子連結(/First)、(/Last)
     *--------------------------------------------------------
     */
    @Override
    protected byte[] getObjectDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("<<").append("\r\n");

        // Only non-root nodes write /Parent, /Title, the sibling links and /Dest. A non-root node
        // needs page set, or page.getObjectId() throws NullPointerException.
        if (parent == null) {
            // しおり最上位
            sb.append("/Type /Outlines\r\n");
        } else {
            // しおり最上位以外
            sb.append(new StringBuilder("/Parent ").append(this.parent.getObjectId()).append(" 0 R").append("\r\n").toString());

            // タイトル
            sb.append(new StringBuilder("/Title <").append(PdfUtil.toUnicodeName(title)).append(">").append("\r\n").toString());

            // 兄弟の連結
            if (prev != null) {
                sb.append(new StringBuilder("/Prev ").append(this.prev.getObjectId()).append(" 0 R").append("\r\n").toString());
            }
            if (next != null) {
                sb.append(new StringBuilder("/Next ").append(this.next.getObjectId()).append(" 0 R").append("\r\n").toString());
            }

            // 表示先
            sb.append(new StringBuilder("/Dest [")
                    .append(new Integer(page.getObjectId()).toString())
                    .append(" 0 R").append(" /XYZ ")
                    .append(Integer.toString(xPos)).append(" ")
                    .append(Integer.toString(yPos))
                    .append(" 0 ]").append("\r\n").toString());
        }

        // 表示しているツリーの子孫の数
        int kidsCount = getVisibleKidsCount();
        // /Count is left out when it is zero, which covers both a leaf and a node whose
        // descendants total zero.
        if (kidsCount != 0) {
            sb.append(new StringBuilder("/Count ").append(Integer.toString(kidsCount)).append("\r\n").toString());
        }

        // 子孫連結
        if (first != null) {
            sb.append(new StringBuilder("/First ").append(this.first.getObjectId()).append(" 0 R").append("\r\n").toString());
        }
        if (last != null) {
            sb.append(new StringBuilder("/Last ").append(this.last.getObjectId()).append(" 0 R").append("\r\n").toString());
        }
        sb.append(">>").append("\r\n");

        return sb.toString().getBytes();
    }

    /**
     * ★表示している階層の子孫の数を取得します。
     * @return ★表示している階層の子孫の数
     */
    protected int getVisibleKidsCount() {
        int kidCount = 0;
        if (first != null) {
            PdfOutlineEntry kid = first;
            // last must be reachable from first through the next links. Otherwise the walk reaches
            // a null next and fails with NullPointerException.
            while (true) {
                kidCount++;
                int descendants = kid.getVisibleKidsCount();
                // A child's result is negative when that child is closed, so both branches add its
                // absolute value. Take a closed node with two open children that each have one
                // leaf. Each leaf returns 0, and each child returns 1. The node then counts
                // 1+1+1+1 = 4 and returns -4.
                if (descendants >= 0) {
                    kidCount += descendants;
                } else {
                    kidCount -= descendants;
                }
                if (kid == last) {
                    break;
                }
                kid = kid.getNext();
            }
        }

        // An open node reports its count as positive and a closed node reports it as negative. A
        // leaf returns 0 either way.
        if (isOpened) {
            return kidCount;
        }

        //子孫の数が負の値である場合、全ての子孫が再帰的に「隠されている」。
        return -kidCount;
    }
}
