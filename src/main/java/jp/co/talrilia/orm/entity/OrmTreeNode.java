package jp.co.talrilia.orm.entity;

/**
 * Node of a tree that links to its parent by an int id and has a class id.
 */
public interface OrmTreeNode {

    /**
     * 親ノードID取得
     * @return 親ノードID
     */
    public int getParentId();

    /**
     * 親ノードID設定
     * @param parentId 親ノードID
     */
    public void setParentId(int parentId);

    /**
     * クラスID取得
     * @return クラスID
     */
    public int getNodeClassId();

    /**
     * クラスID設定
     * @param classId クラスID
     */
    public void setNodeClassId(int classId);
}
